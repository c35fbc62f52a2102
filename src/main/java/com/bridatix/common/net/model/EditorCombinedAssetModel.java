/*
 * Loads a grouped asset catalogue and downloads the files its entries point to, reporting progress
 * through EditorOnLoadAssetListener callbacks on the Android main thread. loadAssetsInfo first
 * checks the shared in-memory cache by url. On a miss it reads config.json from cachePath on an io
 * thread and then requests the catalogue over Retrofit, writing the result back to config.json and
 * the cache; the disk copy serves as a fallback when the request fails. The two loadAssets
 * overloads read the loaded infoBean by index, collect the urls of files still missing from
 * cachePath, download them in parallel and save each under a hashed name. Every subscription is
 * added to mCompositeDisposable, so release() cancels pending work, and loadAssets relies on
 * loadAssetsInfo having filled infoBean first.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsGroupBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.net.service.EditorCombinedAssetService;
import com.bridatix.common.util.EditorFileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

/**
 * Binds the base model's type parameter to EditorAssetsGroupBean, so infoBean.getAssets() holds
 * groups and each group in turn holds EditorAssetsBean entries.
 */
public class EditorCombinedAssetModel extends EditorLSONetBaseModel<EditorAssetsGroupBean> {


    public EditorCombinedAssetModel(Context context, String cachePath) {
        super(context, cachePath);
    }

    /**
     * The custom base url is used both by the Retrofit client and by the url trimming in
     * generateUrls.
     */
    public EditorCombinedAssetModel(Context context, String cachePath, String baseUrl) {
        super(context, cachePath, baseUrl);
    }

    /**
     * @param url                  素材url
     * @param onLoadAssetListener 监听
     */
    public void loadAssetsInfo(String url, final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsGroupBean>> onLoadAssetListener) {

        // The field is overwritten with the cache entry for this url, which may be null; a later
        // network failure falls back to whatever the field then holds.
        infoBean = lruCache.get(url);
        // A cache hit is taken only with a non-empty asset list and a listener; otherwise loading
        // goes on to disk and network.
        if (infoBean != null
                && infoBean.getAssets() != null
                && infoBean.getAssets().size() != 0
                && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }

        // The dummy item only starts the chain; observeOn moves the readConfig file read onto an
        // io thread, and results come back on the main thread.
        Observable.just(1)
                .observeOn(Schedulers.io())
                .map(new Function<Integer, EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
                    @Override
                    public EditorAssetsInfoBean<EditorAssetsGroupBean> apply(Integer integer) throws Exception {
                        // When no usable config exists readConfig returns null, which RxJava 2
                        // rejects inside map, so that case arrives in onError instead of onNext.
                        return readConfig();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(EditorAssetsInfoBean<EditorAssetsGroupBean> infoBean) {
                        // Storing the disk copy first gives loadAssetsInfos a fallback if the
                        // network request then fails.
                        EditorCombinedAssetModel.this.infoBean = infoBean;
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A missing or unreadable config is not fatal: the network request still
                        // runs.
                        loadAssetsInfos(url, onLoadAssetListener);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void loadAssetsInfos(String url, final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsGroupBean>> onLoadAssetListener) {
        EditorCombinedAssetService service = retrofit.create(EditorCombinedAssetService.class);
        service.loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnNext(new Consumer<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
                    @Override
                    public void accept(EditorAssetsInfoBean<EditorAssetsGroupBean> infoBean) throws Exception {
                        //存储配置文件
                        writeConfig(infoBean);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            // The listener gets onPrepare once per stage, so a full load started
                            // from loadAssetsInfo calls it twice.
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(EditorAssetsInfoBean<EditorAssetsGroupBean> infoBean) {
                        EditorCombinedAssetModel.this.infoBean = infoBean;
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadComplete(EditorCombinedAssetModel.this.infoBean);
                        }
                        // The cache is filled only after a successful request, keyed by the same
                        // url that loadAssetsInfo checks first.
                        lruCache.put(url, EditorCombinedAssetModel.this.infoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }

                        // infoBean here is the field, meaning the disk copy or cache entry set
                        // earlier, so the listener may get onLoadFail followed by onLoadComplete
                        // with older data.
                        if (infoBean != null
                                && infoBean.getAssets() != null
                                && infoBean.getAssets().size() != 0) {
                            if (onLoadAssetListener != null) {
                                onLoadAssetListener.onLoadComplete(infoBean);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * @param groupId              组id
     * @param assetId             组内模板id
     * @param onLoadAssetListener 监听
     */
    public void loadAssets(int groupId, int assetId, final EditorOnLoadAssetListener<EditorAssetsBean> onLoadAssetListener) {
        // Indexes are positions in the loaded lists, so loadAssetsInfo must have completed first;
        // groupId picks the group and assetId the entry within it.
        EditorAssetsBean assetsBean = infoBean.getAssets().get(groupId).getAssets().get(assetId);
        if (assetsBean == null) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadFail(new Throwable("groupId = " + groupId + ", assetsId   " + assetId + " , asset is null"));
            }
            return;
        }

        // Counts saved files across the parallel downloads; completion is signalled when this
        // count reaches urls.size(), not through onComplete.
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // Only files not yet present in cachePath end up in urls.
        generateUrls(assetsBean, urls);
        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                // With nothing to download, this completes synchronously on the caller's thread,
                // without onPrepare.
                onLoadAssetListener.onLoadComplete(assetsBean);
            }
            return;
        }

        final EditorCombinedAssetService service = retrofit.create(EditorCombinedAssetService.class);
        // Each url becomes its own download observable and flatMap runs them concurrently, so
        // files may finish in any order.
        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                service.loadAsset(url)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody response) throws Exception {
                                                // The name is derived from the same trimmed url that
                                                // generateUrls used for its existence check, so a
                                                // saved file is found and skipped next time.
                                                String fileName = generateFileName(url);
                                                return EditorFileUtil.saveFile(response, cachePath, fileName);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<File>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                mCompositeDisposable.add(d);
                                            }

                                            @Override
                                            public void onNext(File file) {
                                                emitter.onNext(file);
                                                // incrementAndGet runs on the main thread once per
                                                // saved file; with three missing files the listener
                                                // hears onLoadComplete on the third save, whichever
                                                // url that was.
                                                if (urls.size() == index.incrementAndGet()) {
                                                    if (onLoadAssetListener != null) {
                                                        onLoadAssetListener.onLoadComplete(assetsBean);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A single failed download is forwarded to the outer
                                                // observer and reaches the listener's onLoadFail,
                                                // unless the outer subscription is already disposed.
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(e);
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }
                    }

                    @Override
                    public void onNext(File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 根据起始位置进行加载
     *
     * @param groupId              组id
     * @param onLoadAssetListener 监听
     */
    public void loadAssets(final int groupId, final EditorOnLoadAssetListener<EditorAssetsGroupBean> onLoadAssetListener) {

        // Returns without any callback when nothing is loaded or groupId is outside 0..size-1; for
        // a list of 4 groups, 4 is rejected.
        if (infoBean == null || groupId < 0 || groupId >= infoBean.getAssets().size()) {
            return;
        }

        final EditorAssetsGroupBean groupBean = infoBean.getAssets().get(groupId);
        final List<EditorAssetsBean> assets = groupBean.getAssets();
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // URLs from every entry in the group go into one list, so the group counts as loaded only
        // after all its missing files are saved.
        for (int i = 0; i < assets.size(); i++) {
            generateUrls(assets.get(i), urls);
        }
        if (urls.size() == 0) {
            if (onLoadAssetListener != null) {
                onLoadAssetListener.onLoadComplete(groupBean);
            }
            return;
        }

        final EditorCombinedAssetService service = retrofit.create(EditorCombinedAssetService.class);
        Observable.fromIterable(urls)
                .flatMap(new Function<String, Observable<File>>() {
                    @Override
                    public Observable<File> apply(final String url) throws Exception {
                        return Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                                service.loadAsset(url)
                                        .subscribeOn(Schedulers.io())
                                        .map(new Function<ResponseBody, File>() {
                                            @Override
                                            public File apply(ResponseBody response) throws Exception {
                                                String fileName = generateFileName(url);
                                                return EditorFileUtil.saveFile(response, cachePath, fileName);
                                            }
                                        })
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<File>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                                mCompositeDisposable.add(d);
                                            }

                                            @Override
                                            public void onNext(File file) {
                                                emitter.onNext(file);
                                                // Counting works as in the single-asset overload;
                                                // here completion reports the whole groupBean.
                                                if (urls.size() == index.incrementAndGet()) {
                                                    if (onLoadAssetListener != null) {
                                                        onLoadAssetListener.onLoadComplete(groupBean);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                if (!emitter.isDisposed()) {
                                                    emitter.onError(e);
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onPrepare();
                        }

                    }

                    @Override
                    public void onNext(File file) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (onLoadAssetListener != null) {
                            onLoadAssetListener.onLoadFail(e);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    @Override
    protected EditorAssetsInfoBean<EditorAssetsGroupBean> readConfig() {
        // config.json sits directly in cachePath, next to the downloaded files.
        String configPath = cachePath + "/config.json";
        if (EditorFileUtil.fileExists(configPath)) {
            String content = EditorFileUtil.readFile(configPath);
            // The TypeToken keeps the generic type, so the nested list is parsed as
            // EditorAssetsGroupBean objects.
            EditorAssetsInfoBean infoBean = new Gson().fromJson(content, new TypeToken<EditorAssetsInfoBean<EditorAssetsGroupBean>>() {
            }.getType());

            // A config with an empty asset list is treated like a missing one and yields null.
            if (infoBean != null && infoBean.getAssets().size() != 0) {
                return infoBean;
            }

        }
        return null;
    }

    @Override
    protected void writeConfig(EditorAssetsInfoBean<EditorAssetsGroupBean> infoBean) {
        String configPath = cachePath + "/config.json";
        // Deleting first leaves only the newly serialized catalogue in the file.
        if (EditorFileUtil.fileExists(configPath)) {
            EditorFileUtil.deleteFile(configPath);
        }
        EditorFileUtil.writeFile(configPath, new Gson().toJson(infoBean));
    }


    /**
     * 得到包含音乐信息的模板list
     */
    public List<EditorAssetsBean> getAudioAssets() {
        // Returns the whole asset list of the first group whose first entry has an mp3url or,
        // failing that, a musicurl that is non-empty and not the text "null"; groups with no
        // entries are skipped, and null is returned when nothing matches.
        if (infoBean == null || infoBean.getAssets() == null) {
            return null;
        }
        for (int i = 0; i < infoBean.getAssets().size(); i++) {
            if (infoBean.getAssets().get(i).getAssets().isEmpty()) {
                continue;
            }
            // Only the first entry decides for its group: a group whose first entry lacks audio is
            // passed over even if later entries have it.
            EditorAssetsBean editorAssetsBean = infoBean.getAssets().get(i).getAssets().get(0);
            if(editorAssetsBean.getMp3url() != null && !editorAssetsBean.getMp3url().isEmpty() && !"null".equalsIgnoreCase(editorAssetsBean.getMp3url())) {
                return infoBean.getAssets().get(i).getAssets();
            }else if(editorAssetsBean.getMusicurl() != null && !editorAssetsBean.getMusicurl().isEmpty() && !"null".equalsIgnoreCase(editorAssetsBean.getMusicurl())) {
                return infoBean.getAssets().get(i).getAssets();
            }
        }

        return null;
    }

}

/*
 * Loads the editor's asset list and downloads the asset files it lists. The list is looked up
 * first in an in-memory LRU cache keyed by request URL, then in a config.json file under cachePath
 * read on an I/O thread, and finally fetched from the network. A network result is written back to
 * config.json and to the cache, and it is also kept in the shared infoBean field. The two
 * loadAssets methods need infoBean to have been set by one of the list loaders. They turn its
 * entries into download URLs and save each response body as a file in cachePath. Results and
 * failures from disk or network work reach the listener on the Android main thread, and every
 * subscription is added to mCompositeDisposable.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridatix.common.callback.EditorOnLoadAssetListener;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.net.service.EditorAssetsService;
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 素材数据加载类
 */

public class EditorAssetsModel extends EditorLSONetBaseModel<EditorAssetsBean> {

    public EditorAssetsModel(Context context, String cachePath) {
        super(context, cachePath);
    }

    public EditorAssetsModel(Context context, String cachePath, String key) {
        super(context, cachePath, key);
    }

    /**
     * 网络获取素材列表数据,发送请求,并处理返回
     */
    public void loadAssetsInfo(final String url,
                               final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>> onLoadAssetListener) {
        // A cached list with at least one asset is returned at once, on the caller's thread.
        // infoBean is overwritten by the lookup even when the lookup finds nothing. With a null
        // listener, a cache hit is ignored and the full disk-then-network load still runs.
        infoBean = lruCache.get(url);
        if (null != infoBean && null != infoBean.getAssets() && infoBean.getAssets().size() != 0
                && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }
        // Observable.just(1) is only a trigger that makes readConfig run on an I/O thread. When
        // readConfig returns null (no file, or an empty list), RxJava 2 rejects the null from map
        // with a NullPointerException, so control goes to onError rather than onNext.
        Observable.just(1).observeOn(Schedulers.io())
                .map(new Function<Integer, EditorAssetsInfoBean<EditorAssetsBean>>() {
                    @Override
                    public EditorAssetsInfoBean<EditorAssetsBean> apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (null != onLoadAssetListener)
                            onLoadAssetListener.onPrepare();
                    }

                    @Override
                    public void onNext(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) {
                        // The disk copy becomes infoBean before the network call. If the request
                        // below fails, its onError can still give this older list to the listener.
                        infoBean = assetsInfoBean;
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No usable disk copy, so the network is tried anyway. infoBean keeps
                        // whatever the cache lookup set, possibly null.
                        loadAssetsInfos(url, onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadAssetsInfos(final String url,
                                 final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>> onLoadAssetListener) {
        // Uses the retrofit instance held by the base model, unlike the overload with a baseUrl
        // parameter.
        EditorAssetsService service = retrofit.create(EditorAssetsService.class);
        service.loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()
                ).doOnNext(new Consumer<EditorAssetsInfoBean<EditorAssetsBean>>() {
            @Override
            public void accept(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) throws Exception {
                // Persisting happens on the I/O thread before the switch to the main thread, so
                // config.json is already written when the listener sees the result. An exception
                // thrown while writing turns into onError.
                writeConfig(assetsInfoBean);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
                // When reached through loadAssetsInfo, the listener gets onPrepare a second time
                // here, after the one from the disk-read stage.
                if (null != onLoadAssetListener)
                    onLoadAssetListener.onPrepare();
            }

            @Override
            public void onNext(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) {
                infoBean = assetsInfoBean;
                if (onLoadAssetListener != null) {
                    onLoadAssetListener.onLoadComplete(infoBean);
                }
                // The result is cached only after the listener has run. A later call with the same
                // url then skips disk and network as long as the list is non-empty.
                lruCache.put(url, infoBean);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // The failure is reported first. If infoBean still holds a non-empty list from
                // disk or an earlier load, onLoadComplete follows with that list, so one request
                // can produce both callbacks.
                if (null != onLoadAssetListener)
                    onLoadAssetListener.onLoadFail(e);
                if (null != infoBean && null != infoBean.getAssets() && infoBean.getAssets().size() != 0) {
                    if (null != onLoadAssetListener)
                        onLoadAssetListener.onLoadComplete(infoBean);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 下载服务器上的配置文件
     */
    public void loadNetAssetInfo(String url, EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>>
            listener) {
        // Goes straight to the network, skipping the cache and config.json. On failure the
        // listener may still receive the list currently in infoBean.
        loadAssetsInfos(url, listener);
    }


    //=========================WEB CONFIG========================================

    public void loadAssetInfo(final String baseUrl, final String url,
                              final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>>
                                      onLoadAssetListener) {
        // Same flow as loadAssetsInfo, but the cache key is url alone. The same url under two
        // different base URLs therefore shares one cache entry.
        infoBean = lruCache.get(url);
        if (null != infoBean && null != infoBean.getAssets() && infoBean.getAssets().size() != 0
                && onLoadAssetListener != null) {
            onLoadAssetListener.onLoadComplete(infoBean);
            return;
        }
        Observable.just(1).observeOn(Schedulers.io())
                .map(new Function<Integer, EditorAssetsInfoBean<EditorAssetsBean>>() {
                    @Override
                    public EditorAssetsInfoBean<EditorAssetsBean> apply(Integer integer) throws Exception {
                        return readConfig();
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        mCompositeDisposable.add(d);
                        if (null != onLoadAssetListener)
                            onLoadAssetListener.onPrepare();
                    }

                    @Override
                    public void onNext(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) {
                        infoBean = assetsInfoBean;
                        loadAssetsInfos(baseUrl, url, onLoadAssetListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadAssetsInfos(baseUrl, url, onLoadAssetListener);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void loadAssetsInfos(String baseUrl, final String url,
                                final EditorOnLoadAssetListener<EditorAssetsInfoBean<EditorAssetsBean>>
                                        onLoadAssetListener) {
        // A new Retrofit with Gson conversion and RxJava 2 call adapters is built on every call,
        // independent of the base model's instance. Retrofit's builder rejects a baseUrl that has
        // a path but does not end with a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        EditorAssetsService service = retrofit.create(EditorAssetsService.class);
        service.loadAssetsInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()
                ).doOnNext(new Consumer<EditorAssetsInfoBean<EditorAssetsBean>>() {
            @Override
            public void accept(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) throws Exception {
                writeConfig(assetsInfoBean);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<EditorAssetsInfoBean<EditorAssetsBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
                if (null != onLoadAssetListener)
                    onLoadAssetListener.onPrepare();
            }

            @Override
            public void onNext(EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean) {
                infoBean = assetsInfoBean;
                if (onLoadAssetListener != null) {
                    onLoadAssetListener.onLoadComplete(infoBean);
                }
                lruCache.put(url, infoBean);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (null != onLoadAssetListener)
                    onLoadAssetListener.onLoadFail(e);
                // Same fallback as the other loader: after onLoadFail, a non-empty list already in
                // infoBean is still delivered through onLoadComplete.
                if (null != infoBean && null != infoBean.getAssets() && infoBean.getAssets().size() != 0) {
                    if (null != onLoadAssetListener)
                        onLoadAssetListener.onLoadComplete(infoBean);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 根据列表项下载素材
     */
    public void loadAssets(int position, EditorOnLoadAssetListener<EditorAssetsBean> onLoadAssetListener) {
        // Needs infoBean from an earlier list load; without it the method returns silently and no
        // callback fires. position must be a valid index into getAssets(), otherwise List.get
        // throws before any callback.
        if (null == infoBean) {
            return;
        }
        final EditorAssetsService service = retrofit.create(EditorAssetsService.class);
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // generateUrls appends the download URLs for one entry to urls. An entry that yields none
        // is reported as already complete.
        generateUrls(infoBean.getAssets().get(position), urls);
        if (urls.size() == 0) {
            if (null != onLoadAssetListener) {
                onLoadAssetListener.onLoadComplete(infoBean.getAssets().get(position));
            }
            return;
        }
        // Each URL becomes its own Observable through Observable.create, and those emitters never
        // complete. flatMap subscribes to all of them, so downloads run side by side, and overall
        // success is detected by the shared counter rather than by onComplete.
        Observable.fromIterable(urls).flatMap(new Function<String, Observable<File>>() {

            @Override
            public Observable<File> apply(final String url) throws Exception {
                return Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                        service.loadAsset(url).subscribeOn(Schedulers.io()).map(new Function<ResponseBody, File>() {
                            @Override
                            public File apply(ResponseBody responseBody) throws Exception {
                                String fileName = generateFileName(url);
                                // The file name is derived from the URL by generateFileName. The
                                // body is saved under cachePath on the I/O thread, before the hop
                                // to the main thread.
                                return EditorFileUtil.saveFile(responseBody, cachePath, fileName);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Each inner download subscription is tracked in
                                // mCompositeDisposable separately from the outer chain, so
                                // disposing that composite stops the downloads as well.
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(File file) {
                                emitter.onNext(file);
                                // Success is reported once, when the counter reaches the URL
                                // count. For example, with three URLs the third saved file, in
                                // whatever order it finishes, brings index to 3 and fires
                                // onLoadComplete.
                                if (urls.size() == index.incrementAndGet() && onLoadAssetListener != null) {
                                    onLoadAssetListener.onLoadComplete(infoBean.getAssets().get(position));
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed download is pushed into the outer flatMap, which ends
                                // the batch with onLoadFail. The failed URL never increments the
                                // counter, so no onLoadComplete follows for this call.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
                // onPrepare fires synchronously on the calling thread during subscribe, before any
                // download has started.
                if (onLoadAssetListener != null)
                    onLoadAssetListener.onPrepare();
            }

            // Individual files are not used here; success is signalled from the inner observers.
            @Override
            public void onNext(File file) {
            }

            @Override
            public void onError(Throwable e) {
                if (onLoadAssetListener != null)
                    onLoadAssetListener.onLoadFail(e);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**素材下载
     */
    public void loadAssets(final EditorOnLoadAssetListener<List<EditorAssetsBean>> onLoadAssetListener) {
        if (null == infoBean) {
            return;
        }
        final EditorAssetsService service = retrofit.create(EditorAssetsService.class);
        final AtomicInteger index = new AtomicInteger(0);
        final List<String> urls = new ArrayList<>();
        // URLs from every asset entry are gathered into one list, so a single counter covers the
        // whole batch and the listener receives the full asset list once.
        for (int i = 0; i < infoBean.getAssets().size(); i++) {
            generateUrls(infoBean.getAssets().get(i), urls);
        }
        // An empty URL set completes immediately with the current list. This includes an empty
        // asset list.
        if (urls.size() == 0) {
            if (null != onLoadAssetListener) {
                onLoadAssetListener.onLoadComplete(infoBean.getAssets());
            }
            return;
        }
        Observable.fromIterable(urls).flatMap(new Function<String, Observable<File>>() {

            @Override
            public Observable<File> apply(final String url) throws Exception {
                return Observable.create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(final ObservableEmitter<File> emitter) throws Exception {
                        service.loadAsset(url).subscribeOn(Schedulers.io()).map(new Function<ResponseBody, File>() {
                            @Override
                            public File apply(ResponseBody responseBody) throws Exception {
                                String fileName = generateFileName(url);
                                return EditorFileUtil.saveFile(responseBody, cachePath, fileName);
                            }
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCompositeDisposable.add(d);
                            }

                            @Override
                            public void onNext(File file) {
                                emitter.onNext(file);
                                // Example: two entries yielding 2 and 3 URLs give a target of 5,
                                // and only the fifth saved file triggers onLoadComplete.
                                if (urls.size() == index.incrementAndGet() && onLoadAssetListener != null) {
                                    onLoadAssetListener.onLoadComplete(infoBean.getAssets());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A single failing file fails the whole batch through the outer
                                // observer's onLoadFail.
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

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
                if (onLoadAssetListener != null){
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
     * 读取config文件
     */
    @Override
    protected EditorAssetsInfoBean<EditorAssetsBean> readConfig() {
        // config.json sits directly under cachePath, the same path writeConfig uses. A missing
        // file and a parsed list with zero assets both return null, which the loaders treat as
        // having no disk copy.
        String configPath = cachePath + "/config.json";
        if (EditorFileUtil.fileExists(configPath)) {
            String configFile = EditorFileUtil.readFile(configPath);
            EditorAssetsInfoBean<EditorAssetsBean> assetsInfoBean = new Gson().fromJson(configFile,
                    new TypeToken<EditorAssetsInfoBean<EditorAssetsBean>>() {
                    }.getType());
            if (assetsInfoBean != null && assetsInfoBean.getAssets().size() != 0) {
                return assetsInfoBean;
            }

        }
        return null;
    }

    /**
     * 保存config文件
     */
    @Override
    protected void writeConfig(EditorAssetsInfoBean<EditorAssetsBean> content) {
        String configPath = cachePath + "/config.json";
        if (EditorFileUtil.fileExists(configPath)) {
            EditorFileUtil.deleteFile(configPath);
        }
        // Any existing file is deleted before the Gson-serialized list is written. This is called
        // on the I/O thread from the loaders' doOnNext with each successful network result.
        EditorFileUtil.writeFile(configPath, new Gson().toJson(content));
    }
}

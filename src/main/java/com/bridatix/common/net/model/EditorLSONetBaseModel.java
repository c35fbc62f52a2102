/*
 * Base for models that fetch an asset catalogue and its files. It owns the Retrofit client, the
 * on-disk cache directory, the loaded infoBean and the CompositeDisposable that subscriptions are
 * added to. Subclasses implement readConfig and writeConfig to persist the catalogue. They call
 * generateUrls and generateFileName to decide which asset files still need downloading and where
 * each one is stored. Both helpers must agree on the trimmed url, because the file name on disk is
 * a hash of it.
 */
package com.bridatix.common.net.model;

import android.content.Context;

import com.bridatix.common.bean.EditorConstant;
import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;
import com.bridatix.common.util.EditorEncryptionUtil;
import com.bridatix.common.util.EditorFileUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 加载模板的基类
 *
 * @param <T> json格式中 "assets"节点下的info_bean,为(EditorAssetsBean或EditorAssetsGroupBean)
 */
public abstract class EditorLSONetBaseModel<T> {

    //使用LruCache做内存缓存，key = url,value = EditorAssetsInfoBean
    protected static EditorLruCache<String, EditorAssetsInfoBean> lruCache =
            new EditorLruCache<>(5);

    protected boolean isLoading = false;

    /**
     * Catalogue set by the subclass while loading; null until then.
     */
    protected EditorAssetsInfoBean<T> infoBean;


    /**
     * Directory that holds downloaded files, with paths built as cachePath + "/" + name.
     */
    protected String cachePath;

    Retrofit retrofit;

    /**
     * Field initializers run before the constructor body, so the first constructor builds Retrofit
     * with this default.
     */
    protected String baseUrl = EditorConstant.BASE_URL;

    protected CompositeDisposable mCompositeDisposable;

    protected Context context;


    /**
     * Context and cacheFile are stored as given; the Retrofit client adds Gson conversion and
     * RxJava 2 call adaptation.
     */
    public EditorLSONetBaseModel(Context context, String cacheFile) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.context = context;
        this.cachePath = cacheFile;
        mCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Retrofit uses the given base url, and the url is also kept in the field because generateUrls
     * trims asset urls against it.
     */
    public EditorLSONetBaseModel(Context context, String cacheFile, String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.baseUrl = baseUrl;
        this.context = context;
        this.cachePath = cacheFile;
        mCompositeDisposable = new CompositeDisposable();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public EditorAssetsInfoBean<T> getInfoBean() {
        return infoBean;
    }

    /**
     * CompositeDisposable.clear disposes pending subscriptions but keeps the container usable, so
     * later loads can still add to it.
     */
    public void release() {
        context = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    /**
     * Names a local file by the SHA-256 of the url plus the url's extension; for example "x/a.png"
     * becomes that hash followed by ".png". Only mp4, png, jpg, jpeg, mp3 and json endings are
     * recognised, and any other url gets an empty name.
     */
    protected String generateFileName(String url) {
        if (url.endsWith(".mp4")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".mp4";
        } else if (url.endsWith(".png")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".png";
        } else if (url.endsWith(".jpg")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".jpg";
        } else if (url.endsWith(".jpeg")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".jpeg";
        } else if (url.endsWith(".mp3")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".mp3";
        } else if (url.endsWith(".json")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".json";
        }
        return "";
    }


    /**
     * Checks eight url fields of assetsBean in a fixed order: bg, json, video, music, image, mask,
     * color and mp3. Each field that is set, is not the text "null" and whose file is missing from
     * cachePath is appended to urls, which may already hold entries from other assets.
     */
    protected void generateUrls(EditorAssetsBean assetsBean, List<String> urls) {
        if (assetsBean.getBgurl() != null && !assetsBean.getBgurl().isEmpty() && !assetsBean.getBgurl().equalsIgnoreCase("null")) {
            String url = assetsBean.getBgurl();
            // An absolute https url under baseUrl is cut to the part after it: with baseUrl B and
            // url B + "x/a.png", "x/a.png" is kept, and that relative form is both hashed and
            // downloaded.
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }
            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            // Files already saved are skipped, so repeat calls list only what is still missing.
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }

        if (assetsBean.getJsonurl() != null && !assetsBean.getJsonurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getJsonurl())) {
            String url = assetsBean.getJsonurl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }

        }

        if (assetsBean.getVideourl() != null && !assetsBean.getVideourl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getVideourl())) {
            String url = assetsBean.getVideourl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }

        if (assetsBean.getMusicurl() != null && !assetsBean.getMusicurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMusicurl())) {
            String url = assetsBean.getMusicurl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }

        if (assetsBean.getImageurl() != null && !assetsBean.getImageurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getImageurl())) {
            String url = assetsBean.getImageurl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }


        if (assetsBean.getMaskurl() != null && !assetsBean.getMaskurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMaskurl())) {
            String url = assetsBean.getMaskurl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }

        if (assetsBean.getColorurl() != null && !assetsBean.getColorurl().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getColorurl())) {
            String url = assetsBean.getColorurl();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }

        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !"null".equalsIgnoreCase(assetsBean.getMp3url())) {
            String url = assetsBean.getMp3url();
            if (url.contains("https") && url.startsWith(baseUrl)) {
                url = url.split(baseUrl)[1];
            }

            String fileName = generateFileName(url);
            String filepath = cachePath + "/" + fileName;
            if (!EditorFileUtil.fileExists(filepath)) {
                urls.add(url);
            }
        }


    }

    /**
     * 读取本地String类型json,解析成对象
     */
    protected abstract EditorAssetsInfoBean<T> readConfig();

    /**
     * Called by the subclass to persist a freshly loaded catalogue, so that readConfig can return
     * it later.
     */
    protected abstract void writeConfig(EditorAssetsInfoBean<T> param);

}

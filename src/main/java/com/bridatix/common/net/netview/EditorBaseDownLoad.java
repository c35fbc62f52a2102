/*
 * Base for downloaders: builds a Retrofit client for the given base URL with Gson conversion and
 * RxJava2 call adaptation, and maps each URL to a file name inside the download directory.
 * Subclasses use that same name to look for a cached copy and to save new downloads, so
 * generateFileName decides what counts as already downloaded.
 */
package com.bridatix.common.net.netview;

import com.bridatix.common.util.EditorEncryptionUtil;
import com.bridatix.common.util.EditorFileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class EditorBaseDownLoad implements EditorILSODownloader {

    protected Retrofit retrofit;

    protected String downLoadPath;

    protected String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public EditorBaseDownLoad(String baseUrl, String downLoadPath) {
        this.retrofit = new Retrofit.Builder().baseUrl(baseUrl).
                addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        this.downLoadPath = downLoadPath;
        this.baseUrl = baseUrl;
    }

    /**
     * The name is the EditorEncryptionUtil.SHA256Encode value of the whole URL plus its suffix, so
     * one URL always maps to one file. URLs ending in anything other than .mp4, .png, .jpg, .mp3
     * or .json get an empty name.
     */
    protected String generateFileName(String url) {
        if (url.endsWith(".mp4")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".mp4";
        } else if (url.endsWith(".png")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".png";
        } else if (url.endsWith(".jpg")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".jpg";
        } else if (url.endsWith(".mp3")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".mp3";
        } else if (url.endsWith(".json")) {
            return EditorEncryptionUtil.SHA256Encode(url) + ".json";
        }
        return "";
    }

    @Override
    public HashMap<String, File> inspectHasLocal(List<String> urls) {
        // A map comes back only when every URL has a local file. For [a.png, b.mp3] with only
        // a.png on disk, the loop stops at b.mp3 and returns null, as it also does for a null or
        // empty list.
        if (urls == null || urls.size() == 0) return null;
        HashMap<String, File> hasLocal = new HashMap<>();
        for (int i = 0; i < urls.size(); i++) {
            String fileName = this.generateFileName(urls.get(i));
            if (EditorFileUtil.fileExists(downLoadPath + "/" + fileName))
                hasLocal.put(urls.get(i), new File(downLoadPath + "/" + fileName));
            else
                return null;
        }
        return hasLocal;
    }

}

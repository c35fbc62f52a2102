/*
 * Retrofit interface whose GET calls take a full URL: one parses asset info into EditorAssetsBean
 * entries, the other fetches raw asset bytes.
 */
package com.bridatix.common.net.service;

import com.bridatix.common.net.bean.EditorAssetsBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface EditorAssetsService {
    @GET
    Observable<EditorAssetsInfoBean<EditorAssetsBean>> loadAssetsInfo(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> loadAsset(@Url String url);

}

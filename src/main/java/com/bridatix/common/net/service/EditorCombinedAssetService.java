/*
 * Retrofit interface mirroring the single-asset service, except that the info call parses
 * EditorAssetsGroupBean groups; both calls take a full URL instead of a relative path.
 */
package com.bridatix.common.net.service;

import com.bridatix.common.net.bean.EditorAssetsGroupBean;
import com.bridatix.common.net.bean.EditorAssetsInfoBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface EditorCombinedAssetService {
    @GET
    Observable<EditorAssetsInfoBean<EditorAssetsGroupBean>> loadAssetsInfo(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> loadAsset(@Url String url);

}

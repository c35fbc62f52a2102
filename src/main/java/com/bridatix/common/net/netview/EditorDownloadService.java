package com.bridatix.common.net.netview;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface EditorDownloadService {

    // @Streaming keeps large downloads from being buffered in memory
    @GET
    @Streaming
    Observable<ResponseBody> loadAsset(@Url String url);

}

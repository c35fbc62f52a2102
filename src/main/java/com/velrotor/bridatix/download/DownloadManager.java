/*
 * Runs a batch of downloads by starting one UpdateDownloader per URL/path pair, with this object
 * as the listener of all of them. Each event is relayed to the stored JS callback together with
 * the downloader's index, and every finish or error counts toward the batch; when the count
 * reaches the batch size, one onFinishTotal event is sent. The counters and callback are fields of
 * a singleton, so they describe one batch at a time.
 */
package com.velrotor.bridatix.download;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velrotor.bridatix.util.CallbackUtil;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.List;

/**
 * 请求文件下载
 * 适用于多文件下载
 */

public class DownloadManager implements UpdateDownloader.OnDownloadListener {
    private static DownloadManager instance;

    /**
     * Lazily creates the single instance with double-checked locking; BridaTixModule reaches the
     * manager through this method.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    /**
     * num counts downloads that ended by finish or error; total is the batch size set by
     * downloadList.
     */
    private int num = 0;
    private int total = 0;

    /**
     * Callback of the most recent batch; a new downloadList call replaces it and resets both
     * counters.
     */
    private UniJSCallback mDownloadCallback = null;

    /**
     * 下载文件列表
     *
     * @param fileUrls 文件下载地址
     * @param outPaths 文件保存地址
     * @param callback 下载回调
     *                 下载回调：{
     *                 "onStart":"下载开始",
     *                 "onProgress":"下载进度",
     *                 "onError":"下载出错",
     *                 "onFinish":"下载完成",
     *                 "onFinishTotal":"列表下载完成",
     *                 }
     */
    public void downloadList(Context context, List<String> fileUrls, List<String> outPaths, final UniJSCallback callback) {
        // Null lists start nothing and send no event.
        if (fileUrls == null || outPaths == null) return;
        int urlLen = fileUrls.size();
        int pathLen = outPaths.size();
        // Only matching pairs are downloaded: 3 URLs and 2 paths give 2 downloads, and an empty
        // list gives none and no callback.
        int len = Math.min(urlLen, pathLen);
        if (len > 0) {
            mDownloadCallback = callback;
            num = 0;
            total = len;
            for (int i = 0; i < len; i++) {
                String url = fileUrls.get(i);

                String path = outPaths.get(i);
                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null) {
                    if (!parent.exists() || !parent.isDirectory()) {
                        parent.mkdirs();
                    }
                }
                UpdateDownloader downloader = new UpdateDownloader(context, url, file, this);
                // The index is set before execute, so every event, onStart included, carries the
                // position in the input lists.
                downloader.index = i;
                downloader.execute();
            }
        }
    }

    private void onFinishTotal() {
        // Errors count too, so one failed file does not hold back the total: with total 3, finish,
        // error and finish bring num to 3 and fire onFinishTotal.
        num++;
        if (num == total) {
            CallbackUtil.onCallback("onFinishTotal", null, mDownloadCallback);
        }
    }

    @Override
    public void onStart(UpdateDownloader downloader) {
        JSONObject object = new JSONObject();
        object.put("index", downloader.index);
        CallbackUtil.onKeepAliveCallback("onStart", object, mDownloadCallback);
    }

    @Override
    public void onProgress(UpdateDownloader downloader, int progress) {
        JSONObject object = new JSONObject();
        object.put("index", downloader.index);
        object.put("progress", progress);

        CallbackUtil.onKeepAliveCallback("onProgress", object, mDownloadCallback);
    }

    @Override
    public void onError(UpdateDownloader downloader, int code, String message) {
        JSONObject object = new JSONObject();
        object.put("index", downloader.index);
        object.put("code", code);
        object.put("msg", message);
        // Per-file end events use the keep-alive helper because further events of the batch may
        // still follow; only onFinishTotal uses onCallback.
        CallbackUtil.onKeepAliveCallback("onError", object, mDownloadCallback);
        onFinishTotal();
    }

    @Override
    public void onFinish(UpdateDownloader downloader) {
        JSONObject object = new JSONObject();
        object.put("index", downloader.index);
        CallbackUtil.onKeepAliveCallback("onFinish", object, mDownloadCallback);
        onFinishTotal();
    }
}

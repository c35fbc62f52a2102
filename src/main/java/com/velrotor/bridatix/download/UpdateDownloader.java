package com.velrotor.bridatix.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL (HTTP GET, redirects followed) into a file on a worker thread. The listener
 * hears, on the main thread: onStart, onProgress with the percent each time it grows (when the
 * size is known; otherwise 100 at the end), then exactly one of onFinish or onError. onError
 * carries the HTTP status for an answer other than 2xx, or -1 when the URL is bad or the
 * transfer fails; the part written so far is then deleted.
 */
public class UpdateDownloader {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The position of this download in a list (DownloadManager); echoed to JS.
     */
    public int index;

    private final String url;
    private final File outFile;
    private final OnDownloadListener listener;
    private final Handler mainHandler;

    public UpdateDownloader(Context context, String url, File outFile, OnDownloadListener listener) {
        this.url = url;
        this.outFile = outFile;
        this.listener = listener;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "UpdateDownloader").start();
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(UpdateDownloader.this);
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            final int code = connection.getResponseCode();
            if (code / 100 != 2) {
                error(code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLength();
            long done = 0;
            int percent = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(outFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0 && (int) (done * 100 / total) > percent) {
                        percent = (int) (done * 100 / total);
                        progress(percent);
                    }
                }
            }
            if (percent < 100) {
                progress(100);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(UpdateDownloader.this);
                }
            });
        } catch (IOException | RuntimeException e) {
            outFile.delete();
            error(-1, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final int percent) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(UpdateDownloader.this, percent);
            }
        });
    }

    private void error(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(UpdateDownloader.this, code, message);
            }
        });
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }

    public interface OnDownloadListener {
        void onStart(UpdateDownloader downloader);

        void onProgress(UpdateDownloader downloader, int progress);

        void onError(UpdateDownloader downloader, int code, String message);

        void onFinish(UpdateDownloader downloader);
    }
}

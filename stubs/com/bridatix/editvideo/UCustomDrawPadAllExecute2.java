// Stands in for the video SDK's offline compositor (com.lansosdk DrawPad executor), which the first
// commit names in this package: a plain renderer stand-in written from its callers. It keeps the
// layers it is given; start() writes a real mp4 of the composition's size and duration through ffmpeg
// (FfmpegTool): the first video layer from its cut start, scaled and padded, or a black frame.
package com.bridatix.editvideo;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.FfmpegTool;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UCustomDrawPadAllExecute2 {
    private final Context context;
    private final int width;
    private final int height;
    private final long durationUs;
    private final List<Layer> layers = new ArrayList<>();
    private final List<AudioLayer> audioLayers = new ArrayList<>();
    private LSOVideoOption firstVideo;
    private boolean checkDrawPadSize = true;
    private OnBridaTixSDKProgressListener progressListener;
    private OnBridaTixSDKCompletedListener completedListener;
    private OnBridaTixSDKErrorListener errorListener;

    public UCustomDrawPadAllExecute2(Context context, int width, int height, long durationUs) {
        if (width <= 0 || height <= 0 || durationUs <= 0) {
            throw new IllegalArgumentException("composition size " + width + "x" + height + ", duration " + durationUs);
        }
        this.context = context;
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
    }

    /** A video over the whole composition. */
    public Layer addVideoLayer(LSOVideoOption option) {
        return addVideoLayer(option, 0, durationUs, false, false);
    }

    /** A video shown from startCompUs to endCompUs; the two flags are kept only. */
    public Layer addVideoLayer(LSOVideoOption option, long startCompUs, long endCompUs, boolean holdFirstFrame,
                               boolean holdLastFrame) {
        if (option == null) {
            return null;
        }
        if (firstVideo == null) {
            firstVideo = option;
        }
        return add(new Layer(option.getPath(), startCompUs, endCompUs));
    }

    /** Null when the file is not a picture. */
    public Layer addBitmapLayer(String path, long startCompUs, long endCompUs) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (path != null && new File(path).isFile()) {
            BitmapFactory.decodeFile(path, bounds);
        }
        if (bounds.outWidth <= 0) {
            LSOLog.e("addBitmapLayer: not a picture: " + path);
            return null;
        }
        return add(new Layer(path, startCompUs, endCompUs));
    }

    /** Null when the file is missing. */
    public Layer addGifLayer(String path, long startCompUs, long endCompUs) {
        if (path == null || !new File(path).isFile()) {
            LSOLog.e("addGifLayer: no file: " + path);
            return null;
        }
        return add(new Layer(path, startCompUs, endCompUs));
    }

    public MVCacheLayer addMVLayer(String colorPath, String maskPath) {
        MVCacheLayer layer = new MVCacheLayer(colorPath, maskPath);
        layers.add(layer);
        return layer;
    }

    /** Null when the path is null or the file has no audio. */
    public AudioLayer addAudioLayer(String path, long startCompUs) {
        FfmpegTool.Probe p = FfmpegTool.probe(path);
        if (p == null || !p.hasAudio) {
            LSOLog.e("addAudioLayer: no audio: " + path);
            return null;
        }
        AudioLayer layer = new AudioLayer(path, startCompUs);
        audioLayers.add(layer);
        return layer;
    }

    private Layer add(Layer layer) {
        layers.add(layer);
        return layer;
    }

    public void setNotCheckDrawPadSize() {
        checkDrawPadSize = false;
    }

    public void setOnBridaTixSDKProgressListener(OnBridaTixSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnBridaTixSDKCompletedListener(OnBridaTixSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
        errorListener = listener;
    }

    /**
     * Writes the mp4 into the cache dir on a worker thread. On the main looper: progress (pts, percent)
     * up to 100, then the completion with the path, or the error listener with ffmpeg's exit code
     * (-1 when it cannot run).
     */
    public void start() {
        String out = new File(context.getCacheDir(), "lso_drawpad_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        FfmpegTool.export(firstVideo == null ? null : firstVideo.getPath(), firstVideo == null ? 0 : firstVideo.getCutStartUs(),
                width, height, durationUs, out, new FfmpegTool.ExportListener() {
                    @Override
                    public void onProgress(long ptsUs, int percent) {
                        if (progressListener != null) {
                            progressListener.onBridaTixSDKProgress(ptsUs, percent);
                        }
                    }

                    @Override
                    public void onCompleted(String path) {
                        if (completedListener != null) {
                            completedListener.onBridaTixSDKCompleted(path);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        if (errorListener != null) {
                            errorListener.onBridaTixSDKError(code);
                        }
                    }
                });
    }
}

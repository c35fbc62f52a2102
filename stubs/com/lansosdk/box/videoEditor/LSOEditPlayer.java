// Stands in for the video SDK's editing player (com.lansosdk): a plain renderer stand-in written from
// its callers. It draws nothing; it holds the concat clips and overlay layers it is given, keeps the
// composition size, duration and current time, plays by advancing time on the main looper, and
// exports a real mp4 through ffmpeg (FfmpegTool).
package com.lansosdk.box.videoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.lansosdk.box.FfmpegTool;
import com.lansosdk.box.IFramePool;
import com.lansosdk.box.LSOFrameLayout;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSORatioType;
import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnVideoReverseListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use: onCreateAsync(assets, listener) gives the first clips and sets the composition size from the
 * first one; prepareConcatAssets(listener) then turns them into concat layers. startPreview()/pause()/
 * seekToTimeUs() play; startExport(width, height) writes the mp4. All listeners are called
 * on the main looper.
 */
public class LSOEditPlayer extends LSOFrameLayout {
    private static final long FRAME_MS = 40;

    private final List<LSOLayer> concatLayers = new ArrayList<>();
    private final List<LSOLayer> overlayLayers = new ArrayList<>();
    private final List<LSOAudioLayer> audioLayers = new ArrayList<>();
    private final List<LSOAsset> pendingAssets = new ArrayList<>();

    private LSORatioType ratioType = LSORatioType.RATIO_NONE;
    private int compWidth;
    private int compHeight;
    private long overlayDurationUs;
    private long currentTimeUs;
    private boolean playing;
    private boolean looping;
    private long lastTickMs;

    private OnBridaTixSDKExportProgressListener exportProgressListener;
    private OnBridaTixSDKCompletedListener exportCompletedListener;
    private OnBridaTixSDKErrorListener exportErrorListener;
    private FfmpegTool.Export export;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            long t = currentTimeUs + (now - lastTickMs) * 1000;
            lastTickMs = now;
            long duration = getDurationUs();
            if (t >= duration) {
                if (looping && duration > 0) {
                    t = 0;
                } else {
                    currentTimeUs = duration;
                    playing = false;
                    return;
                }
            }
            currentTimeUs = t;
            mainHandler.postDelayed(this, FRAME_MS);
        }
    };

    public LSOEditPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public LSOEditPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    // ---- composition ----

    /** Gives the first clips; the composition takes the first one's size. onCreate follows on the main looper. */
    public void onCreateAsync(List<LSOAsset> assets, OnCreateListener listener) {
        pendingAssets.clear();
        pendingAssets.addAll(assets);
        if (!assets.isEmpty()) {
            applyRatio(assets.get(0).getWidth(), assets.get(0).getHeight());
        }
        setPlayerSizeAsync(compWidth, compHeight, listener);
    }

    /** Changes the composition's aspect ratio, from the first clip's size; clips are refitted. */
    public void onCreateAsync(LSORatioType ratio, OnCreateListener listener) {
        ratioType = ratio == null ? LSORatioType.RATIO_NONE : ratio;
        if (!concatLayers.isEmpty()) {
            LSOLayer first = concatLayers.get(0);
            applyRatio((int) first.getLayerWidth(), (int) first.getLayerHeight());
            for (LSOLayer layer : concatLayers) {
                layer.resetScaleSize();
            }
        }
        setPlayerSizeAsync(compWidth, compHeight, listener);
    }

    private void applyRatio(int w, int h) {
        int rw, rh;
        switch (ratioType) {
            case RATIO_16_9: rw = 16; rh = 9; break;
            case RATIO_9_16: rw = 9; rh = 16; break;
            case RATIO_1_1: rw = 1; rh = 1; break;
            case RATIO_4_3: rw = 4; rh = 3; break;
            case RATIO_3_4: rw = 3; rh = 4; break;
            case RATIO_2_1: rw = 2; rh = 1; break;
            case RATIO_235_1: rw = 235; rh = 100; break;
            case RATIO_185_1: rw = 185; rh = 100; break;
            case RATIO_4_5: rw = 4; rh = 5; break;
            case RATIO_6_7: rw = 6; rh = 7; break;
            default: rw = w; rh = h; break;
        }
        if (rw <= 0 || rh <= 0) {
            return;
        }
        int longSide = Math.max(w, h);
        if (rw >= rh) {
            compWidth = longSide;
            compHeight = (int) ((long) longSide * rh / rw);
        } else {
            compHeight = longSide;
            compWidth = (int) ((long) longSide * rw / rh);
        }
        compWidth &= ~1;
        compHeight &= ~1;
    }

    public int getCompWidth() {
        return compWidth;
    }

    public int getCompHeight() {
        return compHeight;
    }

    /** View pixels per composition pixel (1 before layout). */
    float viewScale() {
        if (getWidth() <= 0 || getHeight() <= 0 || compWidth <= 0 || compHeight <= 0) {
            return 1f;
        }
        return Math.min(getWidth() / (float) compWidth, getHeight() / (float) compHeight);
    }

    /** The concat clips end to end, or longer when overlays say so. */
    public long getDurationUs() {
        long sum = 0;
        for (LSOLayer layer : concatLayers) {
            sum += layer.getDisplayDurationUs();
        }
        return Math.max(sum, overlayDurationUs);
    }

    public void setCompDurationUsFromOverlay(long durationUs) {
        overlayDurationUs = Math.max(0, durationUs);
    }

    long concatStartOf(LSOLayer layer) {
        long start = 0;
        for (LSOLayer l : concatLayers) {
            if (l == layer) {
                return start;
            }
            start += l.getDisplayDurationUs();
        }
        return 0;
    }

    // ---- concat clips ----

    public void prepareConcatAssets(OnAddAssetProgressListener listener) {
        List<LSOAsset> assets = new ArrayList<>(pendingAssets);
        pendingAssets.clear();
        insertConcat(assets, concatLayers.size(), listener);
    }

    /** Where clips added at this time go: before the clip under it if in its first half, else after it. */
    public int getInsertIndexByCompTimeUs(long timeUs) {
        long start = 0;
        for (int i = 0; i < concatLayers.size(); i++) {
            long d = concatLayers.get(i).getDisplayDurationUs();
            if (timeUs < start + d) {
                return timeUs < start + d / 2 ? i : i + 1;
            }
            start += d;
        }
        return concatLayers.size();
    }

    public void insertConcatAssetWithTime(List<LSOAsset> assets, long timeUs, OnAddAssetProgressListener listener) {
        insertConcat(assets, getInsertIndexByCompTimeUs(timeUs), listener);
    }

    public void insertConcatAssetAtPosition(LSOAsset asset, int index, OnAddAssetProgressListener listener) {
        insertConcat(Collections.singletonList(asset), index, listener);
    }

    public void replaceConcatLayerAsync(LSOAsset asset, LSOLayer old, OnAddAssetProgressListener listener) {
        int index = concatLayers.indexOf(old);
        if (index < 0 || asset == null) {
            mainHandler.post(() -> listener.onAddAssetCompleted(null, false));
            return;
        }
        LSOLayer layer = new LSOLayer(this, asset, true, 0);
        concatLayers.set(index, layer);
        deliver(Collections.singletonList(layer), listener);
    }

    private void insertConcat(List<LSOAsset> assets, int index, OnAddAssetProgressListener listener) {
        if (assets == null || assets.isEmpty()) {
            mainHandler.post(() -> listener.onAddAssetCompleted(null, false));
            return;
        }
        if (compWidth <= 0 || compHeight <= 0) {
            applyRatio(assets.get(0).getWidth(), assets.get(0).getHeight());
        }
        index = Math.max(0, Math.min(index, concatLayers.size()));
        List<LSOLayer> added = new ArrayList<>();
        for (LSOAsset asset : assets) {
            LSOLayer layer = new LSOLayer(this, asset, true, 0);
            concatLayers.add(index + added.size(), layer);
            added.add(layer);
        }
        deliver(added, listener);
    }

    private void deliver(List<LSOLayer> added, OnAddAssetProgressListener listener) {
        int n = added.size();
        mainHandler.post(() -> {
            for (int i = 1; i <= n; i++) {
                listener.onAddAssetProgress(i * 100 / n, i, n);
            }
            listener.onAddAssetCompleted(added, true);
        });
    }

    public LSOLayer getCurrentConcatLayerByTime(long timeUs) {
        long start = 0;
        for (LSOLayer layer : concatLayers) {
            start += layer.getDisplayDurationUs();
            if (timeUs < start) {
                return layer;
            }
        }
        return concatLayers.isEmpty() ? null : concatLayers.get(concatLayers.size() - 1);
    }

    public void removeConcatLayerAsync(LSOLayer layer) {
        concatLayers.remove(layer);
        clampTime();
    }

    /** Removes a concat clip or an overlay. */
    public void removeLayerAsync(LSOLayer layer) {
        if (!concatLayers.remove(layer)) {
            overlayLayers.remove(layer);
        }
        clampTime();
    }

    /** Makes the clip at index an overlay at the same time (the clip itself stays until removed). */
    public void switchMainToPip(int index, OnAddAssetProgressListener listener) {
        if (index < 0 || index >= concatLayers.size()) {
            mainHandler.post(() -> listener.onAddAssetCompleted(null, false));
            return;
        }
        LSOLayer clip = concatLayers.get(index);
        LSOLayer layer = new LSOLayer(this, clip.asset, false, concatStartOf(clip));
        layer.setCutDurationUs(clip.getCutStartTimeUs(), clip.getCutEndTimeUs());
        overlayLayers.add(layer);
        deliver(Collections.singletonList(layer), listener);
    }

    /** Marks the clip as played backwards; progress 100 then completion follow. */
    public void reverseVideo(int index, boolean reverse, OnVideoReverseListener listener) {
        boolean ok = index >= 0 && index < concatLayers.size() && !concatLayers.get(index).isPictureOrBitmap();
        if (ok) {
            concatLayers.get(index).setVideoReverse(reverse);
        }
        mainHandler.post(() -> {
            if (ok) {
                listener.reverseProgress(100);
            }
            listener.onCompleted(ok);
        });
    }

    // ---- overlays ----

    public void addAssetAsync(LSOAsset asset, long startTimeUs, OnAddAssetProgressListener listener) {
        LSOLayer layer = new LSOLayer(this, asset, false, startTimeUs);
        overlayLayers.add(layer);
        deliver(Collections.singletonList(layer), listener);
    }

    /** An MV effect (colour + mask) over the composition from startTimeUs. */
    public void addVideoEffectAsync(LSOAsset asset, long startTimeUs, boolean loop, OnAddAssetProgressListener listener) {
        LSOLayer layer = new LSOLayer(this, asset, false, startTimeUs);
        layer.setLooping(loop);
        layer.setTouchEnable(false);
        overlayLayers.add(layer);
        deliver(Collections.singletonList(layer), listener);
    }

    public void addGifLayer(LSOAsset asset, long startTimeUs, OnAddLSOLayerListener listener) {
        addOverlay(asset == null ? null : new LSOLayer(this, asset, false, startTimeUs), listener);
    }

    public void addBitmapLayer(Bitmap bitmap, long startTimeUs, OnAddLSOLayerListener listener) {
        addOverlay(bitmap == null ? null : new LSOLayer(this, bitmap, startTimeUs), listener);
    }

    /** A picture file as an overlay; the listener gets null when it cannot be read. */
    public void addBitmapLayer(String path, long startTimeUs, OnAddLSOLayerListener listener) {
        LSOLayer layer = null;
        try {
            layer = new LSOLayer(this, new LSOAsset(path), false, startTimeUs);
        } catch (Exception e) {
            LSOLog.e("addBitmapLayer: " + e.getMessage());
        }
        addOverlay(layer, listener);
    }

    public void addTextBitmapLayer(Bitmap bitmap, long startTimeUs, OnAddLSOLayerListener listener) {
        addBitmapLayer(bitmap, startTimeUs, listener);
    }

    public void addSvgaLayer(IFramePool pool, long startTimeUs, OnAddLSOLayerListener listener) {
        addOverlay(pool == null ? null : new LSOLayer(this, pool, startTimeUs), listener);
    }

    private void addOverlay(LSOLayer layer, OnAddLSOLayerListener listener) {
        if (layer != null) {
            overlayLayers.add(layer);
        }
        mainHandler.post(() -> listener.onAddCompleted(layer));
    }

    /** Null when the file has no audio. */
    public LSOAudioLayer addAudioLayer(String path, long startTimeUs) {
        FfmpegTool.Probe p = FfmpegTool.probe(path);
        if (p == null || !p.hasAudio || p.audioDurationUs <= 0) {
            LSOLog.e("addAudioLayer: no audio in " + path);
            return null;
        }
        LSOAudioLayer layer = new LSOAudioLayer(path, p.audioDurationUs, startTimeUs);
        audioLayers.add(layer);
        return layer;
    }

    public void removeAudioLayerAsync(LSOAudioLayer layer) {
        audioLayers.remove(layer);
    }

    // ---- playback ----

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Plays from the current time (from 0 when at the end). */
    public void startPreview() {
        if (playing || getDurationUs() <= 0) {
            return;
        }
        if (currentTimeUs >= getDurationUs()) {
            currentTimeUs = 0;
        }
        playing = true;
        lastTickMs = SystemClock.uptimeMillis();
        mainHandler.postDelayed(tick, FRAME_MS);
    }

    public void pause() {
        playing = false;
        mainHandler.removeCallbacks(tick);
    }

    public long getCurrentTimeUs() {
        return currentTimeUs;
    }

    public void seekToTimeUs(long timeUs) {
        currentTimeUs = Math.max(0, Math.min(timeUs, getDurationUs()));
        lastTickMs = SystemClock.uptimeMillis();
    }

    private void clampTime() {
        if (currentTimeUs > getDurationUs()) {
            currentTimeUs = getDurationUs();
        }
    }

    /** Stops playing and any export, and drops every layer. */
    public void cancel() {
        pause();
        cancelExport();
        concatLayers.clear();
        overlayLayers.clear();
        audioLayers.clear();
        pendingAssets.clear();
        currentTimeUs = 0;
    }

    // ---- export ----

    public void setOnExportProgressListener(OnBridaTixSDKExportProgressListener listener) {
        exportProgressListener = listener;
    }

    public void setOnExportCompletedListener(OnBridaTixSDKCompletedListener listener) {
        exportCompletedListener = listener;
    }

    public void setOnExportErrorListener(OnBridaTixSDKErrorListener listener) {
        exportErrorListener = listener;
    }

    /**
     * Writes the composition to an mp4 of width x height (the composition size when either is 0 or
     * less) lasting getDurationUs(): the first video clip from its cut start, or a black frame. Progress
     * (pts, percent) goes up to 100, then the completion gets the path (a new file in the cache dir);
     * a failure gives the error listener ffmpeg's exit code (-1: it cannot run,
     * -2: empty composition). Playback pauses meanwhile.
     */
    public void startExport(int width, int height) {
        pause();
        cancelExport();
        if (width <= 0 || height <= 0) {
            width = compWidth;
            height = compHeight;
        }
        String out = new File(getContext().getCacheDir(), "lso_export_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        LSOLayer video = null;
        for (LSOLayer layer : concatLayers) {
            if (!layer.isPictureOrBitmap() && !layer.asset.gif) {
                video = layer;
                break;
            }
        }
        export = FfmpegTool.export(video == null ? null : video.asset.path, video == null ? 0 : video.getCutStartTimeUs(),
                width, height, getDurationUs(), out, new FfmpegTool.ExportListener() {
                    @Override
                    public void onProgress(long ptsUs, int percent) {
                        if (exportProgressListener != null) {
                            exportProgressListener.onBridaTixSDKExportProgress(ptsUs, percent);
                        }
                    }

                    @Override
                    public void onCompleted(String path) {
                        export = null;
                        if (exportCompletedListener != null) {
                            exportCompletedListener.onBridaTixSDKCompleted(path);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        export = null;
                        if (exportErrorListener != null) {
                            exportErrorListener.onBridaTixSDKError(code);
                        }
                    }
                });
    }

    /** Stops a running export; its partial file is deleted and no listener is called. */
    public void cancelExport() {
        if (export != null) {
            export.cancel();
            export = null;
        }
    }
}

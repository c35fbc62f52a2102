/*
 * Runs a dedicated render thread that owns an offscreen EGL context and composites background
 * layers and foreground layers into every registered render node, and can read each composed frame
 * back as NV21, NV12, YUV420P or RGBA bytes. Public methods build layers on the caller's thread,
 * register them with two LayerList managers and poke the RenderHandler. The render thread later
 * applies pending changes, fires completion listeners in checkLayerUpdates and draws in drawFrame.
 * Work that must touch GL state is queued as Runnables through postTask and executed by
 * runPendingTasks. Pixel conversion is handed to a separate HandlerThread, with convertBusy
 * guarding the shared byte arrays.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.lansosdk.LanSongAe.convert.ColorConverter;
import com.lansosdk.LanSongAe.yuv.YuvUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CamRenderer implements Runnable {
    /**
     * Monitor used only for the start handshake: start3 waits on it and run notifies it after
     * setup, on failure and on exit.
     */
    private final Object lock = new Object();
    private Context context;
    private Thread renderThread;
    EglCore eglCore;
    OffscreenSurface eglSurface;
    OnPreviewProgressListener previewProgressListener;
    private RenderHandler renderHandler;
    OnBridaTixSDKErrorListener errorListener;
    int alignedWidth;
    int alignedHeight;
    int outWidth;
    int outHeight;
    /**
     * Checked by drawFrame after the interval test; while true no frame is drawn and
     * lastRenderTime is left unchanged.
     */
    volatile boolean paused;
    /**
     * True from the end of GL setup in run until the finally block, and cleared by drawFrame when
     * a node cannot begin drawing; most add methods refuse to work while it is false.
     */
    AtomicBoolean isReady = new AtomicBoolean(false);
    /**
     * Set once in run and returned by start3; unlike isReady it is never cleared again.
     */
    private boolean initialized = false;
    /**
     * Background layer currently shown, once a pending image or video background has been promoted
     * by the render thread.
     */
    LSOCamLayer currentLayer = null;
    /**
     * Background image layer that has been added to bgManager but not yet reported; promoted to
     * currentLayer by checkLayerUpdates.
     */
    LSOCamLayer pendingLayer = null;
    /**
     * True from a successful setBackground call until the render thread reports success or
     * failure, so only one background change runs at a time.
     */
    AtomicBoolean settingBackground = new AtomicBoolean(false);
    private BackgroundAnimation effect = null;
    List<LSOCamLayer> onPlayerOutLayers = new ArrayList<>();
    BackgroundVideoLayer backgroundVideoLayer = null;
    private float backgroundVolume = 0;
    /**
     * FIFO of work that must run on the render thread; every access locks the list itself.
     */
    private LinkedList<Runnable> taskQueue = new LinkedList<>();
    OnSetCompletedListener setCompletedListener;
    /**
     * Position requested by addSurfaceLayer for indexedLayer; -1 means no reorder is pending, and
     * checkLayerUpdates resets it to -1 after applying it.
     */
    int addedLayerIndex = -1;
    LSOCamLayer indexedLayer = null;
    /**
     * Number of video green-screen layers currently added; capped at 10 by addGreenFileAsync and
     * lowered by removeLayer or a failed construction.
     */
    private int greenFileCount = 0;
    OnAddPathListener addPathListener = null;
    private List<LSOCamLayer> pendingLayers = new ArrayList<>();
    OnRemoveCompletedListener removeListener = null;
    /**
     * End time given to new layers and both managers; Long.MAX_VALUE lets them run without limit.
     */
    private long endTime = Long.MAX_VALUE;
    int compWidth;
    int compHeight;
    long lastRenderTime;
    long lastRenderCost = 0;
    Object costLock = new Object();
    /**
     * Output targets drawn each frame by drawFrame; a non-visible layer is still updated if any
     * node lists it.
     */
    List<RenderNode> renderNodes = new ArrayList<>();
    LayerList bgManager;
    LayerList layerManager;
    /**
     * When not null, restricts both hit testing and data output readback to these layers instead
     * of the full render list.
     */
    List<LSOCamLayer> outputLayers = null;
    /**
     * Frame counter for data output: only the first frame sees a value below 5, after which it
     * jumps to 40 and keeps growing.
     */
    int frameCount = 0;
    /**
     * Wall time of the first getTimestamp call in microseconds; -1 until then.
     */
    private long firstFrameTime = -1;
    FrameReader frameBuffer = null;
    /**
     * Set by setDataOutput; the render thread consumes it only when no conversion is running, then
     * rebuilds the output buffers.
     */
    AtomicBoolean formatChanged = new AtomicBoolean(false);
    int outputRotation = 0;
    RgbaToNv21Converter nv21Converter = null;
    /**
     * Holds the RGBA pixels read back from the GPU, despite its name; its row size comes from the
     * converter stride.
     */
    byte[] nv21Buffer = null;
    byte[] yPlane = null;
    byte[] uvPlane = null;
    byte[] yuvOutput = null;
    byte[] rotateBuffer = null;
    byte[] rgbaOutput = null;
    OnPlayerDataOutListener outputListener = null;
    LSODataFormatType outFormat = LSODataFormatType.NV21;
    LSODataSizeType outSize = LSODataSizeType.TYPE_720P;
    LSODataAlignType outAlign = LSODataAlignType.BOTTOM;
    OnPlayerDataOutListener pendingOutputListener = null;
    /**
     * Non-zero only after setForceDataOutSize; overrides the preset sizes when output buffers are
     * next allocated.
     */
    int forcedWidth = 0;
    int forcedHeight = 0;
    Object bufferLock = new Object();
    HandlerThread convertThread;
    ConvertHandler convertHandler;
    /**
     * True while the convert thread uses the shared byte arrays; the render thread skips readback
     * and buffer release while it is set.
     */
    AtomicBoolean convertBusy = new AtomicBoolean(false);
    long lastConvertTime = -1;
    /**
     * Layer of an add-path request in flight; non-null blocks further green or video file adds
     * until checkLayerUpdates reports it and sets it back to null.
     */
    LSOCamLayer greenLayer;

    public CamRenderer(Context context, int compWidth, int compHeight) {
        this.context = context;
        this.compWidth = compWidth;
        this.compHeight = compHeight;
        this.bgManager = new LayerList();
        this.layerManager = new LayerList();
    }

    /**
     * Called from run up to three times; a notify with no waiter is simply lost, and start3 then
     * returns after its timeout.
     */
    private void notifyInitialized() {
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    /**
     * Creates a surface-backed layer sized width x height and registers it immediately; it returns
     * null and logs when either side is zero or negative. An index other than -1 is stored,
     * negative values clamped to 0, and applied by checkLayerUpdates once the manager reports
     * added layers.
     */
    public final LSOCamLayer addSurfaceLayer(int width, int height, boolean cropFill, int index, boolean useHandler) {
        LSOCamLayer result;
        if (width > 0 && height > 0) {
            // The background-set listener is dropped unless a background change is in progress.
            if (!this.settingBackground.get()) {
                this.setCompletedListener = null;
            }
            // useHandler decides only whether the constructor gets the handler; setRenderHandler
            // is called either way.
            SurfaceLayer layer = new SurfaceLayer(width, height, useHandler ? this.renderHandler : null);
            layer.setRenderHandler(this.renderHandler);
            layer.setContext(this.context);
            layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);
            if (index != -1) {
                this.indexedLayer = layer;
                this.addedLayerIndex = Math.max(index, 0);
            }

            // The layer is added before onAdded and before the crop scale type is set, so the
            // layer starts with ORIGINAL scaling.
            this.layerManager.addLayer(layer);
            this.renderHandler.notifyLayerChanged();
            layer.onAdded();
            if (cropFill) {
                layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            }

            result = layer;
        } else {
            LSOLog.e("addSurfaceLayer error. width height is " + width + " x " + height);
            result = null;
        }

        return result;
    }

    /**
     * Wraps an existing layer whose getLayerType() returns 9 in a copy layer drawn at composition
     * size; any other or null source logs and returns null.
     */
    public final LSOCamLayer copySurfaceLayer(LSOCamLayer source) {
        LSOCamLayer result;
        if (source != null && source.getLayerType() == 9) {
            SurfaceCopyLayer layer = new SurfaceCopyLayer(source);
            layer.setRenderHandler(this.renderHandler);
            layer.setContext(this.context);
            layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);
            this.layerManager.addLayer(layer);
            this.renderHandler.notifyLayerChanged();
            layer.onAdded();
            result = layer;
        } else {
            LSOLog.e("copySurfaceLayer error layer is null or not surface layer");
            result = null;
        }

        return result;
    }

    /**
     * Starts replacing the background with an image. If another change is running or the bitmap
     * fails to prepare, the listener gets false at once. On success the image goes into bgManager
     * as pendingLayer, and checkLayerUpdates later promotes it to currentLayer and reports true.
     */
    public final void setBackgroundBitmapPath(String path, OnSetCompletedListener listener) {
        if (this.settingBackground.get()) {
            if (listener != null) {
                listener.onSuccess(false);
            }

            LSOLog.e("setBackGroundBitmapPath error. maybe is setting");
        } else {
            BitmapSource bitmapSource = new BitmapSource(path);
            if (bitmapSource.prepare()) {
                this.setCompletedListener = listener;
                // Dropping any pending video background makes getActiveLayer and
                // updateBackgroundLayer treat the image as the only pending change.
                this.backgroundVideoLayer = null;
                this.pendingLayer = new ImageLayer(bitmapSource);
                this.pendingLayer.setRenderHandler(this.renderHandler);
                this.pendingLayer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
                this.pendingLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                this.pendingLayer.setEndTime(this.endTime);
                this.bgManager.addLayer(this.pendingLayer);
                // Marked busy only after the layer is in bgManager, so a second call made before
                // this point can still pass the busy check.
                this.settingBackground.set(true);
                this.renderHandler.notifyLayerChanged();
            } else if (listener != null) {
                listener.onSuccess(false);
            }

        }
    }

    /**
     * Starts replacing the background with a video that has a video track. The layer is not added
     * to bgManager here; updateBackgroundLayer adds it once the player is prepared, or removes it
     * after 6000 ms or on error. The listener gets false at once if another change is running or
     * the media cannot be prepared.
     */
    public final void setBackgroundVideoPath(String path, final float volume, final OnSetCompletedListener listener) {
        if (this.settingBackground.get()) {
            if (listener != null) {
                listener.onSuccess(false);
            }

            LSOLog.e("setBackGroundVideoPath error. maybe is setting");
        } else {
            MediaReader reader = new MediaReader(path);
            if (reader.prepare() && reader.hasVideo()) {
                this.setCompletedListener = listener;

                this.pendingLayer = null;
                BackgroundVideoLayer layer = new BackgroundVideoLayer(reader, this.renderHandler, volume);
                layer.setRenderHandler(this.renderHandler);
                // Start time for the 6000 ms timeout checked in updateBackgroundLayer.
                this.backgroundStartTime = CamUtil.currentTimeMs();
                this.backgroundVideoLayer = layer;
                this.settingBackground.set(true);
                // Kept so the volume can be applied again when the layer is promoted in
                // updateBackgroundLayer.
                this.backgroundVolume = volume;
                this.renderHandler.notifyLayerChanged();
            } else if (listener != null) {
                listener.onSuccess(false);
            }

        }
    }

    /**
     * Milliseconds from CamUtil.currentTimeMs() when the last video background was requested.
     */
    private long backgroundStartTime;

    /**
     * Replaces the output layer list and queues a task to apply it on the render thread; a null or
     * empty list leaves the list cleared and posts nothing.
     */
    public final void setOnPlayerOutLayers(List<LSOCamLayer> layers) {
        this.onPlayerOutLayers.clear();
        if (layers != null && layers.size() > 0) {
            this.onPlayerOutLayers.addAll(layers);
            this.postTask(new PlayerOutLayersTask(this));
        } else {
            LSOLog.e("setOnPlayerOutLayers error. ...layers is null or layers size is 0");
        }

    }

    /**
     * Tasks posted before the render thread exists stay queued with no wake-up and run on the
     * first later runPendingTasks call.
     */
    private void postTask(Runnable task) {
        synchronized (this.taskQueue) {
            this.taskQueue.addLast(task);
            if (this.renderHandler != null) {
                this.renderHandler.notifyTaskPosted();
            }

        }
    }

    /**
     * Runs every queued task in posting order while holding the queue lock. A task that posts
     * another task re-enters the same lock and its task is run in this same loop, because the loop
     * checks isEmpty each time.
     */
    protected final void runPendingTasks() {
        synchronized (this.taskQueue) {
            while (!this.taskQueue.isEmpty()) {
                this.taskQueue.removeFirst().run();
            }

        }
    }

    /**
     * Replaces the whole content of layerManager with pendingLayers in their list order, then
     * empties pendingLayers; with nothing pending, layerManager is left unchanged.
     */
    protected final void flushPendingLayers() {
        synchronized (this.pendingLayers) {
            if (this.pendingLayers != null && this.pendingLayers.size() > 0) {
                this.layerManager.getRenderLayers().clear();
                this.layerManager.getLayers().clear();

                for (LSOCamLayer layer : this.pendingLayers) {
                    this.layerManager.appendLayer(layer);
                }

                this.pendingLayers.clear();
            }

        }
    }

    /**
     * Finishes an add-path request: sizes greenLayer to the composition and adds it to
     * layerManager. The listener is stored and only called by checkLayerUpdates once the manager
     * reports the layer as added. With no greenLayer the listener gets an immediate failure.
     */
    private void startGreenLayer(OnAddPathListener addPathListener, boolean isGreenFile) {
        if (this.greenLayer != null) {
            this.addPathListener = addPathListener;
            this.greenLayer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
            // Layers with a larger pixel area than the composition get VIDEO_SCALE_TYPE. For
            // example, a 1920x1080 video (2073600 pixels) in a 720x1280 composition (921600) does;
            // a 640x360 one keeps ORIGINAL.
            this.greenLayer.setScaleType(this.greenLayer.layerHeight * this.greenLayer.layerWidth > this.compWidth * this.compHeight ?
                    LSOScaleType.VIDEO_SCALE_TYPE : LSOScaleType.ORIGINAL);
            this.greenLayer.setContext(this.context);
            this.greenLayer.setEndTime(Long.MAX_VALUE);
            // Matting at level 80 is applied only for green-screen files, not for plain video
            // files.
            if (isGreenFile) {
                this.greenLayer.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
                this.greenLayer.setGreenMattingLevel(80);
            }
            this.greenLayer.setLooping(true);
            this.layerManager.addLayer(this.greenLayer);
            this.renderHandler.notifyLayerChanged();
        } else if (null != addPathListener) {
            addPathListener.onSuccess(null, false);
        }
    }

    /**
     * Adds an image or video as a looping green-matted layer. The result arrives through the
     * listener: failure at once, success after the render thread applies the layer. If the
     * renderer is not ready, nothing happens and the listener is never called.
     */
    public final void addGreenFileAsync(String path, final OnAddPathListener listener) {
        if (this.greenLayer != null) {
            LSOLog.e("addGreenFileAsync error. is setting...");
            listener.onSuccess(null, false);
        } else {
            if (this.isReady.get()) {
                this.greenLayer = null;
                MediaReader reader;
                // Image files are not counted toward the 10-video limit.
                if (CamUtil.isImageFile(path)) {
                    BitmapSource bitmapSource = new BitmapSource(path);
                    if (bitmapSource.prepare()) {
                        this.greenLayer = new ImageLayer(bitmapSource, (byte) 0);
                        this.greenLayer.setRenderHandler(this.renderHandler);
                        this.greenLayer.setName("GreenFile");
                        startGreenLayer(listener, true);
                    } else {
                        LSOLog.e("addGreenFileAsync  error  bitmap prepare error.");
                        listener.onSuccess(null, false);
                    }
                } else {
                    reader = new MediaReader(path);
                    if (reader.prepare() && reader.hasVideo()) {
                        // Only video green layers are counted; with 10 already added the request
                        // fails before any layer is built.
                        if (this.greenFileCount >= 10) {
                            LSOLog.e("addGreenFileAsync error. max is 10");
                            listener.onSuccess(null, false);
                            return;
                        }

                        // Counted before construction so a thrown exception can undo it in the
                        // catch block.
                        ++this.greenFileCount;

                        try {
                            this.greenLayer = new VideoLayer(this.context, reader);
                            this.greenLayer.setRenderHandler(this.renderHandler);
                            this.greenLayer.setName("GreenFile");
                            startGreenLayer(listener, true);
                        } catch (Exception e) {
                            --this.greenFileCount;
                            LSOLog.e("addGreenFileAsync  error.", e);
                            listener.onSuccess(null, false);
                        }
                    } else {
                        LSOLog.e("addGreenFileAsync  error  media prepare error.");
                        listener.onSuccess(null, false);
                    }
                }
            }

        }
    }

    /**
     * Same flow as addGreenFileAsync for a video without matting and without the count limit;
     * shares greenLayer, so a pending green add blocks it and the reverse.
     */
    public final void addVideoFileAsync(String path, final OnAddPathListener listener) {
        if (this.greenLayer != null) {
            LSOLog.e("addGreenFileAsync error. is setting...");
            listener.onSuccess(null, false);
        } else {
            if (this.isReady.get()) {
                this.greenLayer = null;
                MediaReader reader = new MediaReader(path);
                if (reader.prepare() && reader.hasVideo()) {
                    try {
                        this.greenLayer = new VideoLayer(this.context, reader, (byte) 0);
                        this.greenLayer.setName("VideoFile");
                        this.greenLayer.setRenderHandler(this.renderHandler);
                        this.startGreenLayer(listener, false);
                    } catch (Exception e) {
                        LSOLog.e("addGreenFileAsync  error.", e);
                        listener.onSuccess(null, false);
                    }
                } else {
                    LSOLog.e("addVideoFileAsync  error  media prepare error.");
                    listener.onSuccess(null, false);
                }
            }

        }
    }

    /**
     * Creates a layer fed with raw frame data of the given size, with NV21 as its data format; it
     * returns null until the render thread is running.
     */
    public final LSOCamLayer addYuvLayer(int width, int height, int yuvType) {
        LSOCamLayer layer;
        if (this.renderHandler != null && this.isReady.get()) {
            layer = new DataLayer(width, height, yuvType, LSODataFormatType.NV21);
            layer.setRenderHandler(this.renderHandler);
            layer.setContext(this.context);
            layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);
            this.layerManager.addLayer(layer);
            this.renderHandler.notifyLayerChanged();
            layer.onAdded();
            return layer;
        } else {
            return null;
        }

    }


    /**
     * Builds an MV layer from a color file and a mask file and adds it cropped to fill the
     * composition. It returns null when not ready, when the asset's pixel count is above 921600,
     * or when loading throws.
     */
    public final MvLayer addMvLayer(String colorPath, String maskPath) {

        try {
            LSOMvAsset2 asset = new LSOMvAsset2(colorPath, maskPath);
            if (this.isReady.get() && asset.height * asset.width <= 921600) {
                MvLayer layer = new MvLayer(asset);
                layer.setRenderHandler(this.renderHandler);
                layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
                layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                layer.setEndTime(this.endTime);
                this.layerManager.addLayer(layer);
                this.renderHandler.notifyLayerChanged();
                layer.onAdded();
                return layer;
            } else {
                LSOLog.e("addMVLayer error!" + asset.getColorPath() + " size:" + asset.width + " x " + asset.height);
                return null;
            }
        } catch (Exception e) {
            LSOLog.e("addMVLayer error!", e);
        }


        return null;
    }

    /**
     * Adds a looping GIF layer, scaled with the same area rule as startGreenLayer; returns null
     * when not ready or when loading throws.
     */
    public final LSOCamLayer addGifLayer(String path) {
        if (this.isReady.get()) {
            try {
                LSOCamGifAsset asset = new LSOCamGifAsset(path);
                // The add-path listener is cleared only when no green or video file add is
                // pending, so a pending add keeps its callback.
                if (this.greenLayer == null) {
                    this.addPathListener = null;
                }
                GifLayer layer = new GifLayer(asset);
                layer.setRenderHandler(this.renderHandler);
                layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
                layer.setScaleType(layer.layerHeight * layer.layerWidth > this.compWidth * this.compHeight ?
                        LSOScaleType.VIDEO_SCALE_TYPE : LSOScaleType.ORIGINAL);
                layer.setEndTime(this.endTime);
                layer.setLooping(true);
                this.layerManager.addLayer(layer);
                this.renderHandler.notifyLayerChanged();
                layer.onAdded();
                return layer;
            } catch (Exception e) {
                e.printStackTrace();
                LSOLog.e("add gif path error. ", e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Adds an in-memory bitmap as a layer cropped to fill the composition; returns null when not
     * ready or when creation throws.
     */
    public final LSOCamLayer addBitmapLayer(Bitmap bitmap) {
        if (this.isReady.get()) {
            try {
                LSOCamBitmapAsset asset = new LSOCamBitmapAsset(bitmap, false);
                if (this.greenLayer == null) {
                    this.addPathListener = null;
                }
                BitmapAssetLayer layer = new BitmapAssetLayer(asset);
                layer.setRenderHandler(this.renderHandler);
                layer.setContext(this.context);
                layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
                layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                layer.setEndTime(this.endTime);
                this.layerManager.addLayer(layer);
                this.renderHandler.notifyLayerChanged();
                layer.onAdded();
                return layer;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same as addBitmapLayer but loads the bitmap from a path and does not set a context on the
     * layer.
     */
    public final LSOCamLayer addBitmapPathLayer(String path) {
        if (this.isReady.get()) {
            try {
                LSOCamBitmapAsset asset = new LSOCamBitmapAsset(path);
                if (this.greenLayer == null) {
                    this.addPathListener = null;
                }
                BitmapAssetLayer layer = new BitmapAssetLayer(asset);
                layer.setRenderHandler(this.renderHandler);
                layer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
                layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
                layer.setEndTime(this.endTime);
                this.layerManager.addLayer(layer);
                this.renderHandler.notifyLayerChanged();
                layer.onAdded();
                return layer;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Stores a replacement layer list for flushPendingLayers and sends message 12 to the render
     * handler. Earlier unsent 12 messages are removed first so repeated calls lead to a single
     * message. A null or empty list is ignored.
     */
    public final void setPendingLayers(List<LSOCamLayer> layers) {
        synchronized (this.pendingLayers) {
            if (layers != null && layers.size() > 0) {
                this.pendingLayers.clear();
                this.pendingLayers.addAll(layers);
                if (this.renderHandler != null) {
                    this.renderHandler.removeMessages(12);
                    this.renderHandler.sendMessage(this.renderHandler.obtainMessage(12));
                }
            }

        }
    }

    /**
     * Starts the render thread and blocks up to 2000 ms for run to finish GL setup; it returns
     * true at once if already running. The result is the initialized flag, so it is false if setup
     * failed or did not finish within the wait.
     */
    public final boolean start3() {
        if (this.isReady.get()) {
            return true;
        } else {
            this.renderThread = new Thread(this);
            this.renderThread.start();
            synchronized (this.lock) {
                try {
                    this.lock.wait(2000);
                } catch (InterruptedException e) {
                    LSOLog.e("Camera Runnable wait out.", e);
                }

                return this.initialized;
            }
        }
    }

    public final boolean isRunning() {
        return this.isReady.get();
    }

    /**
     * Removes queued 4 and 6 messages so they are not handled before the stop message 1; does
     * nothing before the handler exists.
     */
    public final void requestStop() {
        if (this.renderHandler != null) {
            this.renderHandler.removeMessages(4);
            this.renderHandler.removeMessages(6);
            this.renderHandler.sendMessage(this.renderHandler.obtainMessage(1));
        }

    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Ignored until the render thread is running, and after isReady has been cleared.
     */
    public final void requestRender() {
        if (this.renderHandler != null && this.isReady.get()) {
            this.renderHandler.requestRender();
        }

    }

    public final void setLayerSize(int w, int h) {
        this.bgManager.setSize(w, h);
        this.layerManager.setSize(w, h);
    }

    /**
     * GL surface work must run on the render thread, so each preview setter only queues a task.
     */
    public final void setPreviewSurface(SurfaceTexture surfaceTexture) {
        this.postTask(new PreviewSurfaceTask(this, surfaceTexture));
    }

    public final void setPreviewSurfaceWithOption(SurfaceTexture surfaceTexture, int width, int height, List<LSOCamLayer> layers, LSORenderViewOption option) {
        this.postTask(new PreviewOptionTask(this, surfaceTexture, width, height, layers, option));
    }

    public final void setPreviewSurfaceWithLayers(SurfaceTexture surfaceTexture, List<LSOCamLayer> layers) {
        this.postTask(new PreviewLayersTask(this, surfaceTexture, layers));
    }

    /**
     * Milliseconds spent in the last drawFrame that reached the end; frames dropped by the
     * interval or pause checks do not update it.
     */
    public final long getRenderCost() {
        synchronized (this.costLock) {
            return this.lastRenderCost;
        }
    }

    /**
     * Takes effect on a later frame: drawFrame swaps in the listener and rebuilds buffers only
     * when formatChanged is set and no conversion is running.
     */
    public final void setDataOutput(LSODataFormatType format, LSODataSizeType size, OnPlayerDataOutListener listener) {
        this.outFormat = format;
        this.outSize = size;
        this.pendingOutputListener = listener;
        this.formatChanged.set(true);
    }


    public final void setDataAlign(LSODataAlignType align) {
        this.outAlign = align;
    }

    /**
     * Both sides must exceed 192 and are rounded by CamUtil.alignTo4. The values are read only
     * when drawFrame allocates output buffers, so they take effect once buffers are rebuilt, for
     * example after setDataOutput.
     */
    public final void setForceDataOutSize(int w, int h) {
        if (w > 192 && h > 192) {
            this.forcedWidth = CamUtil.alignTo4(w);
            this.forcedHeight = CamUtil.alignTo4(h);
            LSOLog.d("setForceDataOutSize error. size must be 4x");
        }

    }

    /**
     * Only 90, 180 and 270 are accepted; other values log and keep the previous rotation, which
     * starts at 0.
     */
    public final void setOutputRotation(int rotation) {
        if (rotation != 90 && rotation != 180 && rotation != 270) {
            LSOLog.e("out nv21 data only support 90/180/270");
        } else {
            this.outputRotation = rotation;
        }

    }

    /**
     * Returns the background being changed if there is one, preferring a pending image over a
     * pending video, and otherwise the background already shown.
     */
    public final LSOCamLayer getActiveLayer() {
        LSOCamLayer layer;
        if (this.pendingLayer != null) {
            layer = this.pendingLayer;
        } else if (this.backgroundVideoLayer != null) {
            layer = this.backgroundVideoLayer;
        } else {
            layer = this.currentLayer;
        }

        return layer;
    }

    /**
     * Locks on the renderer itself. With an output layer list set, only those layers are tested,
     * and because the loop does not stop at the first hit the result is the last matching layer in
     * list order.
     */
    public final ILayerInterface findLayerAt(float x, float y) {
        synchronized (this) {
            List<LSOCamLayer> layers = this.outputLayers;
            if (layers != null) {
                LSOCamLayer found = null;
                // the last matching layer is the topmost one
                for (LSOCamLayer layer : layers) {
                    if (LayerList.hitTest(layer, x, y)) {
                        found = layer;
                    }
                }

                return found;
            }

            return this.layerManager.findLayerAt(x, y);
        }
    }

    /**
     * A null command is ignored; otherwise layerManager applies it directly, so this must run on
     * the render thread.
     */
    protected final void addLayer(LayerCommand command) {
        if (command != null) {
            this.layerManager.applyCommand(command);
        }

    }

    /**
     * Sends the reorder as message 11 so it is applied on the render thread; does nothing before
     * start.
     */
    public final void setLayerIndex(LSOCamLayer layer, int idx) {
        LayerCommand command = new LayerCommand(layer, idx);
        if (null != this.renderHandler) {
            Message message = this.renderHandler.obtainMessage(11);
            message.obj = command;
            this.renderHandler.sendMessage(message);
        }

    }

    /**
     * Removes the layer from both managers immediately; the remove listener fires only if
     * layerManager actually held the layer.
     */
    protected final void removeLayerFromLists(LSOCamLayer layer) {
        if (layer != null) {
            if (this.layerManager.removeLayerNow(layer) && this.removeListener != null) {
                this.removeListener.onSuccess(true);
            }

            this.bgManager.removeLayerNow(layer);
        }
    }

    /**
     * Only a layer that layerManager contains can be removed, and only while running; otherwise
     * the listener gets false at once. The removal itself is applied later and reported through
     * checkLayerUpdates.
     */
    public final void removeLayer(LSOCamLayer layer, OnRemoveCompletedListener listener) {
        if (layer != null && this.isReady.get() && this.layerManager.containsLayer(layer)) {
            // Layer type 8 decrements the counter guarded by addGreenFileAsync; the
            // greater-than-zero check keeps it from going below zero.
            if (this.greenFileCount > 0 && layer.getLayerType() == 8) {
                --this.greenFileCount;
            }

            this.removeListener = listener;
            this.layerManager.removeLayer(layer);
            this.renderHandler.notifyLayerChanged();
        } else if (listener != null) {
            listener.onSuccess(false);
        }

    }

    public final boolean containsTexture(SurfaceTexture surfaceTexture) {
        return surfaceTexture != null && this.renderNodes.contains(surfaceTexture);
    }

    /**
     * Prefers a video background still being prepared over the one already shown; returns null for
     * an image background or none.
     */
    public final MediaPlayer getBackgroundPlayer() {
        MediaPlayer player;
        if (this.backgroundVideoLayer != null) {
            player = this.backgroundVideoLayer.getMediaPlayer();
        } else if (this.currentLayer != null && this.currentLayer instanceof BackgroundVideoLayer) {
            player = ((BackgroundVideoLayer) this.currentLayer).getMediaPlayer();
        } else {
            player = null;
        }

        return player;
    }

    public final List<LSOCamLayer> getLayers() {
        return this.layerManager != null ? this.layerManager.getLayers() : null;
    }

    public final void clearAllLayers() {
        this.bgManager.clear();
        this.layerManager.clear();
    }

    /**
     * Both managers apply their queued add and remove changes here; drawFrame and
     * checkLayerUpdates call it before reading their lists.
     */
    final void clearLayers() {
        this.bgManager.applyPendingChanges();
        this.layerManager.applyPendingChanges();
    }

    public final void setErrorListener(OnBridaTixSDKErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public final void setPreviewProgressListener(OnPreviewProgressListener previewProgressListener) {
        this.previewProgressListener = previewProgressListener;
    }

    /**
     * Body of the render thread. The order matters: the EGL context must be current before any GL
     * call, and Looper.prepare must run before the handler is created. Looper.loop then blocks and
     * dispatches messages until quitLooper stops it. On any setup exception the waiter is woken,
     * error 1200 is reported, and the finally block tears down layers, buffers, EGL objects and
     * the convert thread.
     */
    @Override
    public final void run() {
        try {
            this.eglCore = new EglCore(0);
            this.eglSurface = new OffscreenSurface(this.eglCore, this.compWidth, this.compHeight);
            this.eglSurface.createSurface();
            this.eglSurface.makeCurrent();
            GlViewport.setSize(this.compWidth, this.compHeight);
            GlViewport.apply();
            GlCommon.reset();
            // Prepares a looper for this thread so the RenderHandler created next can run its
            // messages here.
            Looper.prepare();
            this.renderHandler = new RenderHandler(this, this);
            this.initialized = true;
            this.isReady.set(true);
            LayerShader.init();
            LSOLog.d(this.getClass().getName() + " gles context setup. then start init Layer... comp size : " + this.compWidth + " x " + this.compHeight);
            // Wakes start3 only after initialized and isReady are both set, so it reads true.
            this.notifyInitialized();
            this.bgManager.setEndTime(this.endTime);
            this.layerManager.setEndTime(this.endTime);
            Looper.loop();
        } catch (Exception e) {
            // Wakes start3 at once on failure instead of leaving it waiting the full 2000 ms.
            this.notifyInitialized();
            if (this.errorListener != null) {
                this.errorListener.onBridaTixSDKError(1200);
            }

            LSOLog.e(this.getClass().getName() + " runnable is error!!!", e);
        } finally {
            LayerShader.release();
            this.isReady.set(false);
            this.bgManager.release();
            this.layerManager.release();
            this.pendingLayers.clear();
            this.releaseOutputBuffers();
            LayerShader.release();
            this.isReady.set(false);
            if (null != this.eglSurface) {
                this.eglSurface.release();
                this.eglSurface = null;
            }

            if (null != this.eglCore) {
                this.eglCore.release();
                this.eglCore = null;
            }

            // quitSafely lets the convert thread finish messages already due before it stops.
            if (null != this.convertThread) {
                this.convertThread.quitSafely();
                this.convertThread = null;
            }

            this.renderThread = null;
            // Notifies again so a start3 still waiting is released when the thread ends.
            this.notifyInitialized();
        }

        LSOLog.d(this.getClass().getName() + " released... ");
    }

    /**
     * Releases GL readback objects every time. The byte arrays are only dropped when no conversion
     * is running, because the convert thread reads them through these fields.
     */
    final void releaseOutputBuffers() {
        if (this.frameBuffer != null) {
            this.frameBuffer.release();
            this.frameBuffer = null;
        }

        if (this.nv21Converter != null) {
            this.nv21Converter.release();
            this.nv21Converter = null;
        }

        if (!this.convertBusy.get()) {
            this.nv21Buffer = null;
            this.yPlane = null;
            this.uvPlane = null;
            this.yuvOutput = null;
            this.rotateBuffer = null;
            this.rgbaOutput = null;
        }

    }

    /**
     * Advances a pending video background, and is called each pass while backgroundVideoLayer is
     * set. The first call configures and initializes the layer. Once the player is prepared and
     * PlaybackFlags.ready is set, the layer is appended to bgManager and becomes currentLayer.
     * Otherwise it is dropped after 6000 ms or on error, and the listener gets false.
     */
    final void updateBackgroundLayer() {
        if (!this.backgroundVideoLayer.isInitialized()) {
            this.backgroundVideoLayer.setRenderSize(this.compWidth, this.compHeight, this.compWidth, this.compHeight);
            this.backgroundVideoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            this.backgroundVideoLayer.setEndTime(this.endTime);
            this.backgroundVideoLayer.initLayer();
        }

        if (this.backgroundVideoLayer.isPrepared() && PlaybackFlags.ready.get()) {
            // The animation of the first background layer is cleared before the new video is
            // appended.
            if (this.bgManager.getRenderLayers().size() > 0) {
                ((LSOCamLayer) this.bgManager.getRenderLayers().get(0)).setBackgroundAnimation((BackgroundAnimation) null);
            }

            this.bgManager.appendLayer(this.backgroundVideoLayer);
            if (this.backgroundVideoLayer.getMediaPlayer() != null) {
                this.backgroundVideoLayer.setAudioVolume(this.backgroundVolume);
            }

            this.currentLayer = this.backgroundVideoLayer;
            // Clearing the field ends the pending state, so the timeout check below is skipped
            // after a success.
            this.backgroundVideoLayer = null;
            this.settingBackground.set(false);
            if (this.setCompletedListener != null) {
                this.setCompletedListener.onSuccess(true);
            }
        }

        // For example, a request made at 10000 ms that is still not prepared at 16001 ms gives
        // 6001 > 6000 and is abandoned.
        if (this.backgroundVideoLayer != null && (CamUtil.currentTimeMs() - this.backgroundStartTime > 6000L || this.backgroundVideoLayer.isError())) {
            LSOLog.e("set back ground video path time out. release background layer maybe path is error.");
            this.bgManager.removeLayerNow(this.backgroundVideoLayer);
            this.backgroundVideoLayer.releaseLayer();
            this.backgroundVideoLayer = null;
            this.settingBackground.set(false);
            if (this.setCompletedListener != null) {
                this.setCompletedListener.onSuccess(false);
            }
        }

    }

    /**
     * Returns microseconds since the first call, which returns 0. For example, if the first call
     * happens at 1000 ms, firstFrameTime becomes 1000000, and a call at 1040 ms returns 40000.
     * drawFrame calls it several times per frame, so those values can differ slightly.
     */
    final long getTimestamp() {
        long time = this.firstFrameTime;
        long now = CamUtil.currentTimeMs() * 1000L;
        if (time == -1L) {
            this.firstFrameTime = now;
            return 0L;
        } else {
            return now - this.firstFrameTime;
        }
    }

    /**
     * Rotates NV21 output data by the configured output rotation.
     */
    static byte[] rotateOutputData(CamRenderer renderer, byte[] data, int width, int height) {
        // The NV21 input is first split into I420 in rotateBuffer, so data is free to receive the
        // rotated I420 planes.
        YuvUtils.nv21ToI420(data, width, renderer.rotateBuffer, width, width, height);
        int rotation = renderer.outputRotation;
        int stride;
        int rows;
        // For 90 and 270 the sides swap: a 720x1280 frame becomes 1280 wide with 720 rows, so
        // stride and rows take height and width.
        if (rotation == 90) {
            YuvUtils.rotate90(renderer.rotateBuffer, data, width, height);
            stride = height;
            rows = width;
        } else if (rotation != 180) {
            if (rotation != 270) {
                // Any rotation other than 90, 180 or 270, including the default 0, returns the
                // input array as is.
                return data;
            }
            YuvUtils.rotate270(renderer.rotateBuffer, data, width, height);
            stride = height;
            rows = width;
        } else {
            YuvUtils.rotate180(renderer.rotateBuffer, data, width, height);
            stride = width;
            rows = height;
        }
        // Re-interleaves the rotated planes from data back into NV21 in rotateBuffer, which is the
        // array returned; data is left holding I420.
        YuvUtils.i420ToNv21(data, stride, renderer.rotateBuffer, stride, stride, rows);
        return renderer.rotateBuffer;
    }

    /**
     * Applies pending layer changes and reports finished background, add and remove operations.
     */
    static void checkLayerUpdates(CamRenderer renderer) {
        // Runs on the render thread. Pending manager changes are applied first, because the
        // hasAddedLayers and hasRemovedLayers checks below report the result of that step.
        renderer.clearLayers();
        if (renderer.backgroundVideoLayer != null) {
            renderer.updateBackgroundLayer();
        }
        // An image background counts as done once bgManager reports an added layer while
        // pendingLayer is set; the old background loses its animation and the new one becomes
        // current.
        if (renderer.bgManager.hasAddedLayers() && renderer.pendingLayer != null) {
            LSOCamLayer current = renderer.currentLayer;
            if (current != null) {
                current.setBackgroundAnimation((BackgroundAnimation) null);
            }
            renderer.currentLayer = renderer.pendingLayer;
            renderer.pendingLayer = null;
            renderer.settingBackground.set(false);
            OnSetCompletedListener listener = renderer.setCompletedListener;
            if (listener != null) {
                listener.onSuccess(true);
            }
        }
        if (renderer.layerManager.hasRemovedLayers()) {
            OnRemoveCompletedListener listener = renderer.removeListener;
            if (listener != null) {
                listener.onSuccess(true);
            }
        }
        // Any add to layerManager triggers both the deferred surface layer reorder and the report
        // for a pending green or video file. Clearing greenLayer here lets the next add-path
        // request start.
        if (renderer.layerManager.hasAddedLayers()) {
            int index = renderer.addedLayerIndex;
            if (index != -1) {
                renderer.layerManager.applyCommand(new LayerCommand(renderer.indexedLayer, index));
                renderer.addedLayerIndex = -1;
            }
            LSOCamLayer layer = renderer.greenLayer;
            if (layer != null) {
                OnAddPathListener listener = renderer.addPathListener;
                if (listener != null) {
                    listener.onSuccess(layer, true);
                    renderer.addPathListener = null;
                }
                renderer.greenLayer = null;
            }
        }
    }

    /**
     * Renders one frame into every render node and, if requested, reads the frame back for data output.
     */
    static void drawFrame(CamRenderer renderer) {
        // Start of the cost measurement stored at the end in lastRenderCost.
        long startTime = System.currentTimeMillis();
        renderer.clearLayers();
        if (renderer.backgroundVideoLayer != null) {
            renderer.updateBackgroundLayer();
        }
        // Frames are dropped when under 20 ms have passed since the last drawn frame. Pause is
        // checked only after the interval passes, and neither early return updates lastRenderTime.
        if (CamUtil.currentTimeMs() - renderer.lastRenderTime >= 20L) {
            boolean paused = renderer.paused;
            if (paused) {
                return;
            }
        } else {
            LSOLog.w(" two frame render interval less than 30ms. drop this frame.");
            return;
        }
        renderer.lastRenderTime = CamUtil.currentTimeMs();
        // Time is set on both managers before updates so layers advance to the same frame time.
        renderer.eglSurface.makeCurrent();
        GlViewport.setSize(renderer.compWidth, renderer.compHeight);
        GlViewport.apply();
        GlCommon.reset();
        renderer.bgManager.setCurrentTime(renderer.getTimestamp());
        renderer.layerManager.setCurrentTime(renderer.getTimestamp());
        renderer.bgManager.updateAll();
        // only layers that are visible or used by a render node are updated
        Iterator<LSOCamLayer> iterator = renderer.layerManager.getRenderLayers().iterator();
        while (iterator.hasNext()) {
            LSOCamLayer layer = iterator.next();
            if (!layer.isVisibleInPreview()) {
                boolean usedByNode = false;
                // A hidden layer is still updated if any render node lists it, because that node
                // will draw it.
                for (RenderNode node : renderer.renderNodes) {
                    if (node.getLayers().contains(layer)) {
                        usedByNode = true;
                        break;
                    }
                }
                if (!usedByNode) {
                    continue;
                }
            }
            layer.updateFrame();
        }
        for (RenderNode node : renderer.renderNodes) {
            if (node != null) {
                node.makeCurrent();
                GlViewport.setSize(node.getWidth(), node.getHeight());
                // If a node cannot begin drawing, error 1204 is reported, a stop is requested and
                // isReady is cleared; the loop still goes on to the remaining nodes.
                if (!LayerShader.beginDraw(0.0F, 0.0F, 0.0F, 0.0F, 1)) {
                    OnBridaTixSDKErrorListener errorListener = renderer.errorListener;
                    if (errorListener != null) {
                        errorListener.onBridaTixSDKError(1204);
                    }
                    renderer.requestStop();
                    renderer.isReady.set(false);
                    continue;
                }
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                // With showTransform, background layers are drawn transformed first; without it,
                // only the node's own layer list is drawn, without transform.
                boolean showTransform = node.getOption().showTransform;
                if (showTransform) {
                    renderer.bgManager.drawTransformed();
                }
                List<LSOCamLayer> layers = node.getLayers();
                if (layers != null && layers.size() > 0) {
                    for (LSOCamLayer layer : layers) {
                        // A node's layer is drawn only while layerManager still has it in the
                        // render list, so removed layers disappear from every node.
                        if (renderer.layerManager.getRenderLayers().contains(layer)) {
                            if (showTransform) {
                                layer.drawWithTransform();
                                continue;
                            }
                            layer.drawWithoutTransform();
                        }
                    }
                } else {
                    // Nodes with no layer list draw every render layer with its transform.
                    for (int i = 0; i < renderer.layerManager.getRenderLayers().size(); i++) {
                        ((LSOCamLayer) renderer.layerManager.getRenderLayers().get(i)).drawWithTransform();
                    }
                }
                LayerShader.endDraw();
                // Presentation time comes from getTimestamp in microseconds, set before
                // swapBuffers submits the frame.
                node.setPresentationTime(renderer.getTimestamp());
                node.swapBuffers();
            }
        }
        // Clears the offscreen surface after all nodes have been drawn.
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        OnPreviewProgressListener progressListener = renderer.previewProgressListener;
        if (progressListener != null) {
            progressListener.onPreviewProgress(renderer.getTimestamp());
        }
        if (++renderer.frameCount < 5) {
            // no data output on the first frame
            renderer.frameCount = 40;
        } else {
            // The listener and buffer swap happens only while the convert thread is idle, so it
            // never loses its arrays during a conversion.
            if (renderer.formatChanged.get() && !renderer.convertBusy.get()) {
                renderer.formatChanged.set(false);
                renderer.releaseOutputBuffers();
                renderer.outputListener = renderer.pendingOutputListener;
            }
            if (renderer.outputListener != null) {
                // Output sizes are computed only when buffers are missing, at the first output
                // frame or after a release.
                if (renderer.frameBuffer == null) {
                    if (renderer.outSize == LSODataSizeType.TYPE_FULL) {
                        renderer.alignedWidth = renderer.compWidth;
                        renderer.alignedHeight = renderer.compHeight;
                        renderer.outWidth = renderer.compWidth;
                        renderer.outHeight = renderer.compHeight;
                    } else {
                        int height;
                        // The aligned width is fixed and the height follows the composition
                        // aspect. For example, 1080x1920 gives 1920 * 720 / 1080 = 1280 before
                        // CamUtil.alignSize, while outHeight is fixed at 1280.
                        if (renderer.outSize == LSODataSizeType.TYPE_720P) {
                            renderer.alignedWidth = 720;
                            renderer.alignedHeight = CamUtil.alignSize(renderer.compHeight * 720 / renderer.compWidth);
                            renderer.outWidth = 720;
                            height = 1280;
                        } else if (renderer.outSize == LSODataSizeType.TYPE_1080P) {
                            renderer.alignedWidth = 1088;
                            renderer.alignedHeight = CamUtil.alignSize(renderer.compHeight * 1088 / renderer.compWidth);
                            renderer.outWidth = 1088;
                            height = 1920;
                        } else {
                            renderer.alignedWidth = 360;
                            renderer.alignedHeight = CamUtil.alignSize(renderer.compHeight * 360 / renderer.compWidth);
                            renderer.outWidth = 360;
                            height = 640;
                        }
                        renderer.outHeight = height;
                    }
                    int forcedWidth = renderer.forcedWidth;
                    if (forcedWidth != 0) {
                        renderer.alignedWidth = forcedWidth;
                        renderer.alignedHeight = renderer.forcedHeight;
                        renderer.outWidth = forcedWidth;
                        renderer.outHeight = renderer.forcedHeight;
                    }
                    // A composition wider than 9:16, such as 1080x1440, gives 1440 * 720 / 1080 =
                    // 960 before alignment. If the aligned result is below 1280, alignedHeight is
                    // raised to 1280 and an error is logged.
                    if (renderer.alignedHeight < renderer.outHeight) {
                        renderer.alignedHeight = renderer.outHeight;
                        LSOLog.e("set output data maybe error.\u5931\u8d25, \u6216\u8bb8\u9884\u89c8\u4e0d\u662f9:16\u7684\u5206\u8fa8\u7387.size:"
                                + renderer.outWidth + " x " + renderer.alignedHeight);
                    }
                    renderer.frameBuffer = new FrameReader(renderer.alignedWidth, renderer.alignedHeight, renderer.compWidth, renderer.compHeight);
                    renderer.nv21Converter = new RgbaToNv21Converter(renderer.alignedWidth, renderer.alignedHeight);
                    // Readback array size uses the converter's row stride times alignedHeight, and
                    // may differ from alignedWidth * 4 per row.
                    renderer.nv21Buffer = new byte[renderer.nv21Converter.getStride() * renderer.alignedHeight];
                    int width = renderer.outWidth;
                    int height = renderer.outHeight;
                    // Sizes for outWidth x outHeight. At 720x1280: Y plane 921600 bytes, UV plane
                    // 460800, full YUV and rotate buffer 1382400 each, and RGBA 3686400.
                    renderer.yPlane = new byte[width * height];
                    renderer.uvPlane = new byte[width * height / 2];
                    renderer.yuvOutput = new byte[width * height * 3 / 2];
                    renderer.rotateBuffer = new byte[width * height * 3 / 2];
                    renderer.rgbaOutput = new byte[width * height << 2];
                }
                renderer.frameBuffer.bind();
                // The frame is drawn again into the readback framebuffer, holding background
                // layers and either all layers or only the output layers.
                LayerShader.beginDraw(0.0F, 0.0F, 0.0F, 0.0F, 7);
                renderer.bgManager.draw();
                List<LSOCamLayer> layers = renderer.outputLayers;
                if (layers == null) {
                    renderer.layerManager.draw();
                } else {
                    renderer.layerManager.drawLayers(layers);
                }
                LayerShader.endDraw();
                // Readback starts only when no conversion is running, more than 30 ms have passed
                // since lastConvertTime, and readPixels succeeds. Otherwise this frame produces no
                // output data.
                if (!renderer.convertBusy.get() && CamUtil.currentTimeMs() - renderer.lastConvertTime > 30L
                        && renderer.nv21Converter.readPixels(renderer.nv21Buffer)) {
                    // The convert thread is created lazily on the first readback and stopped in
                    // the finally block of run.
                    if (renderer.convertThread == null) {
                        renderer.convertThread = new HandlerThread("RGBAToNV21");
                        renderer.convertThread.start();
                        renderer.convertHandler = new ConvertHandler(renderer, renderer.convertThread.getLooper());
                    }
                    renderer.convertHandler.sendEmptyMessage(0);
                }
                renderer.frameBuffer.unbind();
            }
        }
        synchronized (renderer.costLock) {
            renderer.lastRenderCost = System.currentTimeMillis() - startTime;
        }
    }

    /**
     * Crops the read back RGBA frame to the output size and converts it to the output format.
     */
    static byte[] convertOutputData(CamRenderer renderer) {
        // Cuts an outWidth x outHeight window out of the alignedHeight rows read back. TOP starts
        // at row 0, BOTTOM at the last outHeight rows, and any other alignment is centred. For
        // example, alignedHeight 1440 and outHeight 1280 give offset 160 for BOTTOM and 80 when
        // centred.
        int width = renderer.outWidth;
        int height = renderer.outHeight;
        int offset;
        if (renderer.outAlign == LSODataAlignType.TOP) {
            offset = 0;
        } else if (renderer.outAlign == LSODataAlignType.BOTTOM) {
            offset = renderer.alignedHeight - height;
        } else {
            offset = (renderer.alignedHeight - height) / 2;
        }
        // A negative offset is clamped to row 0.
        int top = offset <= 0 ? 0 : offset;
        // The byte offset is rows times outWidth * 4. At BOTTOM with offset 160 and width 720,
        // copying starts at byte 460800 and takes 720 * 1280 * 4 bytes.
        CamUtil.copyBytes(renderer.nv21Buffer, top * width << 2, renderer.rgbaOutput, 0, width * height << 2);
        if (renderer.outFormat == LSODataFormatType.NV21) {
            byte[] rgba = renderer.rgbaOutput;
            int stride = renderer.outWidth << 2;
            if (rgba != null && stride > 0) {
                // The Y and interleaved UV planes are then joined into yuvOutput: Y first, with UV
                // starting at byte outWidth * outHeight.
                LayerShader.RN12(rgba, stride, renderer.outWidth, renderer.outHeight, renderer.yPlane, renderer.uvPlane);
            }
            CamUtil.copyBytes(renderer.yPlane, 0, renderer.yuvOutput, 0, renderer.outWidth * renderer.outHeight);
            CamUtil.copyBytes(renderer.uvPlane, 0, renderer.yuvOutput, renderer.outWidth * renderer.outHeight,
                    renderer.outWidth * renderer.outHeight / 2);
            return renderer.yuvOutput;
        }
        // NV12 uses the same packing into yuvOutput as NV21, with its planes produced by
        // ColorConverter.rgbaToNv12.
        if (renderer.outFormat == LSODataFormatType.NV12) {
            ColorConverter.rgbaToNv12(renderer.rgbaOutput, renderer.outWidth << 2, renderer.outWidth, renderer.outHeight,
                    renderer.yPlane, renderer.uvPlane);
            CamUtil.copyBytes(renderer.yPlane, 0, renderer.yuvOutput, 0, renderer.outWidth * renderer.outHeight);
            CamUtil.copyBytes(renderer.uvPlane, 0, renderer.yuvOutput, renderer.outWidth * renderer.outHeight,
                    renderer.outWidth * renderer.outHeight / 2);
            return renderer.yuvOutput;
        }
        // YUV420P is built from NV12 and then split into I420 in rotateBuffer, so the returned
        // array is rotateBuffer, not yuvOutput.
        if (renderer.outFormat == LSODataFormatType.YUV420P) {
            ColorConverter.rgbaToNv12(renderer.rgbaOutput, renderer.outWidth << 2, renderer.outWidth, renderer.outHeight,
                    renderer.yPlane, renderer.uvPlane);
            CamUtil.copyBytes(renderer.yPlane, 0, renderer.yuvOutput, 0, renderer.outWidth * renderer.outHeight);
            CamUtil.copyBytes(renderer.uvPlane, 0, renderer.yuvOutput, renderer.outWidth * renderer.outHeight,
                    renderer.outWidth * renderer.outHeight / 2);
            ColorConverter.nv12ToI420(renderer.yuvOutput, renderer.outWidth, renderer.rotateBuffer, renderer.outWidth,
                    renderer.outWidth, renderer.outHeight);
            return renderer.rotateBuffer;
        }
        if (renderer.outFormat == LSODataFormatType.RGBA) {
            byte[] rgba = renderer.rgbaOutput;
            CamUtil.copyBytes(rgba, 0, rgba, 0, renderer.outWidth * renderer.outHeight << 2);
            return renderer.rgbaOutput;
        }
        // Any other format logs and returns the cropped RGBA bytes.
        LSOLog.e("not support this format type:" + renderer.outFormat + " return rgba");
        byte[] rgba = renderer.rgbaOutput;
        CamUtil.copyBytes(rgba, 0, rgba, 0, renderer.outWidth * renderer.outHeight << 2);
        return renderer.rgbaOutput;
    }

    /**
     * Looper.myLooper() is the calling thread's looper, so this stops the render loop only when
     * called on the render thread, which then lets run reach its finally block.
     */
    static void quitLooper() {
        Looper.myLooper().quit();
    }
}

// Stands in for the video SDK (com.lansosdk): a plain renderer stand-in written from its callers.
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live layer renderer behind LSOLayerRender; plain: nothing is drawn. It keeps its layers, render
 * views and settings; layers can be added once start() has run; listeners answer at once.
 */
public class LayerRenderManager {
    private final int renderWidth, renderHeight;
    private final List<LSOCamLayer> layers = new ArrayList<>();
    private final Map<SurfaceTexture, List<LSOCamLayer>> renderViews = new HashMap<>();
    private List<LSOCamLayer> playerOutLayers;
    private LSOCamLayer backGroundLayer;
    private boolean running;
    private LSODataAlignType alignType;
    private int forceOutWidth, forceOutHeight, tempWidth, tempHeight, outAngle;
    private OnBridaTixSDKErrorListener errorListener;
    private OnPreviewProgressListener previewProgressListener;
    private OnPlayerDataOutListener dataOutListener;

    public LayerRenderManager(Context context, int renderWidth, int renderHeight) {
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;
    }

    public boolean start() {
        running = true;
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void release() {
        running = false;
        layers.clear();
        renderViews.clear();
    }

    public void requestRender() {
    }

    public void setDataOutAlignType(LSODataAlignType type) {
        alignType = type;
    }

    public void setForceDataOutSize(int w, int h) {
        forceOutWidth = w;
        forceOutHeight = h;
    }

    public void setPreviewTempSize(int w, int h) {
        tempWidth = w;
        tempHeight = h;
    }

    public void resetPreviewTempSize() {
        tempWidth = 0;
        tempHeight = 0;
    }

    public void setPlayOutDataAngle(int degree) {
        outAngle = degree;
    }

    public long getRenderOneFrameTimeMs() {
        return 0;
    }

    public boolean isContainSurfaceTexture(SurfaceTexture texture) {
        return renderViews.containsKey(texture);
    }

    public void addRenderView(SurfaceTexture texture, int width, int height, List<LSOCamLayer> list, LSORenderViewOption option) {
        renderViews.put(texture, list);
    }

    public void updateRenderView(SurfaceTexture texture, List<LSOCamLayer> list) {
        renderViews.put(texture, list);
    }

    public void removeRenderView(SurfaceTexture texture) {
        renderViews.remove(texture);
    }

    public void setBackGroundImage(String path, OnSetCompletedListener listener) {
        backGroundLayer = new LSOCamLayer(path);
        listener.onSuccess(true);
    }

    public void setBackGroundVideo(String path, float volume, OnSetCompletedListener listener) {
        backGroundLayer = new LSOCamLayer(path);
        listener.onSuccess(true);
    }

    public LSOCamLayer getBackGroundLayer() {
        return backGroundLayer;
    }

    private LSOCamLayer add(String source) {
        LSOCamLayer layer = new LSOCamLayer(source);
        layers.add(layer);
        return layer;
    }

    public LSOCamLayer addGifLayer(String path) {
        return add(path);
    }

    public LSOCamLayer addBitmapLayer(Bitmap bitmap) {
        return add("bitmap");
    }

    public LSOCamLayer addBitmapLayer(String path) {
        return add(path);
    }

    public LSOCamLayer addMVLayer(String colorPath, String maskPath) {
        return add(colorPath);
    }

    public LSOCamLayer addSurfaceLayer(int width, int height, boolean flag, int rotation, boolean isScreen) {
        return add("surface");
    }

    public LSOCamLayer addNv21Layer(int width, int height, int colorFormat) {
        return add("nv21");
    }

    public LSOCamLayer copySurfaceLayer(LSOCamLayer layer) {
        return add("copy");
    }

    public void addGreenFileAsync(String path, OnAddPathListener listener) {
        listener.onSuccess(add(path), true);
    }

    public void addVideoLayerAsync(String path, OnAddPathListener listener) {
        listener.onSuccess(add(path), true);
    }

    public void setLayerPosition(LSOCamLayer layer, int position) {
        if (layers.remove(layer)) {
            layers.add(Math.max(0, Math.min(position, layers.size())), layer);
        }
    }

    public void removeLayer(LSOCamLayer layer, OnRemoveCompletedListener listener) {
        boolean removed = layers.remove(layer);
        if (listener != null) {
            listener.onSuccess(removed);
        }
    }

    public List<LSOCamLayer> getOverLayerList() {
        return layers;
    }

    public void setOverLayList(List<LSOCamLayer> list) {
        layers.clear();
        layers.addAll(list);
    }

    public void setOnPlayerOutLayers(List<LSOCamLayer> list) {
        playerOutLayers = list;
    }

    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public ILayerInterface getTouchPointLayer(float x, float y) {
        return null;
    }

    public void setOnPlayerDataOutListener(LSODataFormatType format, LSODataSizeType size, OnPlayerDataOutListener listener) {
        dataOutListener = listener;
    }

    public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreviewProgressListener(OnPreviewProgressListener listener) {
        previewProgressListener = listener;
    }
}

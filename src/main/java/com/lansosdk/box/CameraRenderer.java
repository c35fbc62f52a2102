/*
 * Runs a camera preview, mixed with background and overlay layers, on one dedicated OpenGL thread.
 * start2 starts run(), which builds the EGL context, an optional window surface and an offscreen
 * surface, a CameraHandler on that thread's looper, the camera layer and a RefreshTask timer, and
 * then loops until the handler quits. Public methods called from other threads only stage work:
 * they fill pending fields, pending layer queues, atomic flags and locked lists, then ask for a
 * render. The static helpers take the renderer and apply that staged state, draw frames and read
 * pixels back. The bytes read back are turned into YUV or RGBA on a separate RGBAToNV21 thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.lansosdk.LanSongAe.yuv.YuvConverter;
import com.lansosdk.LanSongFilter.LanSongFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 录像机OpenGL渲染线程;
 * 
 * 处理创建OpenGL线程,添加绿幕层,本地Layer;
 */
public final class CameraRenderer extends LSOCameraRunnableCallback implements Runnable{

    /**
     * Shared by every instance. start2 joins a thread still stored here for up to 2 s before
     * starting a new one, and the cleanup in run() clears it.
     */
    private static Thread  cameraThread=null;
    
    Context context;
    /**
     * Composition size. The offscreen surface, every layer's comp size, the first drawing phase
     * and FULL data output all use it; switchSurface replaces it with pendingWidth/pendingHeight.
     */
    int compWidth;
    int compHeight;
    /**
     * View size of the window surface. Layers receive both sizes, and a frame is presented at this
     * viewport whenever a window surface exists.
     */
    int viewWidth;
    int viewHeight;
    /**
     * Background layers are prepared and drawn before layerManager in each frame. layerManager
     * holds the camera layer and every overlay.
     */
    LayerList backgroundManager;
    LayerList layerManager;
    CameraLayer cameraLayer;
    SurfaceTexture surfaceTexture;
    /**
     * switchCompositionSurface stages these fields: the new texture, the new comp size
     * (pendingWidth/pendingHeight) and the new view size (textureWidth/textureHeight).
     * switchSurface applies them on the GL thread.
     */
    SurfaceTexture pendingTexture;
    int pendingWidth;
    int pendingHeight;
    int textureWidth;
    int textureHeight;
    CameraHandler           cameraHandler;	      
    EglCore                 eglCore;
    WindowSurface           windowSurface;	     
    OffscreenSurface        offscreenSurface;
    OnLayerTextureOutListener layerTextureOutListener;
    /**
     * Becomes true after the camera layer's first frame, so notifyCameraStarted fires once per
     * run.
     */
    boolean matteInitialized;
    /**
     * start2 waits on this monitor. run() notifies it after setup, on a failed window surface or
     * exception, and at the end of cleanup.
     */
    private final Object waitLock = new Object();
    boolean frontCamera = false;	 //前置还是后置摄像头,
    AtomicBoolean running = new AtomicBoolean(false);
    /**
     * start2 returns this value. It is false when the window surface cannot be created, and true
     * once run() has finished setup.
     */
    private boolean cameraReady = false;
    /**
     * True from the moment switchCompositionSurface stages a new surface until switchSurface
     * applies it. While it is set, further switch requests are ignored.
     */
    AtomicBoolean surfaceChanging = new AtomicBoolean(false);

    /**
     * Marks a camera rebuild or camera switch in progress. changeCamera refuses to act while it is
     * set, and the size rebuild clears it when done.
     */
    volatile boolean switchingComp;
    Thread cameraSwitchThread = null;
    private boolean hitTestAllLayers = false;
    long lastFrameTime = 0;
    private Timer timer = null;
    /**
     * Refresh timer period in milliseconds: 40 normally, and 20 when run() is in test mode.
     */
    private int timerPeriod = 40;
    int timerDelay = 100;
    int unusedCounter = 0;


    // Background
    LSOCamLayer backgroundVideoLayer = null;
    /**
     * Background staging. A video background waits here until updateBackground finds it ready. An
     * image background waits in pendingBackgroundLayer until backgroundManager reports it added.
     * backgroundSetting stays true in between and blocks another request.
     */
    BackgroundVideoLayer pendingBackgroundVideo = null;
    LSOCamLayer pendingBackgroundLayer = null;
    AtomicBoolean backgroundSetting = new AtomicBoolean(false);
    /**
     * Start time in ms of the current video background request, used by the 6000 ms timeout in
     * updateBackground.
     */
    private long backgroundStartTime;
    /**
     * Layer A shows the bitmap from backgroundListener and B the green-matted bitmap from
     * foregroundListener. Both are built on the first refresh in which both listeners return
     * non-null, unrecycled bitmaps.
     */
    BitmapLayer backgroundLayerA,backgroundLayerB;
    
    BackgroundAnimation backgroundAnimation=null;
    private float backgroundVolume=0.0f;

    //队列
    private LinkedList<Runnable> pendingTasks = new LinkedList<>();


    /**
     * surfaceLayerIndex and surfaceLayer hold the z position asked for by addSurfaceLayer, and -1
     * means no reorder is pending. Only one request is kept, so a second call before the first
     * layer is added overwrites it.
     */
    int surfaceLayerIndex = -1;
    LSOCamLayer surfaceLayer = null;
    /**
     * switchSurfaceLayer stages this pair. Once the new layer's surface is ready, it takes the old
     * layer's slot in the draw list.
     */
    SurfaceLayer oldSurfaceLayer;
    SurfaceLayer newSurfaceLayer;

    //绿幕层相关.
    List<LSOCamLayer> greenFileLayers = new ArrayList<>();
    /**
     * Counts video green-file layers for the cap of 10 in addGreenFile. Image green files and
     * addVideoFile layers are not counted, and removeLayer gives slots back.
     */
    private int greenFileCount = 0;   //最多支持10个视频绿幕层;
    /**
     * The single green file or plain video that is in flight. While it is non-null, addGreenFile,
     * addVideoFile and addGreenFiles are refused. applyPendingChanges clears it once layerManager
     * reports additions.
     */
    LSOCamLayer greenFileLayer = null;
    /**
     * Replacement layer list from setLayers. It is guarded by its own monitor and consumed by
     * applyPendingLayers.
     */
    private List<LSOCamLayer> pendingLayers = new ArrayList<>();
    OnCameraSizeChangedListener cameraSizeListener = null;

    long maxDuration = Long.MAX_VALUE;
    AtomicBoolean cameraSizeChanging = new AtomicBoolean(false);

    public boolean testMode = false;// 为true时, 不加载摄像层, 纯背景画面;
    /**
     * Camera frame rate used when a camera layer is built. run() lowers it to 20 if data output
     * was requested before startup.
     */
    int cameraFps = 20;
    OnUserMRBackGroundListener backgroundListener = null;
    OnUserMRForeGroundListener foregroundListener = null;

    /**
     * Frames drawn, guarded by countLock. drawFrame uses it to hold back data output on the first
     * frame.
     */
    int frameCounter =0;
    /**
     * Holds -1 until the first getElapsedTime call, then that call's time in microseconds.
     */
    private long startTime = -1l;


    /**
     * Output pipeline. frameReader renders an output-sized copy of each frame, nv21Converter reads
     * its pixels into scaledBuffer, and the conversion thread turns them into the format chosen by
     * setDataOutput. A null frameReader makes the next output frame recompute sizes and reallocate
     * every buffer.
     */
    FrameReader frameReader = null;
    AtomicBoolean dataOutputRequested = new AtomicBoolean(false);

    /**
     * Degrees. setOutputRotation accepts only 90, 180 or 270, and with any other value rotateNv21
     * returns its input unchanged.
     */
    int outputRotation = 0;
    RgbaToNv21Converter nv21Converter = null;
    HandlerThread  rgbaThread;
    RgbaToNv21Handler rgbaHandler;

    /**
     * outputWidth/outputHeight size the rendered read-back area. dataWidth/dataHeight size the
     * delivered frame, which readOutputData cuts from that area according to outputAlign.
     */
    int outputWidth;
    int outputHeight;
    int dataWidth;
    int dataHeight;

    byte[] scaledBuffer = null;
    byte[] yBuffer = null;
    byte[] uvBuffer = null;
    byte[] nv21Buffer = null;
    byte[] rotateBuffer = null;
    byte[] rgbaBuffer = null;
    OnPlayerDataOutListener dataOutListener = null;
    LSODataFormatType outputFormat = LSODataFormatType.NV21;
    LSODataSizeType outputSize = LSODataSizeType.TYPE_720P;
    LSODataAlignType outputAlign = LSODataAlignType.BOTTOM;
    /**
     * Listener from setDataOutput. drawFrame moves it into dataOutListener when it sees
     * dataOutputRequested.
     */
    OnPlayerDataOutListener pendingDataListener = null;

    /**
     * Size from setPresetOutputSize. A value of 0 means none; any other value overrides the size
     * chosen by outputSize.
     */
    int presetWidth=0, presetHeight=0;

    /**
     * drawFrame renders only while this is set and clears it after drawing. A dropped camera frame
     * leaves it set for the next pass.
     */
    AtomicBoolean refreshRequested = new AtomicBoolean(false);
    Object countLock = new Object();

    /**
     * While this is set, releaseBuffers keeps the byte arrays and drawFrame starts no new
     * read-back.
     */
    AtomicBoolean keepBuffers = new AtomicBoolean(false);

    long lastConvertTime = -1l;

    /**
     * Static, and true while no render thread holds GL resources. run() clears it on entry and
     * sets it again after cleanup, and start2 polls it.
     */
    static AtomicBoolean released = new AtomicBoolean(true);

public CameraRenderer(Context context, int width, int height)
{
	 this.context = context;
     	
	 compWidth = width;
     compHeight = height;
     // The view size starts equal to the comp size until setSurfaceTexture or a surface switch
     // supplies the real view.
     viewWidth = compWidth;
     viewHeight = compHeight;
     
     backgroundManager = new LayerList();
     layerManager = new LayerList();

     // Camera sizes are prepared from the composition size before any camera layer is built.
     CameraLayer.prepareSizes(context, compWidth, compHeight);
}

    /**
     * 设备是否有前置摄像头;
     * 
     * @return true有, false没有;
     */
    private static boolean hasFrontCamera(){
    	// Scans every camera for one facing front. Any exception from the camera query counts as
    	// no front camera.
    	try {
			Camera.CameraInfo info = new Camera.CameraInfo();
		
			int numberOfCameras = Camera.getNumberOfCameras();
			
			for (int i = 0; i < numberOfCameras; i++)
			{
			    Camera.getCameraInfo(i, info);
				        
			    if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
			    	return true;
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 return false;
    }
   
	/**
     * 退出handler;
     */
    final void quitHandler(){
        if(cameraHandler!=null){
            cameraHandler.quit();
        }
    }
 
    /**
             *  根据 isMatting 是否去绿幕;
     * 
     * @param listener 添加绿幕文件后的监听器;
     * @param isMatting  true, 扣绿; false, 不扣绿;
     */
    private void prepareGreenLayer(OnAddPathListener listener, boolean isMatting){
        // The listener is parked now and fired later by applyPendingChanges, once layerManager
        // reports the layer added.
        if (greenFileLayer!=null) {
            setPendingAddListener(listener);
            greenFileLayer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);

            // Large sources are scaled. A 1920x1080 layer (2,073,600 px) in a 720x1280 comp
            // (921,600 px) gets VIDEO_SCALE_TYPE, while a 640x360 layer keeps ORIGINAL.
            if (greenFileLayer.layerHeight * greenFileLayer.layerWidth > compWidth*compHeight ) {
                greenFileLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
            }else{
                greenFileLayer.setScaleType(LSOScaleType.ORIGINAL);
            }
            greenFileLayer.setContext(context);
            greenFileLayer.setMaxDuration(Long.MAX_VALUE);
            // Green files get matting level 80 with yellow hold. addVideoFile passes false, so its
            // picture is drawn without matting.
            if (isMatting) {
                greenFileLayer.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
                greenFileLayer.setGreenMattingLevel(80);
                greenFileLayer.setGreenMattingHoldYellow(true);
            }
             greenFileLayer.setLooping(true);              
             layerManager.addPendingLayer(greenFileLayer);

            cameraHandler.requestRender();    
        }else{
            // Nothing was staged, so the listener hears of failure straight away.
            if (listener!=null) {
                listener.onSuccess(null,false);
            }
        }
    }
    
    
    /**
     * Builds a green-matted, looping layer for an image or video path and queues it for adding. It
     * returns null when the image fails to load, the media fails to prepare or has no video track,
     * or VideoLayer throws. Unlike addGreenFile it never touches greenFileCount.
     */
    private LSOCamLayer createLayerFromPath(String path){
    	
    	  LSOCamLayer retLayer=null;
    	  if(FileUtils.isImageFile(path)){
    		  BitmapSource bs=new BitmapSource(path);
    		  if(bs.load()){
    			  retLayer=new ImageLayer(bs, (byte) 0);
    		  }}else{
    			  MediaReader vr=new MediaReader(path);
    			  if(vr.prepare()){
    				  if(vr.hasVideo()){
						
    					try {
							retLayer=new VideoLayer(context,vr);
						} catch (Exception e) {
							
							LSOLog.e("addGreenFileAsync  error.",e);
						}
    				  }
    			  }
    		  }
    	  
    	  if( retLayer!=null){
    		  
    		  retLayer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
     		  if (retLayer.layerHeight * retLayer.layerWidth > compWidth*compHeight ) {
     			  retLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
              }else{
            	  retLayer.setScaleType(LSOScaleType.ORIGINAL);
              }
 			  retLayer.setContext(context);
 			  retLayer.setMaxDuration(Long.MAX_VALUE);
 			  retLayer.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
      		  retLayer.setGreenMattingLevel(80);
     		  retLayer.setGreenMattingHoldYellow(true);
 			  retLayer.setLooping(true);
 			  layerManager.addPendingLayer(retLayer);
    	  }
    	  return retLayer;
    }

    /**
     * 按输出角度旋转NV21数据;
     */
    static byte[] rotateNv21(CameraRenderer renderer, byte[] data, int width, int height) {
        // Unpacks the semi-planar frame into rotateBuffer, rotates it back into data, then repacks
        // it into rotateBuffer. rotateBuffer must therefore already hold width*height*3/2 bytes,
        // which drawFrame allocates, and the input array is overwritten.
        YuvConverter.toPlanar(data, width, renderer.rotateBuffer, width, width, height);
        int rotation = renderer.outputRotation;
        int stride;
        // For 90 and 270 the rows become height bytes wide: a 720x1280 frame comes out with
        // 1280-byte rows and 720 of them.
        if (rotation == 90) {
            YuvConverter.rotate90(renderer.rotateBuffer, data, width, height);
            stride = height;
        } else if (rotation != 180) {
            if (rotation != 270) {
                // Any rotation other than 90, 180 or 270 returns the input untouched, with nothing
                // written.
                return data;
            }
            YuvConverter.rotate270(renderer.rotateBuffer, data, width, height);
            stride = height;
        } else {
            // For 180 the final repack gets stride=width and width=height, so a 720x1280 frame
            // keeps 720-byte rows and 1280 of them.
            YuvConverter.rotate180(renderer.rotateBuffer, data, width, height);
            stride = width;
            width = height;
        }
        YuvConverter.toSemiPlanar(data, stride, renderer.rotateBuffer, stride, stride, width);
        return renderer.rotateBuffer;
    }

    /**
     * Drops this renderer's reference to the camera-switch thread.
     */
    static Thread clearSwitchThread(CameraRenderer renderer) {
        renderer.cameraSwitchThread = null;
        return null;
    }

    /**
     * 在GL线程中应用挂起的背景,层和摄像头尺寸的变化;
     */
    static void applyPendingChanges(CameraRenderer renderer) {
        // Queued adds and removes in both layer lists are applied before any check below reads
        // them.
        renderer.flushLayers();
        if (renderer.pendingBackgroundVideo != null) {
            renderer.updateBackground();
        }
        // An image background from setBackgroundBitmapPath is promoted once backgroundManager has
        // added layers. The previous background gets the animation attached first, and the parked
        // set listener hears success.
        if (renderer.backgroundManager.hasAddedLayers() && renderer.pendingBackgroundLayer != null) {
            LSOCamLayer layer = renderer.backgroundVideoLayer;
            if (layer != null) {
                layer.attachAnimation(renderer.backgroundAnimation);
            }
            renderer.backgroundVideoLayer = renderer.pendingBackgroundLayer;
            renderer.pendingBackgroundLayer = null;
            renderer.backgroundSetting.set(false);
            renderer.notifySetCompleted(true);
        }
        SurfaceLayer newLayer = renderer.newSurfaceLayer;
        // The new surface layer takes the old one's draw position. When the old one is null or not
        // listed (indexOf returns -1), the new layer goes to index 0.
        if (newLayer != null && newLayer.isSurfaceReady()) {
            int index;
            if (renderer.oldSurfaceLayer != null) {
                index = renderer.layerManager.getDrawList().indexOf(renderer.oldSurfaceLayer);
                renderer.layerManager.getDrawList().remove(renderer.oldSurfaceLayer);
            } else {
                index = 0;
            }
            int insertIndex = index < 0 ? 0 : index;
            renderer.layerManager.getDrawList().add(insertIndex, renderer.newSurfaceLayer);
            renderer.oldSurfaceLayer = null;
            renderer.newSurfaceLayer = null;
        }
        // Camera size rebuild. The camera layer is recreated so it picks up the new static
        // CameraLayer.sizeType, and it keeps its matting type and level, its facing, the
        // texture-out listener and its draw position.
        if (renderer.cameraSizeChanging.get()) {
            LSOGreenMattingType type = LSOGreenMattingType.NONE;
            // Level 80 is the fallback when no camera layer exists. It is applied to the new layer
            // only if the type is not NONE.
            int level = 80;
            CameraLayer cameraLayer = renderer.cameraLayer;
            if (cameraLayer != null) {
                type = cameraLayer.getGreenMattingType();
                level = renderer.cameraLayer.getGreenMattingLevel();
            }
            int index;
            if (renderer.layerManager.getDrawList().contains(renderer.cameraLayer)) {
                index = renderer.layerManager.getDrawList().indexOf(renderer.cameraLayer);
            } else {
                index = 0;
            }
            renderer.layerManager.removeLayer(renderer.cameraLayer);
            renderer.frontCamera = renderer.cameraLayer.isFrontCamera();
            renderer.cameraLayer = null;
            // The window surface is made current before the new camera layer initialises its GL
            // resources.
            WindowSurface windowSurface = renderer.windowSurface;
            if (windowSurface != null) {
                windowSurface.makeCurrent();
            }
            (renderer.cameraLayer = new CameraLayer(renderer.context, renderer.cameraHandler, renderer.compWidth,
                    renderer.compHeight, renderer.frontCamera, renderer.cameraFps))
                    .setCompSize(renderer.compWidth, renderer.compHeight, renderer.viewWidth, renderer.viewHeight);
            renderer.cameraLayer.initLayer();
            renderer.cameraLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            renderer.cameraLayer.setGreenMattingType(type);
            if (type != LSOGreenMattingType.NONE) {
                renderer.cameraLayer.setGreenMattingLevel(level);
            }
            renderer.cameraLayer.restoreSettings();
            renderer.cameraLayer.setOnLayerTextureOutListener(renderer.layerTextureOutListener);
            renderer.cameraLayer.startPreview();
            // The index was taken before removal. An index equal to the list size appends the layer;
            // one beyond that goes to 0.
            int insertIndex = index < 0 || index > renderer.layerManager.getDrawList().size() ? 0 : index;
            renderer.layerManager.getDrawList().add(insertIndex, renderer.cameraLayer);
            renderer.cameraSizeChanging.set(false);
            renderer.switchingComp = false;
            OnCameraSizeChangedListener listener = renderer.cameraSizeListener;
            if (listener != null) {
                listener.onCameraSize(renderer.cameraLayer.cameraWidth, renderer.cameraLayer.cameraHeight);
            }
        }
        // Removed layers force a redraw, and the pending remove listener is notified.
        if (renderer.layerManager.hasRemovedLayers()) {
            renderer.refreshRequested.set(true);
            renderer.notifyRemoveCompleted();
        }
        // A staged surface layer that was not yet ready above is initialised here, so a later pass
        // can swap it in.
        SurfaceLayer pendingSurfaceLayer = renderer.newSurfaceLayer;
        if (pendingSurfaceLayer != null) {
            pendingSurfaceLayer.initLayer();
        }
        if (renderer.layerManager.hasAddedLayers()) {
            int index = renderer.surfaceLayerIndex;
            // The z order requested through addSurfaceLayer is applied only once layers have
            // actually been added, and then it is cleared.
            if (index != -1) {
                renderer.layerManager.applyCommand(new LayerCommand(renderer.surfaceLayer, index));
                renderer.surfaceLayerIndex = -1;
            }
            // For a batch from addGreenFiles, only its first layer is reported to the listener.
            // The return skips the report for a single green file.
            if (renderer.greenFileLayers.size() > 0) {
                renderer.notifyAddCompleted(renderer.greenFileLayers.get(0));
                renderer.greenFileLayers.clear();
                return;
            }
            LSOCamLayer layer = renderer.greenFileLayer;
            if (layer != null) {
                renderer.notifyAddCompleted(layer);
                renderer.greenFileLayer = null;
            }
        }
    }

    /**
     * 在GL线程中切换显示的Surface;
     */
    static void switchSurface(CameraRenderer renderer) {
        // The switch happens only when a texture is staged and both staged view sizes are
        // positive. Otherwise surfaceChanging stays set.
        renderer.flushLayers();
        if (renderer.surfaceChanging.get()) {
            SurfaceTexture texture = renderer.pendingTexture;
            if (texture != null && renderer.textureHeight > 0 && renderer.textureWidth > 0) {
                // The EGL window surface is rebuilt only for a different SurfaceTexture. The same
                // texture with new sizes only updates the dimensions.
                if (texture != renderer.surfaceTexture) {
                    WindowSurface windowSurface = renderer.windowSurface;
                    if (windowSurface != null) {
                        windowSurface.release();
                        renderer.windowSurface = null;
                    }
                    // On failure the EGL core is released, error 1202 is reported and
                    // surfaceChanging stays true, so later switch requests are refused.
                    if (!(renderer.windowSurface = new WindowSurface(renderer.eglCore, new Surface(renderer.pendingTexture))).createSurface()) {
                        EglCore eglCore = renderer.eglCore;
                        if (eglCore != null) {
                            eglCore.release();
                            renderer.eglCore = null;
                        }
                        LSOLog.e(renderer.getClass().getName() + " build window surface error.");
                        renderer.notifyError(1202);
                        return;
                    }
                    renderer.surfaceTexture = texture;
                }
                renderer.compWidth = renderer.pendingWidth;
                renderer.compHeight = renderer.pendingHeight;
                renderer.viewWidth = renderer.textureWidth;
                renderer.viewHeight = renderer.textureHeight;
                renderer.windowSurface.makeCurrent();
                GlViewport.setViewport(renderer.viewWidth, renderer.viewHeight);
                GlCommon.reset();
                GlCommon.clear(16384);
                // Every drawn layer gets the new comp and view sizes while the layerManager
                // monitor is held.
                synchronized (renderer.layerManager) {
                    for (LSOCamLayer layer : renderer.layerManager.getDrawList()) {
                        layer.setCompSize(renderer.compWidth, renderer.compHeight, renderer.viewWidth, renderer.viewHeight);
                    }
                }
                renderer.surfaceChanging.set(false);
            }
        }
    }

    /**
     * 在GL线程中绘制一帧, 并按需读取输出数据;
     */
    static void drawFrame(CameraRenderer renderer) {
        // Each pass first repeats the list flush, the video background check and the surface-layer
        // swap that applyPendingChanges also does.
        renderer.flushLayers();
        if (renderer.pendingBackgroundVideo != null) {
            renderer.updateBackground();
        }
        SurfaceLayer newLayer = renderer.newSurfaceLayer;
        if (newLayer != null && newLayer.isSurfaceReady()) {
            int index;
            if (renderer.oldSurfaceLayer != null) {
                index = renderer.layerManager.getDrawList().indexOf(renderer.oldSurfaceLayer);
                renderer.layerManager.getDrawList().remove(renderer.oldSurfaceLayer);
            } else {
                index = 0;
            }
            int insertIndex = index < 0 ? 0 : index;
            renderer.layerManager.getDrawList().add(insertIndex, renderer.newSurfaceLayer);
            renderer.oldSurfaceLayer = null;
            renderer.newSurfaceLayer = null;
        }
        CameraLayer cameraLayer = renderer.cameraLayer;
        // A camera layer whose texture is not ready drops the whole pass before refreshRequested
        // is checked, so the refresh is retried on the next call.
        if (cameraLayer != null && !cameraLayer.isReady()) {
            LSOLog.w("camera texture not ready . drop this frame.");
            return;
        }
        if (renderer.refreshRequested.get()) {
            OnUserMRBackGroundListener backgroundListener = renderer.backgroundListener;
            // Both listeners must be set and both bitmaps must be live. Otherwise the previous
            // bitmaps stay on screen.
            if (backgroundListener != null && renderer.foregroundListener != null) {
                Bitmap background = backgroundListener.onGetBitmapOnGPU(renderer.getElapsedTime());
                Bitmap foreground = renderer.foregroundListener.onGetBitmapOnGPU(renderer.getElapsedTime());
                if (background != null && foreground != null && !background.isRecycled() && !foreground.isRecycled()) {
                    BitmapLayer layerA = renderer.backgroundLayerA;
                    // After the first build only the bitmaps are replaced.
                    if (layerA != null && renderer.backgroundLayerB != null) {
                        layerA.updateBitmap(background);
                        renderer.backgroundLayerB.updateBitmap(foreground);
                    } else {
                        (renderer.backgroundLayerA = new BitmapLayer(background)).setContext(renderer.context);
                        renderer.backgroundLayerA.setCompSize(renderer.compWidth, renderer.compHeight, renderer.viewWidth, renderer.viewHeight);
                        renderer.backgroundLayerA.setMaxDuration(renderer.maxDuration);
                        renderer.backgroundLayerA.initLayer();
                        renderer.backgroundLayerA.setTouchEnable(false);
                        (renderer.backgroundLayerB = new BitmapLayer(foreground)).setContext(renderer.context);
                        renderer.backgroundLayerB.setCompSize(renderer.compWidth, renderer.compHeight, renderer.viewWidth, renderer.viewHeight);
                        renderer.backgroundLayerB.setMaxDuration(renderer.maxDuration);
                        renderer.backgroundLayerB.initLayer();
                        renderer.backgroundLayerB.setGreenMattingType(LSOGreenMattingType.GREEN_MATTING);
                        renderer.backgroundLayerB.setGreenMattingLevel(80);
                        renderer.backgroundLayerB.setTouchEnable(false);
                        // The first build clears the draw list and rebuilds it as background
                        // bitmap, then camera, then matted foreground bitmap. Any other drawn
                        // layers are dropped from it.
                        renderer.layerManager.getDrawList().clear();
                        renderer.layerManager.addLayer(renderer.backgroundLayerA);
                        renderer.layerManager.addLayer(renderer.cameraLayer);
                        renderer.layerManager.addLayer(renderer.backgroundLayerB);
                    }
                }
            }
            renderer.lastFrameTime = FileUtils.currentTimeMs();
            renderer.refreshRequested.set(false);
            WindowSurface windowSurface = renderer.windowSurface;
            if (windowSurface != null) {
                windowSurface.makeCurrent();
            } else {
                renderer.offscreenSurface.makeCurrent();
            }
            // First phase, at comp size: every layer of both lists is prepared and updated with a
            // timestamp in microseconds.
            GlViewport.setViewport(renderer.compWidth, renderer.compHeight);
            GlViewport.clear();
            renderer.backgroundManager.prepareFrame(renderer.getElapsedTime());
            renderer.layerManager.prepareFrame(renderer.getElapsedTime());
            renderer.backgroundManager.updateFrame();
            renderer.layerManager.updateFrame();
            CameraLayer camera = renderer.cameraLayer;
            // Reported once, after the camera layer has delivered its first frame.
            if (camera != null && camera.firstFrameReady && !renderer.matteInitialized) {
                renderer.matteInitialized = true;
                renderer.notifyCameraStarted();
            }
            WindowSurface drawSurface = renderer.windowSurface;
            int width;
            int height;
            // Second phase: draws to the window at view size, or to the offscreen surface at comp
            // size when there is no window.
            if (drawSurface != null) {
                drawSurface.makeCurrent();
                width = renderer.viewWidth;
                height = renderer.viewHeight;
            } else {
                renderer.offscreenSurface.makeCurrent();
                width = renderer.compWidth;
                height = renderer.compHeight;
            }
            GlViewport.setViewport(width, height);
            GlViewport.clear();
            // If the shader cannot start, error 1204 is reported, the handler is told to quit and
            // running drops to false. From then on the add methods stop accepting layers.
            if (!LayerShader.begin(0.0F, 0.0F, 0.0F, 0.0F, 1)) {
                renderer.notifyError(1204);
                renderer.quitHandler();
                renderer.running.set(false);
                return;
            }
            // With a background animation, the background layers are drawn from the last index to
            // the first, using their animated draw.
            if (renderer.backgroundAnimation != null) {
                for (int index = renderer.backgroundManager.getDrawList().size() - 1; index >= 0; index--) {
                    renderer.backgroundManager.getDrawList().get(index).drawAnimated();
                }
            } else {
                renderer.backgroundManager.draw();
            }
            renderer.layerManager.draw();
            LayerShader.end();
            WindowSurface presentSurface = renderer.windowSurface;
            // Only a window surface is presented. Offscreen frames are used only by the read-back
            // below.
            if (presentSurface != null) {
                presentSurface.setPresentationTime(renderer.getElapsedTime());
                renderer.windowSurface.swapBuffers();
            }
            GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
            GLES20.glClear(16640);
            renderer.notifyProgress(renderer.getElapsedTime());
            // Frame counting and the whole output path run while countLock is held.
            synchronized (renderer.countLock) {
                //跳过第一帧, 之后才输出数据;
                if (++renderer.frameCounter < 5) {
                    // The first frame makes the counter 1 and this jumps it to 40, so only that
                    // frame skips output. Later values start at 41 and keep growing. After int
                    // overflow the counter turns negative, is reset to 40, and that one frame is
                    // skipped as well.
                    renderer.frameCounter = 40;
                } else {
                    // A new setDataOutput request frees the old reader, the converter and (unless
                    // keepBuffers is set) the buffers, so the block below reallocates for the new
                    // size and format. A null listener ends output.
                    if (renderer.dataOutputRequested.get()) {
                        renderer.dataOutputRequested.set(false);
                        renderer.releaseBuffers();
                        renderer.dataOutListener = renderer.pendingDataListener;
                    }
                    if (renderer.dataOutListener != null) {
                        if (renderer.frameReader == null) {
                            // FULL outputs the comp size as it is. The presets fix the width and
                            // scale the height by the comp aspect. For example, a 1080x1920 comp
                            // at 720P gives 1920*720/1080 = 1280 before alignUp, with a 720x1280
                            // delivered frame.
                            if (renderer.outputSize == LSODataSizeType.TYPE_FULL) {
                                int fullWidth = renderer.outputWidth = renderer.compWidth;
                                int fullHeight = renderer.outputHeight = renderer.compHeight;
                                renderer.dataWidth = fullWidth;
                                renderer.dataHeight = fullHeight;
                            } else if (renderer.outputSize == LSODataSizeType.TYPE_720P) {
                                renderer.outputWidth = 720;
                                renderer.outputHeight = FileUtils.alignUp(renderer.compHeight * 720 / renderer.compWidth);
                                renderer.dataWidth = 720;
                                renderer.dataHeight = 1280;
                            } else if (renderer.outputSize == LSODataSizeType.TYPE_1080P) {
                                renderer.outputWidth = 1088;
                                renderer.outputHeight = FileUtils.alignUp(renderer.compHeight * 1088 / renderer.compWidth);
                                renderer.dataWidth = 1088;
                                renderer.dataHeight = 1920;
                            } else {
                                renderer.outputWidth = 360;
                                renderer.outputHeight = FileUtils.alignUp(renderer.compHeight * 360 / renderer.compWidth);
                                renderer.dataWidth = 360;
                                renderer.dataHeight = 640;
                            }
                            // A preset size replaces both the rendered and the delivered size, so
                            // readOutputData cuts no rows.
                            int presetWidth = renderer.presetWidth;
                            if (presetWidth != 0) {
                                renderer.outputWidth = presetWidth;
                                int presetHeight = renderer.outputHeight = renderer.presetHeight;
                                renderer.dataWidth = presetWidth;
                                renderer.dataHeight = presetHeight;
                            }
                            int outHeight = renderer.outputHeight;
                            int dataHeight = renderer.dataHeight;
                            // A comp flatter than the delivered frame yields too few rows. A
                            // square comp at 720P computes 720 before alignUp; a result under 1280
                            // is raised to 1280 and the mismatch is logged.
                            if (outHeight < dataHeight) {
                                renderer.outputHeight = dataHeight;
                                LSOLog.e("set output data maybe error.\u5931\u8d25, \u6216\u8bb8\u9884\u89c8\u4e0d\u662f9:16\u7684\u5206\u8fa8\u7387.size:"
                                        + renderer.dataWidth + " x " + renderer.outputHeight);
                            }
                            renderer.frameReader = new FrameReader(renderer.outputWidth, renderer.outputHeight, renderer.compWidth, renderer.compHeight);
                            if (renderer.nv21Converter == null) {
                                renderer.nv21Converter = new RgbaToNv21Converter(renderer.outputWidth, renderer.outputHeight);
                            }
                            // scaledBuffer holds the converter's rows at its stride, and the other
                            // buffers each hold one delivered frame. At 720x1280 that is 921,600
                            // bytes for Y, 460,800 for chroma, 1,382,400 each for NV21 and
                            // rotation, and 3,686,400 for RGBA.
                            renderer.scaledBuffer = new byte[renderer.nv21Converter.getStride() * renderer.outputHeight];
                            int bufferWidth = renderer.dataWidth;
                            int bufferHeight = renderer.dataHeight;
                            renderer.yBuffer = new byte[bufferWidth * bufferHeight];
                            renderer.uvBuffer = new byte[bufferWidth * bufferHeight / 2];
                            renderer.nv21Buffer = new byte[bufferWidth * bufferHeight * 3 / 2];
                            renderer.rotateBuffer = new byte[bufferWidth * bufferHeight * 3 / 2];
                            renderer.rgbaBuffer = new byte[bufferWidth * bufferHeight << 2];
                        }
                        // The output copy of the frame is drawn into the reader's target at output
                        // size, apart from the visible frame.
                        renderer.frameReader.bind();
                        LayerShader.begin(0.0F, 0.0F, 0.0F, 0.0F, 7);
                        renderer.backgroundManager.drawForOutput();
                        renderer.layerManager.drawForOutput();
                        LayerShader.end();
                        // Pixels are read only when more than 30 ms have passed since
                        // lastConvertTime and keepBuffers is clear. A successful read posts
                        // message 0 to the conversion thread, which is created the first time.
                        if (!renderer.keepBuffers.get() && FileUtils.currentTimeMs() - renderer.lastConvertTime > 30L
                                && renderer.nv21Converter.readPixels(renderer.scaledBuffer)) {
                            if (renderer.rgbaThread == null) {
                                (renderer.rgbaThread = new HandlerThread("RGBAToNV21")).start();
                                renderer.rgbaHandler = new RgbaToNv21Handler(renderer, renderer.rgbaThread.getLooper());
                            }
                            renderer.rgbaHandler.sendEmptyMessage(0);
                        }
                        renderer.frameReader.unbind();
                    }
                }
                return;
            }
        }
    }
    
    /**
     * Reads the static size type, so it reflects the last setCameraSizeType call from any
     * instance.
     */
    public static LSOCameraSizeType getCameraSizeType(){
    	return CameraLayer.sizeType;
    }

    /**
     * 按对齐方式裁剪RGBA数据, 并转换为设定的输出格式;
     */
    static byte[] readOutputData(CameraRenderer renderer) {
        // Cuts dataHeight rows out of the read-back rows according to outputAlign. With
        // outputHeight 1440, dataHeight 1280 and width 720, BOTTOM skips 160 rows (160*720*4 =
        // 460,800 bytes), the centred case skips 80 and TOP skips none.
        int width = renderer.dataWidth;
        int height = renderer.dataHeight;
        int offset;
        if (renderer.outputAlign == LSODataAlignType.TOP) {
            offset = 0;
        } else if (renderer.outputAlign == LSODataAlignType.BOTTOM) {
            offset = renderer.outputHeight - height;
        } else {
            offset = (renderer.outputHeight - height) / 2;
        }
        // A negative offset, which occurs when outputHeight is below dataHeight, is clamped to 0.
        int rowOffset = offset <= 0 ? 0 : offset;
        FileUtils.copyBytes(renderer.scaledBuffer, rowOffset * width << 2, renderer.rgbaBuffer, 0, width * height << 2);
        // NV21 and NV12 both split the RGBA rows into yBuffer and uvBuffer, then place the Y plane
        // and the width*height/2 chroma bytes back to back in nv21Buffer. The two differ only in
        // the conversion routine.
        if (renderer.outputFormat == LSODataFormatType.NV21) {
            byte[] rgba = renderer.rgbaBuffer;
            int rgbaWidth = renderer.dataWidth;
            int stride = rgbaWidth << 2;
            int rgbaHeight = renderer.dataHeight;
            byte[] yPlane = renderer.yBuffer;
            byte[] uvPlane = renderer.uvBuffer;
            if (rgba != null && stride > 0) {
                LayerShader.RN12(rgba, stride, rgbaWidth, rgbaHeight, yPlane, uvPlane);
            }
            FileUtils.copyBytes(renderer.yBuffer, 0, renderer.nv21Buffer, 0, renderer.dataWidth * renderer.dataHeight);
            byte[] uv = renderer.uvBuffer;
            byte[] out = renderer.nv21Buffer;
            int outWidth = renderer.dataWidth;
            int outHeight = renderer.dataHeight;
            FileUtils.copyBytes(uv, 0, out, outWidth * outHeight, outWidth * outHeight / 2);
            return renderer.nv21Buffer;
        }
        if (renderer.outputFormat == LSODataFormatType.NV12) {
            byte[] rgba = renderer.rgbaBuffer;
            int rgbaWidth = renderer.dataWidth;
            YuvConverter.rgbaToYuv(rgba, rgbaWidth << 2, rgbaWidth, renderer.dataHeight, renderer.yBuffer, renderer.uvBuffer);
            FileUtils.copyBytes(renderer.yBuffer, 0, renderer.nv21Buffer, 0, renderer.dataWidth * renderer.dataHeight);
            byte[] uv = renderer.uvBuffer;
            byte[] out = renderer.nv21Buffer;
            int outWidth = renderer.dataWidth;
            int outHeight = renderer.dataHeight;
            FileUtils.copyBytes(uv, 0, out, outWidth * outHeight, outWidth * outHeight / 2);
            return renderer.nv21Buffer;
        }
        // YUV420P first builds the same two-part layout, then slice120 splits it into
        // rotateBuffer, and rotateBuffer is returned instead.
        if (renderer.outputFormat == LSODataFormatType.YUV420P) {
            byte[] rgba = renderer.rgbaBuffer;
            int rgbaWidth = renderer.dataWidth;
            YuvConverter.rgbaToYuv(rgba, rgbaWidth << 2, rgbaWidth, renderer.dataHeight, renderer.yBuffer, renderer.uvBuffer);
            FileUtils.copyBytes(renderer.yBuffer, 0, renderer.nv21Buffer, 0, renderer.dataWidth * renderer.dataHeight);
            byte[] uv = renderer.uvBuffer;
            byte[] out = renderer.nv21Buffer;
            int outWidth = renderer.dataWidth;
            int outHeight = renderer.dataHeight;
            FileUtils.copyBytes(uv, 0, out, outWidth * outHeight, outWidth * outHeight / 2);
            byte[] semiPlanar = renderer.nv21Buffer;
            int sliceWidth = renderer.dataWidth;
            LayerShader.slice120(semiPlanar, sliceWidth, renderer.rotateBuffer, sliceWidth, sliceWidth, renderer.dataHeight);
            return renderer.rotateBuffer;
        }
        // RGBA, and any unsupported format after it is logged, returns rgbaBuffer as cut above.
        if (renderer.outputFormat == LSODataFormatType.RGBA) {
            byte[] rgba = renderer.rgbaBuffer;
            FileUtils.copyBytes(rgba, 0, rgba, 0, renderer.dataWidth * renderer.dataHeight << 2);
            return renderer.rgbaBuffer;
        }
        LSOLog.e("not support this format type:" + renderer.outputFormat + " return rgba");
        byte[] rgba = renderer.rgbaBuffer;
        FileUtils.copyBytes(rgba, 0, rgba, 0, renderer.dataWidth * renderer.dataHeight << 2);
        return renderer.rgbaBuffer;
    }

    /**
     * Stops the looper of the calling thread. On the GL thread this makes Looper.loop() in run()
     * return, and run() then goes on to its cleanup.
     */
    static void quitLooper() {
        Looper.myLooper().quit();
    }

    /**
     * 取消定时器
     */
    private void cancelTimer(){
    	// Stops RefreshTask scheduling. run() calls this first in cleanup so that refreshes stop
    	// before layers and surfaces are released.
    	if(timer!=null){
			timer.cancel();
			timer=null;
    	}
    }
    
    /**
     * 释放相关的buffer和转码线程;
     */
   final void releaseBuffers(){
    
       // The reader and converter are released whenever they exist. Nulling them makes drawFrame
       // rebuild the pipeline on the next output frame.
       if (frameReader != null) {
           frameReader.release();
           frameReader = null;
       }							

       if (nv21Converter != null) {
           nv21Converter.release();
           nv21Converter = null;
       }
       // The byte arrays are kept only while keepBuffers is set.
       if (keepBuffers.get() == false) {	//不保存buffer;	
           scaledBuffer = null;
           yBuffer = null;
           uvBuffer = null;
           nv21Buffer = null;
           rotateBuffer = null;
           rgbaBuffer = null;
       }
     
   }
    
    /**
     * 刷新背景层和前景层的列表;
     */
   final void flushLayers(){

	   // Called at the start of applyPendingChanges, switchSurface and drawFrame, so each pass
	   // sees queued adds and removes already applied.
	   backgroundManager.flush();
	   layerManager.flush();
	   
   }
   
   /**
    * Requires pendingBackgroundVideo to be non-null; each caller checks this before calling.
    */
   final void updateBackground(){
   	 	
       // The layer is initialised on the first GL pass after setBackgroundVideoPath; later passes
       // find it initialised.
       if (pendingBackgroundVideo.isInitialized() == false) {
           pendingBackgroundVideo.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
           pendingBackgroundVideo.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
           pendingBackgroundVideo.setMaxDuration(maxDuration);
           pendingBackgroundVideo.initLayer();
       }
       // Promotion also waits for the global PlaybackFlags.ready flag. The previous background
       // gets the animation attached before it is replaced.
       if (pendingBackgroundVideo.isReady() && PlaybackFlags.ready.get()) {
           if (backgroundVideoLayer != null) {
               backgroundVideoLayer.attachAnimation(backgroundAnimation);
           }

           backgroundManager.addLayer(pendingBackgroundVideo);
         
           if(pendingBackgroundVideo.getMediaPlayer()!=null)
           {
        	   pendingBackgroundVideo.setAudioVolume(backgroundVolume);
           }
           backgroundVideoLayer = pendingBackgroundVideo;
           pendingBackgroundVideo = null;
           backgroundSetting.set(false);
           notifySetCompleted(true);
       }
       // Gives up 6000 ms after the request, or on a layer error, and reports failure. After a
       // successful promotion above, pendingBackgroundVideo is null and this check is skipped.
       if (pendingBackgroundVideo != null && (FileUtils.currentTimeMs() - backgroundStartTime > 6000 || pendingBackgroundVideo.isError())) {
           LSOLog.e("set back ground video path time out. release background layer maybe path is error.");
           backgroundManager.removeLayer(pendingBackgroundVideo);
           pendingBackgroundVideo.release();
           pendingBackgroundVideo = null;
           backgroundSetting.set(false);
           notifySetCompleted(false);
       }
   	
   }
    /**
     * 获得时间戳;us
     * @return
     */
  final long getElapsedTime(){
	  
	  // Microseconds since the first call on this renderer: a call 2.5 s after the first returns
	  // 2,500,000. Each call reads the clock anew, so calls within one frame can return slightly
	  // different values.
	  long time=startTime;
	  long now=FileUtils.currentTimeMs()*1000;
	  if(time==-1){
		  startTime=now;
		  return 0; //保证第一个起始帧时间是0; 
	  }
	  long diff=now-startTime;
	  return diff;
  }
  
  
    /**
     * Wakes one thread waiting in start2.
     */
    private void notifyWaiters() {
        synchronized (waitLock) {
            waitLock.notify();
        }
    }

    /**
     * Overlays are hit-tested before the camera layer. The camera counts only when the point lies
     * inside its view rectangle, edges included, and the layer is showing and touchable.
     */
    public final ILayerInterface getLayerAt(float compX, float compY) {
        LSOCamLayer l;
        if ((l = layerManager.findLayerAt(compX, compY)) != null) {
            return l;
        }
        if (cameraLayer != null) {
            LSORect r = cameraLayer.getCurrentRectInView();
            if (compX >= r.x && compX <= r.x + r.width && compY >= r.y && compY <= r.y + r.height) {
                if (cameraLayer.isShowing() && cameraLayer.getTouchEnable()) {
                    return cameraLayer;
                }
            }
        }

        if (hitTestAllLayers) {
            if ((l = layerManager.findLayerAt(compX, compY)) != null) {
                return l;
            }
        }

        return null;
    }

    /**
     * Returns null unless the handler exists and the render thread is running. The layer is
     * queued, a render is requested, and setup runs last on the caller's thread.
     */
    public final LSOCamLayer addDataLayer(int width, int height, int stride) {
        if (cameraHandler != null && running.get()) {
            LSOCamLayer layer = new DataLayer(width, height, stride, LSODataFormatType.NV21);
            layer.setHandler(cameraHandler);
            layer.setContext(context);
            layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);
            layerManager.addPendingLayer(layer);
            cameraHandler.requestRender();
           
           layer.setup();
           
            return layer;
        } else {
            return null;
        }
    }

    /**
     * Non-positive sizes return null. The swap itself happens on the GL thread after initLayer has
     * made the new surface ready. previous must be a SurfaceLayer or null, and null puts the new
     * layer at index 0.
     */
    public final LSOCamLayer switchSurfaceLayer(int width, int height,
                                                LSOCamLayer previous) {
        if (width > 0 && height > 0) {
            setPendingAddListener((OnAddPathListener) null);
            SurfaceLayer layer = new SurfaceLayer(width, height, cameraHandler);
            layer.setHandler(cameraHandler);
            layer.setContext(context);
            layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
            layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);

            oldSurfaceLayer = (SurfaceLayer) previous;
            newSurfaceLayer = layer;
            cameraHandler.requestRender();
           
           layer.setup();
            return layer;
        } else {
            LSOLog.e("switchSurfaceLayer error. width height is " + width + " x " + height);
            return null;
        }
    }

    /**
     * add Surface Layer;
     */
    public final LSOCamLayer addSurfaceLayer(int width, int height, boolean cropFill, int z) {
        // Non-positive sizes return null. With any z other than -1, the layer is moved to max(z,
        // 0) once it has been added, so z = -5 ends up at index 0.
        if (width > 0 && height > 0) {
            setPendingAddListener((OnAddPathListener) null);
            SurfaceLayer layer = new SurfaceLayer(width, height, cameraHandler);
            layer.setHandler(cameraHandler);
            layer.setContext(context);
            layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
            layer.setScaleType(LSOScaleType.ORIGINAL);

            if (z != -1) {
                surfaceLayer = layer;
                surfaceLayerIndex = Math.max(z, 0);
            }
            layerManager.addPendingLayer(layer);
            
            cameraHandler.requestRender();
            
            //创建好之后,再调用setup
            layer.setup();
            
            // The crop-fill scale type is set only after setup; until then the layer uses
            // ORIGINAL.
            if (cropFill) {
                layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            }
            return layer;
        } else {
            LSOLog.e("addSurfaceLayer error. width height is " + width + " x " + height);
            return null;
        }
    }

    /**
     * 将bitmap作为一个Layer传递给SDk,显示到画面中;
     * 
     * 在录制开始后再调用此方法, 新创建的这个Layer会显示到画面中
     * 
     * @param bmp 传递的目标图片;
     * 
     * @return 返回这个Layer, 可以用此Layer进行位置大小等操作.
     */
    public final LSOCamLayer addBitmapLayer(Bitmap bmp){
		
		// Returns null when not running or when building the asset layer throws. The pending add
		// listener is cleared, so no completion callback follows.
		if(running.get()){
    	/*
    	 * 覆盖层 没有用普通的 评定构造, 而是用的Asset资源构造的Layer.
    	 */
		    	try {
					
				      LSOCamBitmapAsset ba=new LSOCamBitmapAsset(bmp, false);
				      setPendingAddListener((OnAddPathListener) null);
				      
				      BitmapAssetLayer layer=new BitmapAssetLayer(ba);
				      layer.setHandler(cameraHandler);
				      
				      layer.setContext(context);
				      layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
				      layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
				      layer.setMaxDuration(maxDuration);
				      layerManager.addPendingLayer(layer);
					  cameraHandler.requestRender();
					  layer.setup();
					
					  return layer;
					
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			
			}else{
			return null;
		}
   }
    /**
     * 将GIF图片作为一个Layer传递给SDk;
     * 
     * 此动态Layer会一直存在于画面中;
     * 在录制开始后再用次方法去加Layer;
     * 
     * @param path
     * @return
     */
    public final LSOCamLayer addGifLayer(String path){
    	
    	// Staged like addBitmapLayer. A GIF with more pixels than the composition is scaled, a
    	// smaller one keeps its original size, and the layer loops.
    	if(running.get()){
	    	try {
				{
			      LSOCamGifAsset ba=new LSOCamGifAsset(path);
			      setPendingAddListener((OnAddPathListener) null);
			      GifLayer layer=new GifLayer(ba);
			      layer.setHandler(cameraHandler);
			      layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
			      if (layer.layerHeight * layer.layerWidth > compWidth*compHeight ) {
			    	  layer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
	              }else{
	            	  layer.setScaleType(LSOScaleType.ORIGINAL);
	              }
			      layer.setMaxDuration(maxDuration);
				  layer.setLooping(true);	
				  layerManager.addPendingLayer(layer);
				  cameraHandler.requestRender();
				  layer.setup();
				  return layer;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LSOLog.e("add gif path error. ",e);
				return null;
			}
		}else{
			return null;
		}
    } 
	/**
	 * 将MV path对作为一个Layer传递给SDk;
	 * 
	 * 此方法一直存在于画面中;
	 * 在录制开始后再用次方法去加Layer;
	 * 
	 * @param alphaPath
	 * @param maskPath
	 * @return
	 */
    public final MvLayer addMvLayer(String alphaPath, String maskPath){
    	
    	try {
    		LSOMvAsset2 mvAsset = new LSOMvAsset2(alphaPath, maskPath);
    		// Both conditions are checked after the asset is built. MV assets above 1280*720 =
    		// 921,600 pixels are refused, so 1080x1080 (1,166,400) fails while 720x1280 passes.
    		// Failures are logged and return null.
    		if(running.get() && mvAsset.height*mvAsset.width <=1280*720){
    	
	    			MvLayer layer=new MvLayer(mvAsset);
	    			layer.setHandler(cameraHandler);
	    			layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
	    			layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
	    			layer.setMaxDuration(maxDuration);
	    			layerManager.addPendingLayer(layer);
	    			cameraHandler.requestRender();
					
					layer.setup();
					
					return layer;
    		}else{
        		LSOLog.e("addMVLayer error!" + mvAsset.getDurationUs() + " size:" + mvAsset.width + " x " + mvAsset.height);
    		}
    		
		}catch (Exception e) {
			LSOLog.e("addMVLayer error!", e);
		}
		return null ;
	}
    
	/**
	 * 传递美颜参数给SDK,进行美颜操作.
	 * @param level
	 */
	public final void setBeautyLevel(float level){
		
		if (cameraLayer!=null) {
			cameraLayer.setBeautyLevel(level);
		}
		
	}
    /**
     * 设置去绿幕时的保护区域;
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public final void setProtectRect(float x, float y, float width,float height){
    	if (cameraLayer!=null) {
    		cameraLayer.setGreenMattingProtectRect(x, y, width, height);
		}
    }

    public final void setFps(int camerafps)
   {
	   // Read only when a camera layer is built, in run() or in the size rebuild. It does not
	   // change a camera that is already running.
	   cameraFps=camerafps;
   }
   /**
    * 设定预览的尺寸
    * @param width
    * @param height
    */
   public final void setPreviewSize(int width,int height)
   {
	   if(cameraLayer!=null)
	   {
		   cameraLayer.setPreviewSize(width, height);
	   }
   }
    /**
     * 改变预览播放的区域
     */
    public final void switchCompositionSurface(int width, int height, SurfaceTexture surface, int viewWidth,int viewHeight) {
    	//判断surface是否已经改变, 比较宽高,是否改变;
        if (surfaceChanging.get() == false && running.get() == true && surface != null && width > 0 && height > 0 && viewWidth>0 && viewHeight>0) {
        	
        	if(width==compWidth && height==compHeight && viewWidth==this.viewWidth && viewHeight==this.viewHeight && surface==this.surfaceTexture){
        		//所有数据一样, 不需要改变;
                LSOLog.d("all value is same  switchCompSurface method not work ");
        		return;
        	}
        	
            // Everything is staged before surfaceChanging is raised, then message code 5 is
            // posted. switchSurface reads these fields on the GL thread.
            pendingTexture = surface;
            this.pendingWidth = width;
            this.pendingHeight = height;
    
            this.textureWidth = viewWidth;
            this.textureHeight = viewHeight;
            
            surfaceChanging.set(true);
            cameraHandler.sendMessage(cameraHandler.obtainMessage(5));
            
            LSOLog.d("switchCompSurface work . newSurface != this.surface is: " + (pendingTexture != this.surfaceTexture));
        } else {
        	if(surface==null){
        		LSOLog.e("set surface error.  surfaceTexture is null");
        	}else{
        		 LSOLog.d(" switchCompSurface method not work  is Running is:" + running.get());
        	}
        	
        }
    }

    /**
     * run() builds its window surface from this texture at startup; without one it draws only to
     * the offscreen surface. The call also clears surfaceChanging, which drops any staged switch.
     */
    public final void setSurfaceTexture(SurfaceTexture surface, int viewWidth,int viewHeight) {
        this.surfaceTexture = surface;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        surfaceChanging.set(false);
    }
    
	/**
	 * 传递滤镜过来到录像机SDK中,
	 * 此方法会将滤镜设置到摄像层上, 实时的更新到画面中; 
	 * @param filter
	 */
	public final void setCameraFilter(LanSongFilter filter) {
		if ( cameraLayer !=null) {
			cameraLayer.setFilter(filter);
		}
	}
	
	/**
	 * 设置人像分割的类型;
	 * @param type
	 */
	public final void setAiMattingType(LSOAIMattingType type) {
		if (cameraLayer !=null) {
			cameraLayer.setAIMattingType(type);
		}else{
			LSOLog.e("setGreenMatting error. camera  layer is null");
		}
	}
    /**
     * 将层从列表中反注册掉, 注意并不会自动释放;
     * @param layer
     */
    protected final void detachLayer(LSOCamLayer layer) {

        // Removes the layer from both lists without releasing it. The remove listener is notified
        // only when layerManager actually held the layer.
        if (layer!=null) {
            if (layerManager.removeLayer(layer)) {
                notifyRemoveCompleted();
            }
            backgroundManager.removeLayer(layer);
           
        }
    }

    public final void setLayerOrder(LSOCamLayer layer, int order) {
        // The reorder is carried to the GL thread by message code 11 and applied through
        // applyLayerCommand. Before run() creates the handler, the request is dropped.
        LayerCommand command = new LayerCommand(layer, order);
        if (cameraHandler != null) {
            Message msg = cameraHandler.obtainMessage(11);
            msg.obj = command;
            cameraHandler.sendMessage(msg);
        }
    }
    
    /**
     * 删除一个层, 并释放此层的数据;
     * @param layer
     * @param listener
     */
    public final void removeLayer(LSOCamLayer layer, OnRemoveCompletedListener listener) {

        // Only a layer in layerManager is removed, and only while running; otherwise the listener
        // gets false at once. A layer reporting type 8 gives back one slot of greenFileCount, and
        // the count never goes below 0.
        if (layer!=null && running.get() && layerManager.containsLayer(layer)) {
        	
        	if(greenFileCount>0 && (layer.getLayerType()==8) ){
        		greenFileCount--;
        	}
            setPendingRemoveListener(listener);
            layerManager.removePendingLayer(layer);
            cameraHandler.requestRender();
        } else {
            if (listener != null) {
                listener.onSuccess(false);
            }
        }
    }
    
    /**
     * 传递当前切换录制的画面比例 
     * @param type 4:3, 9:16, 1:1等各种比例;
     */
    public final void setCameraSizeType(LSOCameraSizeType type){
   	 // Nothing happens for the same type or while a change is pending. The type is stored in the
   	 // static CameraLayer.sizeType even when not running, so the next CameraLayer uses it. While
   	 // running with a camera layer, the rebuild happens in applyPendingChanges.
   	 if(cameraSizeChanging.get() ||  type == CameraLayer.sizeType){
   		 
   	 }else{
   		CameraLayer.sizeType=type;
        if(running.get() && cameraLayer != null){
            switchingComp = true;
            cameraSizeChanging.set(true);
            if (cameraHandler != null) {
                cameraHandler.requestRender();
            }
        }     
   	 } }
    
    public final void setDataAlignType(LSODataAlignType type){
    	
    	outputAlign = type;
    
    }
    
	/**
	 * 设置输出数据的格式;
	 * 设置了此方法才会自动输出YUV或者RGB数据;
	 * @param fmt
	 * @param size
	 * @param listener
	 */
	public final void setDataOutput(LSODataFormatType fmt, LSODataSizeType size, OnPlayerDataOutListener listener){
		
		// Only staged here. drawFrame picks it up on a later frame and rebuilds the pipeline for
		// the new size; a null listener stops output.
		outputFormat = fmt;
		outputSize = size;
		pendingDataListener = listener;
		dataOutputRequested.set(true);
	}
	/**
	 * 设置摄像层的绿幕类型.
	 * 
	 * @param type 绿幕类型
	 */
	public final void setGreenMattingType(LSOGreenMattingType type){
		
		if (cameraLayer!=null) {
			 cameraLayer.setGreenMattingType(type);
		}else{
			LSOLog.e("setGreenMatting error. camera  layer is nlull");
		}		
	}
	 /**
	  * 设置录像机画面改变的监听器;
     * @param listener
     */
    public final void setCameraSizeListener(OnCameraSizeChangedListener listener) {
        cameraSizeListener = listener;
    }
    
 
    /**
    * 设置层纹理输出的监听, 并设置到摄像层上;
    * @param listener
    */
    public final void setLayerTextureOutListener(OnLayerTextureOutListener listener){
    	 
        // Stored so that a rebuilt camera layer gets it again, and released in run()'s cleanup
        // through onReleaseOnGPU.
        layerTextureOutListener = listener;
        if (cameraLayer!=null) {
			cameraLayer.setOnLayerTextureOutListener(listener);
		}
   }
    
    /**
     * 设置获取背景图片的监听;
     * @param listener
     */
    public final void setBackgroundListener(OnUserMRBackGroundListener listener) {
        backgroundListener = listener;
    }
    
    /**
     * 设置获取前景图片的监听;
     * @param listener
     */
    public final void setForegroundListener(OnUserMRForeGroundListener listener) {
        foregroundListener = listener;
    }

    /**
     * Counterpart of setLayerOrder on the GL thread; null commands are ignored.
     */
    protected final void applyLayerCommand(LayerCommand command) {
        if (command != null) {
            layerManager.applyCommand(command);
        }
    }

    /**
     * 设置录制背景为视频;
     * @param path 视频路径
     * @param volume 背景音量
     * @param listener
     */
    public final void setBackgroundVideoPath(String path, float volume, OnSetCompletedListener listener) {
        // Refused while another background is being set or the background animation runs, and the
        // listener then gets false.
        if (!backgroundSetting.get() && !isBackgroundAnimating()) {
            MediaReader reader = new MediaReader(path);
            if (reader.prepare() && reader.hasVideo()) {
                setPendingSetListener(listener);
                // Clearing any staged image background lets the video take over. The timestamp
                // starts the 6 s timeout in updateBackground.
                pendingBackgroundLayer = null;
                BackgroundVideoLayer layer = new BackgroundVideoLayer(reader, cameraHandler, volume);
                layer.setHandler(cameraHandler);
                backgroundStartTime = FileUtils.currentTimeMs();
                pendingBackgroundVideo = layer;
                backgroundSetting.set(true);
                backgroundVolume = volume;
                cameraHandler.requestRender();
                return;
            }
            if (listener != null) {
                listener.onSuccess(false);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess(false);
        }
        LSOLog.e("setBackGroundVideoPath error. maybe is setting");
    }

    /**
     * 添加一个图片或视频文件作为绿幕层, 并去绿幕;
     * @param path
     * @param listener
     */
    public final void addGreenFile(String path, OnAddPathListener listener) {
        // The listener is required, because every failure path calls it directly. When the
        // renderer is not running, nothing happens and the listener is not called.
        if (greenFileLayer != null) {
            LSOLog.e("addGreenFileAsync error. is setting...");
            listener.onSuccess(null, false);
            return;
        }
        if (running.get()) {
            greenFileLayer = null;
            // Image green files are staged without touching greenFileCount.
            if (FileUtils.isImageFile(path)) {
                BitmapSource source = new BitmapSource(path);
                if (source.load()) {
                    (greenFileLayer = new ImageLayer(source, (byte) 0)).setHandler(cameraHandler);
                    greenFileLayer.setName("GreenFile");
                    prepareGreenLayer(listener, true);
                    return;
                }
                LSOLog.e("addGreenFileAsync  error  bitmap prepare error.");
                listener.onSuccess(null, false);
                return;
            }
            MediaReader reader = new MediaReader(path);
            if (reader.prepare() && reader.hasVideo()) {
                int count = greenFileCount;
                // At most 10 video green files. A slot is given back in removeLayer, or here when
                // building the layer fails.
                if (count >= 10) {
                    LSOLog.e("addGreenFileAsync error. max is 10");
                    listener.onSuccess(null, false);
                    return;
                }
                greenFileCount = count + 1;
                try {
                    (greenFileLayer = new VideoLayer(context, reader)).setHandler(cameraHandler);
                    greenFileLayer.setName("GreenFile");
                    prepareGreenLayer(listener, true);
                    return;
                } catch (Exception e) {
                    greenFileCount--;
                    LSOLog.e("addGreenFileAsync  error.", e);
                    listener.onSuccess(null, false);
                    return;
                }
            }
            LSOLog.e("addGreenFileAsync  error  video prepare error.");
            listener.onSuccess(null, false);
        }
    }

    /**
     * 设置录制背景为图片;
     * @param path 图片路径
     * @param listener
     */
    public final void setBackgroundBitmapPath(String path, OnSetCompletedListener listener) {
        // Unlike the video variant, this does not check the background animation. The image layer
        // is queued in backgroundManager at once and becomes the current background in
        // applyPendingChanges; a failed load reports false.
        if (backgroundSetting.get()) {
            if (listener != null) {
                listener.onSuccess(false);
            }
            LSOLog.e("setBackGroundBitmapPath error. maybe is setting");
            return;
        }
        BitmapSource source = new BitmapSource(path);
        if (source.load()) {
            setPendingSetListener(listener);
            pendingBackgroundVideo = null;
            (pendingBackgroundLayer = new ImageLayer(source)).setHandler(cameraHandler);
            pendingBackgroundLayer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
            pendingBackgroundLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            pendingBackgroundLayer.setMaxDuration(maxDuration);
            backgroundManager.addPendingLayer(pendingBackgroundLayer);
            backgroundSetting.set(true);
            cameraHandler.requestRender();
            return;
        }
        if (listener != null) {
            listener.onSuccess(false);
        }
    }

    /**
     * 设置新的层列表, 在GL线程中替换当前所有的层;
     * @param layers
     */
    public final void setLayers(List<LSOCamLayer> layers) {
        // Null or empty lists are ignored. The elements are copied, so later edits to the caller's
        // list do not reach pendingLayers. Older queued messages with code 12 are removed, so one
        // replacement runs, using the latest list, in applyPendingLayers.
        synchronized (pendingLayers) {
            if (layers != null && layers.size() > 0) {
                pendingLayers.clear();
                pendingLayers.addAll(layers);
                CameraHandler handler = cameraHandler;
                if (handler != null) {
                    handler.renderer.refreshRequested.set(true);
                    handler.removeMessages(12);
                    handler.sendMessage(handler.obtainMessage(12));
                }
            }
        }
    }

    public final void addGreenFiles(List<String> paths, OnAddPathListener listener){
    	// Accepted only when no single or batch green file is pending and the renderer is running.
    	// Paths that fail are skipped, and if none succeeds the listener is never called.
    	if (greenFileLayer==null && greenFileLayers.size()<=0) {
    		if (running.get()) {
            	
    			greenFileLayers.clear();
    			for (String path : paths) {
    				
    				LSOCamLayer layer = createLayerFromPath(path);
    				if (layer != null) {
    					greenFileLayers.add(layer);
    				}
    			}
    			if(greenFileLayers.size() >0){
    				setPendingAddListener(listener);

    				cameraHandler.requestRender();
    			}
			}
		}else{
			LSOLog.e("addGreenFileAsync error. is setting...");
			listener.onSuccess(null, false);
		}

    }
    
	/**
	 * 
	 * 设置前置或者后置摄像头;
	 * 
	 * @param isFront true前置摄像头, false后置摄像头;
	 */
	public void setFrontCamera(boolean isFront) {
		
		// Read when run() builds the camera layer. The size rebuild and changeCamera overwrite it
		// from the live camera.
		this.frontCamera=isFront;
	}
    /**
     * 启动渲染线程, 并等待OpenGL环境准备好;
     * 
     * @return 是否启动成功;
     */
    public final boolean start2(){

        // Returns at once if the render thread is already running.
        if (running.get()) {
            return true;
        }
    
        // Waits 30 ms, then polls up to 100 more times at 1 ms for a previous run to finish its
        // cleanup.
        if(released.get()==false){ //还没释放,需要重新等待
        	LSOLog.e(this.getClass().getName()+ " start. but  is not released.");
        	FileUtils.sleep(30);
        }
    	for(int i=0;i<100;i++){
        	if(released.get()){
        		break;
        	}else{
        		FileUtils.sleep(1);
        	}
        }
        
        // A thread still recorded is joined for up to 2 s, and released is forced true before the
        // join.
        if(cameraThread!=null){
        	 try {
        		
        		released.set(true);
 			    cameraThread.join(2000);
 			    cameraThread=null;
 			  
 			} catch (InterruptedException e) {
 				e.printStackTrace();
 			}
        }
        cameraThread = new Thread(this);
        cameraThread.start();
        
        
        // Waits up to 3 s for run() to signal. If no signal comes, cameraReady is returned as it
        // stands.
        synchronized (waitLock) {
            try {
                waitLock.wait(3000);
            } catch (InterruptedException e) {
                LSOLog.e("Camera Runnable wait out.", e);
            }
        }

        return cameraReady;
    }
	/**
	 * 设置录制背景的动画, 
	 * @param paths 传递图片或视频path, path之间的层叠放 依据队列中先后顺序.
	 * @param durationUs 不小于20000;
	 * 
	 * @return true 执行成功
	 */
    public final boolean setBackgroundAnimation(List<String> paths,long durationUs){
    	// Refused while an animation runs, or for durations under 20,000 us (20 ms). The task is
    	// queued even before the handler exists, and runPendingTasks executes it on the GL thread
    	// after message code 8.
    	if ( backgroundAnimation!=null && backgroundAnimation.isRunning()  ) {
			LSOLog.e("setBackGroundAnimationWhenOut error. is working...");
			return false;
		}
    	else if(durationUs< 20000){
    		
        	LSOLog.e("setBackGroundAnimationWhenOut error. is durationUs must bigger than 20ms...");
        	return false;
    	}else{
    		
    		BackgroundAnimationTask task = new BackgroundAnimationTask(this, paths, durationUs) ;
            synchronized (pendingTasks) {
                pendingTasks.addLast(task);
                
                if (cameraHandler != null) {
                    cameraHandler.sendMessage(cameraHandler.obtainMessage(8));
                }           
                return true;
            }
 
   	}
	}
    
	/**
	 * 将图片文件作为一个BitMapAsset传递过来,并显示到画面中.
	 * @param path
	 * @return
	 */
    public final LSOCamLayer addBitmapFileLayer(String path){
		
		// Same staging as addBitmapLayer, but the image is loaded from a path.
		if(running.get()){
    	/*
    	 * 覆盖层 没有用普通的 评定构造, 而是用的Asset资源构造的Layer.
    	 */
		    	try {
				
				      LSOCamBitmapAsset ba=new LSOCamBitmapAsset(path);
				      setPendingAddListener((OnAddPathListener) null);
				      
				      BitmapAssetLayer layer=new BitmapAssetLayer(ba);
				      layer.setHandler(cameraHandler);
				  
				      layer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
				      layer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
				      layer.setMaxDuration(maxDuration);
				      layerManager.addPendingLayer(layer);
					  cameraHandler.requestRender();
					  layer.setup();
					

					  return layer;
					
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			
			}else{
			return null;
		}
   }
	
	/**
	 * 设置输出数据的旋转角度, 只支持90/180/270;
     * @param rotation   
     * 
     */
    public final void setOutputRotation(int rotation){
    	
    	// Any value other than 90, 180 or 270, including 0, is logged and ignored, and the
    	// previous rotation is kept.
    	if(rotation==90 || rotation==180 || rotation==270){
    	}else{
    		LSOLog.e("out nv21 data only support 90/180/270");
    		return;
    	}
		outputRotation = rotation;
    }
	
    /**
     * 设置 输出数据的宽度,高度;
     * 宽高都大于192时才有效, 否则清除设置;
     * 	
     * @param width 输出的宽度
     * @param height 高度;
     */
    public final void setPresetOutputSize(int width, int height){
    	
    	// Both sides must exceed 192 and are then aligned by alignSize; anything else clears the
    	// preset. The new size takes effect the next time drawFrame builds the output pipeline,
    	// for example after setDataOutput.
    	if (width>192 && height>192) {
    		presetWidth = FileUtils.alignSize(width);
        	presetHeight = FileUtils.alignSize(height);
		}else{
			presetWidth = 0;
			presetHeight = 0;
		}

    }
	/**
	 * 将滤镜从摄像层移除.
	 * @param filter
	 */
	public final void removeCameraFilter(LanSongFilter filter) {
		if ( cameraLayer !=null) {
			cameraLayer.removeFilter(filter);
		}
	}
   
    /**
     * 按照path的路径,找到对应的文件并播放, 播放的画面 作为不去绿幕的层 添加到SDK中;
     * @param path
     * @param listener
     */
	public final void addVideoFile(String  path,OnAddPathListener listener)
    {
		  // Stages a plain looping video layer through the green-file path, without matting and
		  // without counting toward greenFileCount. It shares greenFileLayer, so it is refused
		  // while a green file is pending.
		  if (greenFileLayer!=null) {
			  
			  LSOLog.e("addGreenFileAsync error. is setting...");
	          listener.onSuccess(null,false); 
	        }else{
	        	if (running.get()) {
	            	greenFileLayer =null;
	            	MediaReader mediaSource=new MediaReader(path);
	                boolean prepared = mediaSource.prepare();
	                if(!prepared || !mediaSource.hasVideo()){
	                	LSOLog.e("addVideoFile error. video prepare error.");
	                	listener.onSuccess(null,false);
	                }
	                if(prepared){
		                  if(mediaSource.hasVideo()){
		                		try {
		                			greenFileLayer = new VideoLayer(context,mediaSource,(byte) 0);
		                            greenFileLayer.setName("VideoFile");
		                            greenFileLayer.setHandler(cameraHandler);
		                            prepareGreenLayer(listener, false);
								} catch (Exception e) {
									
									LSOLog.e("addGreenFileAsync  error.",e);
									 listener.onSuccess(null,false); 
								}               		
		                  }
	                } 
				}
	        }
		
    }
	/**
     * 切换摄像头 当前支持前置摄像头和后置两种类型摄像头切换;
     * @param bFrontcam
     */
	public final void switchCameraFacing(boolean bFrontcam) {
		
     		// Both layer lists are paused when switching to the front camera and resumed when
     		// switching to the back. A previous switch thread is joined for up to 2 s before a new
     		// one starts.
     		frontFacing.set(bFrontcam);
     		
     		backgroundManager.setPaused(bFrontcam);
     		layerManager.setPaused(bFrontcam);

			if (cameraSwitchThread != null) {
			    try {
			    	cameraSwitchThread.join(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
			    cameraSwitchThread = null;
			}

			if (bFrontcam) {
			    cameraSwitchThread = new Thread(new FrontCameraSwitcher(this));
			} else {
			    cameraSwitchThread = new Thread(new BackCameraSwitcher(this));
			}
			cameraSwitchThread.start();
		}
	
    /**
     * 判断渲染(录制)线程是否在运行
     * @return
     */
	public final boolean isRunning(){
		if(running.get()){
			return true;
		}else{
			return false;
		}
	}
	   
	/**
	 * 手动切换前后摄像头.
	 */
	public final void changeCamera() {
		
		// Runs synchronously on the caller's thread and pauses both lists around the switch. It
		// does nothing without a camera layer or a front camera, or while switchingComp is set.
		if (cameraLayer == null || hasFrontCamera() == false || switchingComp) {
			LSOLog.d("changeCamera error. ");

			return;
		}else{
			switchingComp = true;

			backgroundManager.setPaused(true);
			layerManager.setPaused(true);
			
			cameraLayer.switchCamera();
			frontCamera=cameraLayer.isFrontCamera();
			
			layerManager.setPaused(false);
			backgroundManager.setPaused(false);

			switchingComp = false;
		}
		

	}
	
	/**
	 * 转入true时, 如果不点击摄像层, 也可以获取到其他层的按压, 不能保证先后顺序.
	 */
    public final void setHitTestAllLayers(boolean hitTestAllLayers) {
        this.hitTestAllLayers = hitTestAllLayers;
    }

    public final void refreshCamera() {
        if (cameraLayer !=null) {
            
        	cameraLayer.refreshCamera();
        }    	
    }
    /**
     * 返回当前的绿幕类型,数据来源于CameraLayer;
     * @return
     */
    public final LSOGreenMattingType getGreenMattingType(){
    	
    	if (cameraLayer !=null) {
			return cameraLayer.getGreenMattingType();
		}else{
			return LSOGreenMattingType.NONE;
		}
    }
    
    /**
     * 返回当前的人像分割类型
     * @return
     */
    public final LSOAIMattingType getAiMattingType(){
    	if (cameraLayer !=null) {
			return cameraLayer.getAIMattingType();
		}else{
			return LSOAIMattingType.NONE;
		}
    }
    
    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
    }
    
    /**
     * 判断背景动画是否翻页中
     * @return
     */
    public final boolean isBackgroundAnimating(){
    	
    	if (backgroundAnimation!=null && backgroundAnimation.isRunning()) {
			return true;
		}else{
			return false;
		}
    }
    
    /**
     * 判断背景动画是否已经设置.
     * @return
     */
	public final boolean hasBackgroundAnimation(){
		
		if (backgroundAnimation!=null) {
			return true;
		}else{
			return false ;
		}
	}
    /**
     * 判断是否已经在设定录制背景.
     * @return 正在设定背景时返回true
     */
    public final boolean isBackgroundSetting(){
    	
    	return backgroundSetting.get();
    	
    }
	/**
    * 返回当前设定的背景层.
    * @return
    */
   public final  LSOCamLayer getBackgroundLayer(){
	   
	   // A staged background is returned before the current one, with an image checked before a
	   // video.
	   if (pendingBackgroundLayer!=null) {
		   return pendingBackgroundLayer;
		}else if (pendingBackgroundVideo!=null) {
			return pendingBackgroundVideo;
		}else{
			return backgroundVideoLayer;
		}

   }
   /**
    * 返回CameraLayer;
    * @return
    */
   public final LSOCamLayer getCameraLayer(){
	   return cameraLayer;
   }
   
 // 当背景是视频时才会返回值; 其他情况返回null;
    public final  MediaPlayer getBackgroundPlayer(){
	 
	   if (pendingBackgroundVideo!=null) {
		   return pendingBackgroundVideo.getMediaPlayer();
		}else if(backgroundVideoLayer!=null){
			
			if (backgroundVideoLayer instanceof BackgroundVideoLayer) {
				return ((BackgroundVideoLayer) backgroundVideoLayer).getMediaPlayer();
			}else{
				return null;
			}
		}else{
			return null;
		}
    }
    
    /**
     * 返回所有的层, 包括绿幕层,水印,静态图层等;
     * 可以利用这个返回的层列表对某一个层进行编辑等操作. 
     * @return
     */
    public final List<LSOCamLayer>  getLayers(){
    	
    	  if(layerManager!=null){
    		  return layerManager.getLayerList();
    	  }else
    	  {
    		  return null;
    	  }

    }
    
	/**
	 * 清除当前所有的背景;
	 */
	public final void clearBackground() {
		
		// A render is requested right after clearing, so the handler must already exist.
		if (backgroundManager!=null) {
			
			backgroundManager.clearAll();
			cameraHandler.requestRender();
		}
		
	}
	
	/**
	 * 返回一个Camera,外层可以利用这个Camera设置一些参数.
	 * 
	 * @return 当前摄像层的camera;
	 */
	public final Camera getCamera(){
		
		if (cameraLayer!=null) {
			return cameraLayer.getCamera();
		}else{
			return null;
		}
	}
	
    /**
     * 将之前外界设定的一些 操作放入到glThread任务队列中.
     */
    protected final void runPendingTasks(){
    	
        // Tasks run in the order they were queued, and the monitor is held for the whole drain.
        synchronized (pendingTasks){
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }    
    }
    /**
     * 将之前调用setLayers传递下来的层,应用到SDK中.
     */
    protected final void applyPendingLayers(){
    	
    	// Replaces both the draw list and the layer list with the staged layers, in their given
    	// order, then empties the stage.
    	synchronized (pendingLayers){
    		if (pendingLayers!=null && pendingLayers.size() >0 ){
    			
    			layerManager.getDrawList().clear();
    			layerManager.getLayerList().clear();
    			
    			for (LSOCamLayer layer : pendingLayers) {
    				layerManager.addLayer(layer);
    			}
    			
    			pendingLayers.clear();
    		}
    	}
    }
    
	@Override
	public final void release(){
		
		quitHandler();  //只是退出handler.
	}
    
	@Override
	public final void run(){
		
		// Marked unreleased before any GL resource exists, so start2 on another instance waits.
		released.set(false);
		
		try {
			
			eglCore = new EglCore(1);

            // A window surface is built only when a SurfaceTexture was given. If that fails,
            // cameraReady is false, the EGL core is released and start2 is woken; the finally
            // block still runs.
            if (surfaceTexture != null && !(cameraReady = (windowSurface = new WindowSurface(eglCore, new Surface(surfaceTexture))).createSurface())) {
                //EGLsurface 创建失败;
                if (eglCore != null) {
                    eglCore.release();
                    eglCore = null;
                }
                notifyWaiters();
            } else {
           
            // Whenever setup continues, the offscreen surface is created at comp size. It is the
            // draw target when there is no window surface.
            offscreenSurface = new OffscreenSurface(eglCore,compWidth , compHeight);
            
            offscreenSurface.createSurface();

           if(windowSurface!=null)
               windowSurface.makeCurrent(); //先激活,才能执行后面的GLES命令.
           else
        	   offscreenSurface.makeCurrent();
           
            GlViewport.setViewport(compWidth, compHeight);
            GlViewport.clear();
            GlCommon.reset();
            
			// The looper must be prepared on this thread before CameraHandler is created, so that
			// the handler binds to it.
			Looper.prepare();
			
			cameraHandler = new CameraHandler(this,this);
			
			 // Test mode skips the camera entirely and shows only background and overlays.
			 if(testMode==false){
			      
		    		  if( dataOutputRequested.get() && cameraFps > 20 ){
		    			  cameraFps = 20;
		    		  }
		    		  cameraLayer = new CameraLayer(context,cameraHandler,compWidth,compHeight,frontCamera,cameraFps);
		    		  cameraLayer.setName("Camera");
		    		  cameraLayer.setCompSize(compWidth, compHeight, viewWidth, viewHeight);
		    		  cameraLayer.initLayer();
		    		  cameraLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
		    		  cameraLayer.setContext(context);
		    		  cameraLayer.setOnLayerTextureOutListener(layerTextureOutListener);
		    		  cameraLayer.startPreview();
		    		  layerManager.addLayer(cameraLayer);         
    		 }

         // Setup is complete. running lets the public add methods work, and start2 is woken after
         // the shader has been initialised.
         cameraReady = true;
		 running.set(true);
		 
		 LayerShader.init();
		
         LSOLog.d(getClass().getName() + " gles context setup. then start init Layer... comp size : " + compWidth + " x " + compHeight);
			
	     notifyWaiters();
	    
	     backgroundManager.setMaxDuration(maxDuration);
	     layerManager.setMaxDuration(maxDuration);
		 
		 // RefreshTask starts at once with the period above. Looper.loop() then blocks until the
		 // handler quits.
		 timer=new Timer();
		 if(testMode)
		 {
			 timerPeriod=20;
			 timerDelay=30;
		 }
		 timer.schedule(new RefreshTask(this), 0,timerPeriod);
            
          Looper.loop();  //loop等待所有的GL线程都退出;
            }
          
		} catch (Exception e) {
			// A setup exception wakes start2 and reports error 1200 before cleanup.
			notifyWaiters();  
			notifyError(1200);
            LSOLog.e(this.getClass().getName()+" runnable is error!!!",e);
		} finally {
			
			// Cleanup runs on every exit. The timer stops first, then shaders, all layers, the
			// texture-out listener and the buffers are released, then the surfaces before the EGL
			// core, and finally the conversion thread.
			cancelTimer();
			
			LayerShader.release();

			running.set(false);
			
			backgroundManager.releaseAll();
	        layerManager.releaseAll();
	            
			pendingLayers.clear();
			
			if(layerTextureOutListener!=null){
				layerTextureOutListener.onReleaseOnGPU();
				layerTextureOutListener=null;
			}
              
            releaseBuffers();
            
            LayerShader.release();
            
            running.set(false);
            
            if (windowSurface != null) {
                windowSurface.release();
                windowSurface = null;
            }

            if (offscreenSurface != null) {
                offscreenSurface.release();
                offscreenSurface = null;
            }

            if (eglCore != null) {
                eglCore.release();
                eglCore = null;
            }
            if(rgbaThread!=null){
    		    rgbaThread.quitSafely();
    		    rgbaThread=null;
    	    }

            // Dropping the texture means the next start2 draws offscreen unless setSurfaceTexture
            // is called again.
            surfaceTexture = null;
            
         
            cameraLayer=null;
            // From here start2 can proceed without waiting.
            released.set(true);
            cameraThread=null;
            notifyWaiters();
            
        }
        LSOLog.d(this.getClass().getName()+" released... ");
        released.set(true);
	}
}

/*
 * Builds an automatic video composition from static calls: each startAutoEdit overload resets the
 * shared progress state, creates one UCustomDrawPadAllExecute2 sized to the composition, adds
 * picture, video, GIF, effect and audio layers to it, wires its listeners and starts it. The SDK's
 * progress and completion events update the static fields currentProcessPercent and resultVideo,
 * which the getters read, and are forwarded to whichever app listeners the static setters last
 * stored. Every layer helper works on the single static execute2, so they act on the execution
 * created by the most recent startAutoEdit. Per-layer filter lists are kept in a weak map so that
 * color and blur filters are appended to the adjustment filters instead of replacing them.
 * videoPreviewEdit takes a different path and opens the editor activity on one video.
 */
package com.bridatix.editvideo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bridatix.common.bean.EditorMediaBean;
import com.bridatix.common.util.EditorLocalMediaLoader;
import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongBrightnessFilter;
import com.lansosdk.LanSongFilter.LanSongContrastFilter;
import com.lansosdk.LanSongFilter.LanSongExposureFilter;
import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.LanSongFilter.LanSongHueFilter;
import com.lansosdk.LanSongFilter.LanSongIF1977Filter;
import com.lansosdk.LanSongFilter.LanSongIFAmaroFilter;
import com.lansosdk.LanSongFilter.LanSongIFBrannanFilter;
import com.lansosdk.LanSongFilter.LanSongIFEarlybirdFilter;
import com.lansosdk.LanSongFilter.LanSongIFHefeFilter;
import com.lansosdk.LanSongFilter.LanSongIFHudsonFilter;
import com.lansosdk.LanSongFilter.LanSongIFInkwellFilter;
import com.lansosdk.LanSongFilter.LanSongIFLomofiFilter;
import com.lansosdk.LanSongFilter.LanSongIFLordKelvinFilter;
import com.lansosdk.LanSongFilter.LanSongIFNashvilleFilter;
import com.lansosdk.LanSongFilter.LanSongIFRiseFilter;
import com.lansosdk.LanSongFilter.LanSongIFSierraFilter;
import com.lansosdk.LanSongFilter.LanSongIFSutroFilter;
import com.lansosdk.LanSongFilter.LanSongIFToasterFilter;
import com.lansosdk.LanSongFilter.LanSongIFValenciaFilter;
import com.lansosdk.LanSongFilter.LanSongIFWaldenFilter;
import com.lansosdk.LanSongFilter.LanSongIFXproIIFilter;
import com.lansosdk.LanSongFilter.LanSongSaturationFilter;
import com.lansosdk.LanSongFilter.LanSongSharpenFilter;
import com.lansosdk.LanSongFilter.LanSongWhiteBalanceFilter;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.LSOLayerPosition;
import com.lansosdk.box.LSOLog;
import com.lansosdk.box.LSOScaleType;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.OnBridaTixSDKCompletedListener;
import com.lansosdk.box.OnBridaTixSDKErrorListener;
import com.lansosdk.box.OnBridaTixSDKExportProgressListener;
import com.lansosdk.box.OnBridaTixSDKProgressListener;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UCustomUniAPPCallAPIEntry {
    public final  static String VERSION_STRING="20220519_1830";
    /**
     * Intent extra key that videoPreviewEdit sets to true on the editor activity intent.
     */
    public final static String FROM_USER_APP = "from_user_app";

    /**
     * App-level listeners, one of each kind; null means no notification. The wrappers installed in
     * startAutoEdit read these fields when an event arrives, so a listener set after start still
     * receives later events.
     */
    public static OnBridaTixSDKExportProgressListener onBridaTixSDKProgressListener;
    public static OnBridaTixSDKCompletedListener onBridaTixSDKCompletedListener;
    public static OnBridaTixSDKErrorListener onBridaTixSDKErrorListener;

    /**
     * Hands the context and key straight to LanSoEditor.initSDK; nothing in this class checks that
     * it ran before a startAutoEdit.
     */
    public static void initBridaTixSDK(Context context, String sdkKey) {
        LanSoEditor.initSDK(context,sdkKey);
    }

    /**
     * The one current execution. Every add helper dereferences it, so they only work after a
     * startAutoEdit has assigned it; each new startAutoEdit replaces it.
     */
    private static UCustomDrawPadAllExecute2 execute2;

    /**
     * 0 after a reset, below 100 while progress events arrive, and 100 only once the completion
     * event has also set resultVideo.
     */
    public static int currentProcessPercent = 0;

    /**
     * Null from each reset until the completion event stores the output path.
     */
    public static String resultVideo = null;

     public static void videoPreviewEdit(Context context, String videoPath) {
        // Clears the shared state read by the getters, so this preview session does not report an
        // earlier export's percent or path.
        execute2 = null;
        currentProcessPercent = 0;
        resultVideo = null;
        LSOLog.d(  "video preview edit... video:"+videoPath);
        List<EditorMediaBean> list = new ArrayList();

        EditorMediaBean bean = new EditorMediaBean();
        bean.path = videoPath;
        list.add(bean);
        EditorLocalMediaLoader loader = EditorLocalMediaLoader.getInstance(context);
        // The editor activity is started with this one-item selection already placed in the
        // loader.
        loader.setSelects(list);
        Intent intentAdd = new Intent(context, EditorVideoEditorDemoActivity.class);
        intentAdd.putExtra(UCustomUniAPPCallAPIEntry.FROM_USER_APP,true);
        context.startActivity(intentAdd);
    }

    /**
     * Single-video form: the composition takes its width, height and duration from the source
     * video, which becomes the only input layer before the optional effect layer.
     */
    public static void startAutoEdit(Context context, String videoPath, String effectName) {
        execute2 = null;
        currentProcessPercent = 0;
        resultVideo = null;
        // Composition size and duration come from the video itself. If prepare() fails, nothing is
        // built and the error listener gets -1, as when building throws.
        MediaInfo inf = new MediaInfo(videoPath);
        if (inf.prepare()) {
            try {
                execute2 = new UCustomDrawPadAllExecute2(context, inf.getWidth(),inf.getHeight(),inf.getDurationUs());

                LSOVideoOption videoOption = new LSOVideoOption(videoPath);
                // Uses the execution's own option-only overload, not the local addVideoLayer
                // helper, so no cut, crop, volume, filters, position or mirror settings are
                // applied here.
                execute2.addVideoLayer(videoOption);

                execute2.setNotCheckDrawPadSize();

                // Added after the video layer; addMvLayer does nothing for a null effect name and
                // only logs for an unknown one.
                addMvLayer(context,effectName);
               
                // SDK error codes are forwarded unchanged; the failures detected in this class
                // report -1 instead.
                execute2.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
                    @Override
                    public void onBridaTixSDKError(int what) {
                        if(onBridaTixSDKErrorListener!=null){
                            onBridaTixSDKErrorListener.onBridaTixSDKError(what);
                        }
                    }
                });
                execute2.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
                    @Override
                    public void onBridaTixSDKCompleted(String dstPath) {
                        // Both fields are set before the app listener runs, so a listener that
                        // calls getProcessPercent or getResultVideo sees 100 and the output path.
                        currentProcessPercent = 100;
                        resultVideo = dstPath;

                        LSOLog.e("-setOnBridaTixSDKCompletedListener-------:"+dstPath);

                        if(onBridaTixSDKCompletedListener!=null){
                            onBridaTixSDKCompletedListener.onBridaTixSDKCompleted(dstPath);
                        }
                    }
                });
                execute2.setOnBridaTixSDKProgressListener(new OnBridaTixSDKProgressListener() {
                    @Override
                    public void onBridaTixSDKProgress(long ptsUs, int percent) {
                        // A percent of 100 is dropped here so the percent only reaches 100
                        // together with resultVideo. The app listener is called before the field
                        // is updated, so a getter called inside it returns the previous percent;
                        // for example during the 40 event it still reads 39.
                        if(percent<100){
                            if(onBridaTixSDKProgressListener!=null){
                                onBridaTixSDKProgressListener.onBridaTixSDKExportProgress(ptsUs,percent);
                            }
                            currentProcessPercent = percent;
                        }
                    }
                });
                // Started only after all layers and listeners are in place, so no event can arrive
                // before the wrappers exist.
                execute2.start();
            } catch (Exception e) {
                e.printStackTrace();
                if(onBridaTixSDKErrorListener!=null){
                    onBridaTixSDKErrorListener.onBridaTixSDKError(-1);
                }
            }
        } else if(onBridaTixSDKErrorListener!=null){
            onBridaTixSDKErrorListener.onBridaTixSDKError(-1);
        }
    }
 /**
     *
     * @param videoWidth  合成的视频宽度
     * @param videoHeight  合成的视频高度
     * @param videoDurationUs 合成的视频时长(us).
     * @param info0  第一个输入的视频或图片图层属性
     * @param effectName 特效的名字
     * @param info1 第二个输入的视频或图片图层属性
     * @param info2 第三个输入的视频或图片图层属性
     * @param audio1  输入的音频图层属性,会放到DrawPad里面
     * @param audio2  第二个音频图层属性,也会放到DrawPad里面
     */
    public static void startAutoEdit(Context context, int videoWidth, int videoHeight, long videoDurationUs, UCustomInputFileInfo info0, String effectName, UCustomInputFileInfo info1, UCustomInputFileInfo info2,
                                     UCustomInputAudio audio1,UCustomInputAudio audio2) {
        // Logs every argument; the UCustomInputFileInfo and UCustomInputAudio values print through
        // their toString.
        LSOLog.d("VERSION 20220519_1830"+
                "param is :"+videoWidth+" x "+videoHeight + " duration:"+videoDurationUs+" info0:"+info0+
                " effectName:"+effectName+" info1: "+info1+" info2: "+info2+" audio1:"+audio1+" audio2: "+audio2);
        execute2 = null;
        currentProcessPercent = 0;
        resultVideo = null;
        // Any exception while building layers is printed and start() is never reached. This
        // includes one from a null element. In that case the error listener gets -1.
        try {
            execute2 = new UCustomDrawPadAllExecute2(context, videoWidth,videoHeight,videoDurationUs);

            // For info0 only type 0 (picture) and type 1 (video) are handled; any other type,
            // including 2, adds no layer and logs nothing.
            if(info0!=null){
                if(info0.type == 0){
                    addBitmapLayer(info0, context);
                }else if(info0.type == 1){
                    addVideoLayer(info0, context);
                }
            }
            // info1 and info2 also accept type 2 as a GIF layer. Layers are added in the order
            // info0, info1, info2, effect, then audio.
            if(info1!=null){
                if(info1.type == 0){
                    addBitmapLayer(info1, context);
                }else if(info1.type == 1){
                    addVideoLayer(info1, context);
                }else if(info1.type == 2){
                    addGifLayer(info1,context);
                }
            }
            if(info2!=null){
                if(info2.type == 0){
                    addBitmapLayer(info2, context);
                }else if(info2.type == 1){
                    addVideoLayer(info2, context);
                }else if(info2.type == 2){
                    addGifLayer(info2,context);
                }
            }
            // The effect layer follows all visual inputs; a null effectName skips it.
            addMvLayer(context,effectName);

            // Each audio is optional and independent; either may be null.
            if(audio1!=null){
                addAudioPath(audio1);
            }
            if(audio2!=null){
                addAudioPath(audio2);
            }
            execute2.setNotCheckDrawPadSize();
            execute2.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
                @Override
                public void onBridaTixSDKError(int what) {
                    if(onBridaTixSDKErrorListener!=null){
                        onBridaTixSDKErrorListener.onBridaTixSDKError(what);
                    }
                }
            });
            execute2.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
                @Override
                public void onBridaTixSDKCompleted(String dstPath) {
                    currentProcessPercent = 100;
                    resultVideo = dstPath;

                    LSOLog.e("-setOnBridaTixSDKCompletedListener-------:"+dstPath);

                    if(onBridaTixSDKCompletedListener!=null){
                        onBridaTixSDKCompletedListener.onBridaTixSDKCompleted(dstPath);
                    }
                }
            });
            execute2.setOnBridaTixSDKProgressListener(new OnBridaTixSDKProgressListener() {
                @Override
                public void onBridaTixSDKProgress(long ptsUs, int percent) {
                    if(percent<100){
                        if(onBridaTixSDKProgressListener!=null){
                            onBridaTixSDKProgressListener.onBridaTixSDKExportProgress(ptsUs,percent);
                        }
                        currentProcessPercent = percent;
                    }
                }
            });
            execute2.start();
        } catch (Exception e) {
            e.printStackTrace();
            if(onBridaTixSDKErrorListener!=null){
                onBridaTixSDKErrorListener.onBridaTixSDKError(-1);
            }
        }
    }


    /**
     * List form: files are added in list order, then the effect, then the audios. A null or empty
     * list just adds none of that kind. A null element makes info.type or addAudioPath throw,
     * which the catch turns into error -1, and start() is never reached.
     */
    public static void startAutoEdit(Context context, int videoWidth, int videoHeight, long videoDurationUs, List<UCustomInputFileInfo> files, String effectName, List<UCustomInputAudio> audios) {
        LSOLog.d("VERSION 20220519_1830"+
                "param is :"+videoWidth+" x "+videoHeight + " duration:"+videoDurationUs+
                "  List<InputFileInfo> :"+files+" effectName:"+effectName+
                "  List<InputAudio> :"+audios);
        execute2 = null;
        currentProcessPercent = 0;
        resultVideo = null;
        try {
            execute2 = new UCustomDrawPadAllExecute2(context,videoWidth,videoHeight,videoDurationUs);
            if(files!=null && files.size()>0){
                for (UCustomInputFileInfo info:files){
                    // Types are compared to the UCustomInputFileInfo constants; an unsupported
                    // type is logged and skipped, and the remaining files are still added.
                    if(info.type == UCustomInputFileInfo.STICKER_TYPE_PICTURE){
                        addBitmapLayer(info, context);
                    }else if(info.type == UCustomInputFileInfo.STICKER_TYPE_VIDEO){
                        addVideoLayer(info, context);
                    }else if(info.type == UCustomInputFileInfo.STICKER_TYPE_GIF){
                        addGifLayer(info,context);
                    } else {
                        LSOLog.e("info not support . info type is :"+info.type);
                    }
                }
            }
            addMvLayer(context,effectName);
            if(audios!=null && audios.size()>0){
                for (UCustomInputAudio audio:audios){
                    addAudioPath(audio);
                }
            }
            execute2.setNotCheckDrawPadSize();

            execute2.setOnBridaTixSDKErrorListener(new OnBridaTixSDKErrorListener() {
                @Override
                public void onBridaTixSDKError(int what) {
                    if(onBridaTixSDKErrorListener!=null){
                        onBridaTixSDKErrorListener.onBridaTixSDKError(what);
                    }
                }
            });
            execute2.setOnBridaTixSDKCompletedListener(new OnBridaTixSDKCompletedListener() {
                @Override
                public void onBridaTixSDKCompleted(String dstPath) {
                    currentProcessPercent = 100;
                    resultVideo = dstPath;

                    LSOLog.e("-setOnBridaTixSDKCompletedListener-------:"+dstPath);
                    if(onBridaTixSDKCompletedListener!=null){
                        onBridaTixSDKCompletedListener.onBridaTixSDKCompleted(dstPath);
                    }
                }
            });
            execute2.setOnBridaTixSDKProgressListener(new OnBridaTixSDKProgressListener() {
                @Override
                public void onBridaTixSDKProgress(long ptsUs, int percent) {
                    if(percent<100){
                        if(onBridaTixSDKProgressListener!=null){
                            onBridaTixSDKProgressListener.onBridaTixSDKExportProgress(ptsUs,percent);
                        }
                        currentProcessPercent = percent;
                    }
                }
            });
            execute2.start();
        } catch (Exception e) {
            e.printStackTrace();
            if(onBridaTixSDKErrorListener!=null){
                onBridaTixSDKErrorListener.onBridaTixSDKError(-1);
            }
        }
    }
    /**
     * Order matters: addFilters must run before setColorFilter and setGaussianBlur, because it
     * stores the list they append to. With brightness 1.5, color "2RISE" and blur 10, the layer
     * ends with [brightness, rise, blur]. A null layer from the execution skips every setting
     * without error.
     */
    private static void addBitmapLayer(UCustomInputFileInfo info,Context context) throws Exception {
        Layer lsoLayer = execute2.addBitmapLayer(info.path,info.startCompUs,info.endCompUs);
        LSOLog.d("add bitmap layer , info is :" + info);
        if (lsoLayer != null) {
            if(info.parma!=null){
                addFilters(lsoLayer,info.parma);
            }

            setLayerPositionSize(lsoLayer,info);

            LSOLog.d("addBitmapLayer::---->");

            if(info.colorFilterName != null) {
                setColorFilter(lsoLayer, context, info.colorFilterName);
            }

            setGaussianBlur(lsoLayer,info);

            // Applied last, after filters and position, to the layer as configured.
            lsoLayer.setRGBAPercent(info.alphaPercent);
        }
    }

    /**
     * Same steps as addBitmapLayer, but blur is appended before the color filter, so the chain
     * order is adjustments, blur, color.
     */
    private static void addGifLayer(UCustomInputFileInfo info, Context context) throws Exception {
        Layer lsoLayer = execute2.addGifLayer(info.path,info.startCompUs,info.endCompUs);
        LSOLog.d("add bitmap layer , info is :" + info);
        if (lsoLayer != null) {
            if(info.parma!=null){
                addFilters(lsoLayer,info.parma);
            }
            setLayerPositionSize(lsoLayer,info);

            setGaussianBlur(lsoLayer,info);

            LSOLog.d("addGifLayer::---->");

            if(info.colorFilterName != null) {
                setColorFilter(lsoLayer, context, info.colorFilterName);
            }

            lsoLayer.setRGBAPercent(info.alphaPercent);
        }
    }

    /**
     * Cut times select the part of the source file, while startCompUs and endCompUs place it on
     * the composition. Crop rect and volume go on the option before the layer exists. Position is
     * set before filters here, which does not change the filter chain order.
     */
    private static void addVideoLayer(UCustomInputFileInfo info, Context context) throws Exception {
        LSOVideoOption lsoVideoOption = new LSOVideoOption(info.path);
        lsoVideoOption.setCutTimeStartAndEndUs(info.videoStartUs, info.videoEndUs);
        lsoVideoOption.setCropRect(info.cropStartX, info.cropStartY, info.cropWidth, info.cropHeight);
        lsoVideoOption.setAudioVolume(info.volume);

        LSOLog.d("add video layer , info is :" + info);
        Layer lsoLayer = execute2.addVideoLayer(lsoVideoOption,info.startCompUs, info.endCompUs,false,false);
        if (lsoLayer != null) {
            LSOLog.d("set video layer success ");
            setLayerPositionSize(lsoLayer,info);

            if(info.parma!=null){
                addFilters(lsoLayer,info.parma);
            }
            if(info.colorFilterName != null) {
                setColorFilter(lsoLayer, context, info.colorFilterName);
            }
            setGaussianBlur(lsoLayer,info);

            // Mirroring is applied only to video layers; picture and GIF layers ignore mirrorX and
            // mirrorY.
            lsoLayer.setLayerMirror(info.mirrorX, info.mirrorY);

            lsoLayer.setRGBAPercent(info.alphaPercent);
        }
    }

    /*图层的位置和大小设置*/
    private static void setLayerPositionSize(Layer lsoLayer,UCustomInputFileInfo info){
        // With "NONE", the scaled size is used only when both values are positive; 0 or a negative
        // value keeps the layer's own size. A null scaleType is not "NONE", so it reaches the else
        // branch, matches no name, and is only logged.
        if("NONE".equals(info.scaleType)){  //未设置scaleType时,按宽高缩放
            if(info.scaledWidth>0 && info.scaledHeight>0){
                lsoLayer.setScaledValue(info.scaledWidth, info.scaledHeight);
            }
        }else { //设置了scaleType,就需要先设置scaleType

            if("ORIGINAL".equals(info.scaleType)) {
                lsoLayer.setScaleType(LSOScaleType.ORIGINAL);
            }else  if("FILL_COMPOSITION".equals(info.scaleType)) {
                lsoLayer.setScaleType(LSOScaleType.FILL_COMPOSITION);
            }else if("CROP_FILL_COMPOSITION".equals(info.scaleType)) {
                lsoLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION);
            }else if("VIDEO_SCALE_TYPE".equals(info.scaleType)) {
                lsoLayer.setScaleType(LSOScaleType.VIDEO_SCALE_TYPE);
            }else {
                LSOLog.e("set info scale type error. not support this type:"+info.scaleType);
            }
        }

        // With "NONE", centerX and centerY give an explicit position. Any other value, including
        // null or an unknown name, goes through the named positions, and an unmatched one falls
        // back to CENTER.
        if(!"NONE".equals(info.positionType)) { //如果不是默认值,可以设置
            if ("LEFT_TOP".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.LEFT_TOP);
            } else if ("LEFT_BOTTOM".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.LEFT_BOTTOM);
            } else if ("RIGHT_TOP".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.RIGHT_TOP);
            } else if ("RIGHT_BOTTOM".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.RIGHT_BOTTOM);
            } else if ("LEFT".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.LEFT);
            } else if ("TOP".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.TOP);
            } else if ("RIGHT".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.RIGHT);
            } else if ("BOTTOM".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.BOTTOM);
            } else if ("CENTER".equals(info.positionType)) {
                lsoLayer.setPosition(LSOLayerPosition.CENTER);
            } else {
                LSOLog.d("not support this position type : " + info.positionType + " default to CENTER");
                lsoLayer.setPosition(LSOLayerPosition.CENTER);
            }
        }else {
            lsoLayer.setPosition(info.centerX, info.centerY);
        }
    }


    /**
     * Public, but it uses execute2, so it needs a startAutoEdit to have created the execution;
     * called before any, execute2 is null and this throws. startCompUs sets where the audio begins
     * on the composition. A null audio layer skips looping and volume.
     */
    public static void addAudioPath(UCustomInputAudio audio) {
        AudioLayer audioLayer=execute2.addAudioLayer(audio.path,audio.startCompUs);

        if(audioLayer!=null){
            audioLayer.setLooping(audio.isLooping);
            audioLayer.setVolume(audio.volume);
        }
    }


    /**
     * Each factor is on a 0 to 2 scale where 1.0 is neutral and adds no filter. Filters join the
     * list in a fixed order: brightness, contrast, hue, saturation, white balance, exposure,
     * sharpen. A factor outside 0 to 2 (for example 2.5) matches no setter branch, so that filter
     * is added as constructed.
     */
    private static void addFilters(Layer layer,UCustomFilterParma parma) {

        LanSongBrightnessFilter brightnessFilter = new LanSongBrightnessFilter();
        LanSongContrastFilter contrastFilter = new LanSongContrastFilter();
        LanSongSaturationFilter saturationFilter = new LanSongSaturationFilter();
        LanSongWhiteBalanceFilter whiteBalanceFilter = new LanSongWhiteBalanceFilter();
        LanSongHueFilter hueFilter = new LanSongHueFilter();
        LanSongExposureFilter exposureFilter= new LanSongExposureFilter();
        LanSongSharpenFilter sharpnessFilter = new LanSongSharpenFilter();

        ArrayList<LanSongFilter> listFilters=new ArrayList<LanSongFilter>();

        if(parma.brightnessPercent2X!=1.0f){
            setBrightnessPercent2X(brightnessFilter,parma.brightnessPercent2X);
            listFilters.add(brightnessFilter);
        }
        if(parma.contrastFilterPercent2X!=1.0f){
            setContrastFilterPercent(contrastFilter,parma.contrastFilterPercent2X);
            listFilters.add(contrastFilter);
        }

        if(parma.hueFilterPercent2X!=1.0f){
            setHueFilterPercent(hueFilter,parma.hueFilterPercent2X);
            listFilters.add(hueFilter);
        }

        if(parma.saturationFilterPercent2X!=1.0f){
            setSaturationFilterPercent(saturationFilter,parma.saturationFilterPercent2X);
            listFilters.add(saturationFilter);
        }

        if(parma.whiteBalanceFilterPercent2X!=1.0f){
            setWhiteBalanceFilterPercent(whiteBalanceFilter,parma.whiteBalanceFilterPercent2X);
            listFilters.add(whiteBalanceFilter);
        }

        if(parma.exposurePercent2X!=1.0f){
            setExposurePercent(exposureFilter,parma.exposurePercent2X);
            listFilters.add(exposureFilter);
        }

        if(parma.sharpFilterPercent2X!=1.0f){
            setSharpFilterPercent(sharpnessFilter,parma.sharpFilterPercent2X);
            listFilters.add(sharpnessFilter);
        }

        // Only a non-empty list is stored and switched on; with none, the first later
        // addLayerFilter call starts a fresh list for the layer.
        if(listFilters.size()>0){
            layerFilters.put(layer, listFilters);
            layer.switchFilterList(listFilters);
            LSOLog.d("add lsoLayer.switchFilterList...");
        }else {
            LSOLog.d("no filter set to layer...");
        }
    }



    /** The filters switched onto each layer so far, so that a blur or color filter joins them. */
    private static final Map<Layer, List<LanSongFilter>> layerFilters = new WeakHashMap<>();

    /**
     * Each call appends one filter and switches the full list again, so the layer always receives
     * every filter added so far, not just the newest.
     */
    private static void addLayerFilter(Layer layer, LanSongFilter filter) {
        List<LanSongFilter> filters = layerFilters.computeIfAbsent(layer, l -> new ArrayList<>());
        filters.add(filter);
        layer.switchFilterList(filters);
    }

    /**
     * Only factors above 0 and at most 50 add a blur. The factor is shifted down by 7 and clamped
     * to 0 to 8: 3 gives -4, clamped to 0 (a blur filter with factor 0 is still added); 10 gives
     * 3; 20 gives 13, clamped to 8; 51 adds nothing.
     */
    public static void setGaussianBlur(Layer layer,UCustomInputFileInfo info){
        if(info.gaussianBlurFactor>0 && info.gaussianBlurFactor<=50) {
            float f = info.gaussianBlurFactor - 7;
            if (f <= 0.0f) {
                f = 0.0f;
            }
            if (f > 8.0f) {
                f = 8.0f;
            }
            LanSongBlurFilter blurFilter = new LanSongBlurFilter();
            blurFilter.setBlurFactor(f);
            addLayerFilter(layer, blurFilter);
        }
    }

    /**
     * Names must match exactly, case included; the same name is passed to the filter constructor
     * along with the context. A null layer or name returns at once, and an unknown name only logs
     * a warning.
     */
    public static void setColorFilter(Layer layer,Context context,String colorFilterName) {
        if(layer == null || colorFilterName == null) {
            return;
        }
        if("1AMARO".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFAmaroFilter(context,colorFilterName));
        }else if("2RISE".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFRiseFilter(context,colorFilterName));
        }else if("3HUDSON".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFHudsonFilter(context,colorFilterName));
        }else if("4XPROII".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFXproIIFilter(context,colorFilterName));
        }else if("5SIERRA".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFSierraFilter(context,colorFilterName));
        }else if("6LOMOFI".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFLomofiFilter(context,colorFilterName));
        }else if("7EARLYBIRD".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFEarlybirdFilter(context,colorFilterName));
        }else if("8SUTRO".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFSutroFilter(context,colorFilterName));
        }else if("9TOASTER".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFToasterFilter(context,colorFilterName));
        }else if("10BRANNAN".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFBrannanFilter(context,colorFilterName));
        }else if("11INKWELL".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFInkwellFilter(context,colorFilterName));
        }else if("12WALDEN".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFWaldenFilter(context,colorFilterName));
        }else if("13HEFE".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFHefeFilter(context,colorFilterName));
        }else if("14VALENCIA".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFValenciaFilter(context,colorFilterName));
        }else if("15NASHVILLE".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFNashvilleFilter(context,colorFilterName));
        }else if("16LORDKELVIN".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIFLordKelvinFilter(context,colorFilterName));
        }else if("17if1977".equals(colorFilterName)) {
            addLayerFilter(layer, new LanSongIF1977Filter(context,colorFilterName));
        }else {
            LSOLog.w( "set color filter error. not support this filter name : "+colorFilterName);
        }
    }



     /**
      * Maps a 0 to 2 factor onto the filter's own range, with 1 as neutral. Below 1 it
      * interpolates from minValue to defaultValue, above 1 from defaultValue to maxValue using
      * factor minus 1. For a range of -1 to 1 with default 0, 0.5 gives -0.5 and 1.5 gives 0.5.
      * addFilters never passes 1, and values outside 0 to 2 leave the filter untouched.
      */
     protected static void setBrightnessPercent2X(LanSongBrightnessFilter filter,float brightnessPercent2X) {
        if (brightnessPercent2X == 1) {
            filter.disableFilter=true;
        } else if (brightnessPercent2X < 1
                && brightnessPercent2X >= 0) {
            filter.setBrightness(getAdjustValueMin(filter.minValue, filter.defaultValue,brightnessPercent2X));
            filter.disableFilter=false;
        } else if (brightnessPercent2X > 1
                && brightnessPercent2X <= 2) {
            filter.setBrightness(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    brightnessPercent2X - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping as setBrightnessPercent2X, applied to contrast.
     */
    protected  static void setContrastFilterPercent(LanSongContrastFilter filter,float contrastFilterPercent2X) {
        if (contrastFilterPercent2X == 1) {
            filter.disableFilter=true;
        } else if (contrastFilterPercent2X < 1
                && contrastFilterPercent2X >= 0) {
            filter.setContrast(getAdjustValueMin(filter.minValue, filter.defaultValue,contrastFilterPercent2X));
            filter.disableFilter=false;
        } else if (contrastFilterPercent2X > 1
                && contrastFilterPercent2X <= 2) {
            filter.setContrast(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    contrastFilterPercent2X - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping, applied to saturation.
     */
    protected  static void setSaturationFilterPercent(LanSongSaturationFilter filter,float adjustSaturation) {
        if (adjustSaturation == 1) {
            filter.disableFilter=true;
        } else if (adjustSaturation < 1
                && adjustSaturation >= 0) {
            filter.setSaturation(getAdjustValueMin(filter.minValue, filter.defaultValue,adjustSaturation));
            filter.disableFilter=false;
        } else if (adjustSaturation > 1
                && adjustSaturation <= 2) {
            filter.setSaturation(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    adjustSaturation - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping, but over the filter's temperature minimum, default and maximum.
     */
    protected  static void  setWhiteBalanceFilterPercent(LanSongWhiteBalanceFilter filter,float adjustValue) {
        if (adjustValue == 1) {
            filter.disableFilter=true;
        } else if (adjustValue < 1
                && adjustValue >= 0) {
            filter.setTemperature(getAdjustValueMin(filter.minTemperatureValue, filter.defaultTemperatureValue,adjustValue));
            filter.disableFilter=false;
        } else if (adjustValue > 1
                && adjustValue <= 2) {
            filter.setTemperature(getAdjustValueMax(filter.maxTemperatureValue, filter.defaultTemperatureValue,
                    adjustValue - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping, applied to hue.
     */
    protected  static void setHueFilterPercent(LanSongHueFilter filter,float adjustValue) {
        if (adjustValue == 1) {
            filter.disableFilter=true;
        } else if (adjustValue < 1
                && adjustValue >= 0) {
            filter.setHue(getAdjustValueMin(filter.minValue, filter.defaultValue,adjustValue));
            filter.disableFilter=false;
        } else if (adjustValue > 1
                && adjustValue <= 2) {
            filter.setHue(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    adjustValue - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping, applied to exposure.
     */
    protected  static void  setExposurePercent(LanSongExposureFilter filter,float adjustValue) {
        if (adjustValue == 1) {
            filter.disableFilter=true;
        } else if (adjustValue < 1
                && adjustValue >= 0) {
            filter.setExposure(getAdjustValueMin(filter.minValue, filter.defaultValue,adjustValue));
            filter.disableFilter=false;
        } else if (adjustValue > 1
                && adjustValue <= 2) {
            filter.setExposure(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    adjustValue - 1));

            filter.disableFilter=false;
        }
    }

    /**
     * Same mapping, applied to sharpness.
     */
    protected  static void setSharpFilterPercent(LanSongSharpenFilter filter,float adjustValue)  {
        if (adjustValue == 1) {
            filter.disableFilter=true;
        } else if (adjustValue < 1
                && adjustValue >= 0) {
            filter.setSharpness(getAdjustValueMin(filter.minValue, filter.defaultValue,adjustValue));
            filter.disableFilter=false;
        } else if (adjustValue > 1
                && adjustValue <= 2) {
            filter.setSharpness(getAdjustValueMax(filter.maxValue, filter.defaultValue,
                    adjustValue - 1));

            filter.disableFilter=false;
        }

    }


    /**
     * Each supported effect name selects a color video and a mask video from the "effect_mv"
     * assets, copied to local files first. The layer is added only when both copies give paths, so
     * an unknown name or a failed copy logs an error and adds nothing. A null name skips
     * everything without logging.
     */
    private static void addMvLayer(Context context, String effectName) {
        String color=null;
        String mask=null;
        if(effectName!=null){
            if("xingyu_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "xingyu_color.mp4");
                mask= copyAssets(context, "effect_mv",  "xingyu_mask.mp4");
            }else if("aixin_pao_pao_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "aixin_pao_pao_color.mp4");
                mask= copyAssets(context, "effect_mv",  "aixin_pao_pao_mask.mp4");
            }else if("huahuo_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "huahuo_color.mp4");
                mask= copyAssets(context, "effect_mv",  "huahuo_mask.mp4");
            }else if("jinfen_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "jinfen_color.mp4");
                mask= copyAssets(context, "effect_mv",  "jinfen_mask.mp4");
            }else if("piao_luo_huaban_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "piao_luo_huaban_color.mp4");
                mask= copyAssets(context, "effect_mv",  "piao_luo_huaban_mask.mp4");
            }else if("xingxing_shan_shuo_mv".equals(effectName)){
                color= copyAssets(context, "effect_mv",  "xingxing_shan_shuo_color.mp4");
                mask= copyAssets(context, "effect_mv",  "xingxing_shan_shuo_mask.mp4");
            } else {
                LSOLog.d("not support this effect:"+effectName);
            }

            if(color!=null && mask!=null){
                MVCacheLayer mvLayer = execute2.addMVLayer(color,mask);
                // Loops so a short effect clip keeps playing across the whole composition, and
                // crop-fills the composition whatever its size.
                mvLayer.setLooping(true);
                mvLayer.setScaleType(LSOScaleType.CROP_FILL_COMPOSITION); //设置图层缩放类型为CROP_FILL_COMPOSITION
                LSOLog.d("add mv layer");
            }else {
                LSOLog.e("add mv effect error.color or mask path is null");
            }
        }
    }

    /**
     * Stores the listener that the progress wrapper forwards to; only percents below 100 reach it.
     */
    public static void setOnBridaTixSDKExportProgressListener(OnBridaTixSDKExportProgressListener listener){
        onBridaTixSDKProgressListener = listener;
    }
    public static void setOnBridaTixSDKCompletedListener(OnBridaTixSDKCompletedListener listener){
        onBridaTixSDKCompletedListener =listener;
    }
    public static void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener){
        onBridaTixSDKErrorListener = listener;
    }

    /**
     * Returns the same value as getProcessPercent.
     */
    public static int getCurrentStatus(){
        return currentProcessPercent;
    }

    public static int getProcessPercent(){
        return currentProcessPercent;
    }

    /**
     * Null until the current run completes; any new startAutoEdit or videoPreviewEdit clears it.
     */
    public static String getResultVideo(){
        return  resultVideo;
    }

    /**
     * Copies an asset once into the app files directory under a flat name, for example
     * ("effect_mv", "xingyu_color.mp4") becomes filesDir/effect_mv_xingyu_color.mp4. An existing
     * file with that name is reused as is. Any failure is printed and returns null, which callers
     * treat as "no file".
     */
    public static String copyAssets(Context context, String assetsFolderName, String assetsFileName) {
        String newFileName = context.getFilesDir().getAbsolutePath() + "/" + assetsFolderName + "_" + assetsFileName;
        try {
            if (!new File(newFileName).exists()) {
                try (InputStream is = context.getAssets().open(assetsFolderName + "/" + assetsFileName);
                     FileOutputStream fos = new FileOutputStream(newFileName)) {
                    byte[] buffer = new byte[7168];
                    int count = 0;
                    // The loop ends when read returns -1 at end of stream.
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    // A copy cut short leaves no partial file to be reused later.
                    new File(newFileName).delete();
                    throw e;
                }
                Log.i("copyFile", "CopyFileFromAssets.copyAssets() is  success. file save to:" + newFileName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            newFileName = null;
        }
        return newFileName;
    }

    /**
     * Linear from defaultValue at percent 0 to maxValue at percent 1; for example max 1, default 0
     * and percent 0.25 give 0.25.
     */
    private static float getAdjustValueMax(float maxValue, float defaultValue, float percent) {
        return (maxValue - defaultValue) * percent + defaultValue;
    }

    /**
     * Linear from minValue at percent 0 to defaultValue at percent 1; for example min -1, default
     * 0 and percent 0.25 give -0.75.
     */
    private static float getAdjustValueMin(float minValue, float defaultValue, float percent) {
        return (defaultValue - minValue) * percent + minValue;
    }
}

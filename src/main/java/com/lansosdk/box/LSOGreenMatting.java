/*
 * Wraps a native chroma-key model that removes a green, blue or red background from a GL texture.
 * The constructor creates the native handle. The threshold setters store each value in a field and
 * forward it to native code only when it matches the current matting type, and setMattingType
 * replays the stored values for the chosen type. GPU state is built lazily: the first renderOnGPU
 * call runs initOnGPU, and renderCameraExtIdOnGPU first routes an external camera texture through
 * an offscreen buffer before matting it. releaseOnGPU drops GPU state so the next render rebuilds
 * it, while finalize frees the native handle itself.
 */
package com.lansosdk.box;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Range;

import com.lansosdk.box.gl.CameraTexture;

public class LSOGreenMatting {

    private LSOGreenMattingType mattingType= LSOGreenMattingType.GREEN_MATTING;  //默认是抠绿

    /**
     * When false, renderOnGPU returns its input texture unchanged; it is cleared by a level of
     * zero or less or by an unsupported matting type.
     */
    private boolean enabled=true ; //是否使能

    /**
     * Native model handle from setupModel in the constructor. Only finalize zeroes it, after
     * releaseData, so it stays valid across releaseOnGPU.
     */
    private long  nativeHandle=0;
    /**
     * Set at the start of initOnGPU and cleared by releaseOnGPU; renderOnGPU checks it to build
     * GPU state on first use.
     */
    private boolean  initialized=false; // 是否已经初始化

    /**
     * Kept even when a non-positive level disables matting, so setMattingType can send it again
     * later.
     */
    private int greenMattingLevel=LSOColorNative.defaultMattingLevel(); //绿幕抠像等级.
    private float greenMaxThreshold=LSOColorNative.greenMaxThresholdDefault(); //抠绿最大色值
    private float greenMinThreshold=LSOColorNative.greenMinThresholdDefault(); //抠绿最小的色值
    private float blueMaxThreshold=LSOColorNative.blueMaxThresholdDefault(); //抠蓝最大的色值.
    private float blueMinThreshold=LSOColorNative.blueMinThresholdDefault(); //抠蓝最小的色值
    private float redMaxThreshold=LSOColorNative.redMaxThresholdDefault(); //抠红最大色值.
    private float redMinThreshold=LSOColorNative.redMinThresholdDefault(); //抠红最小的色值
    private boolean yellowHold= true;   //传给底层的黄色保护标志, 与setYellowHold的参数相反
    private boolean alphaAdvance=false; //透明度预处理

	/**
	 * The buffer and the camera texture are created together on the first renderCameraExtIdOnGPU
	 * call and reused afterwards; releaseOnGPU nulls both so the next camera call recreates them.
	 */
	private OffscreenBuffer frameBuffer=null;
	private CameraTexture cameraTexture=null;

    public LSOGreenMatting(){
        nativeHandle=LSOColorNative.setupModel();
    }

    /*
     * 取消通过setGreenMattingProtectRect设置的保护区域.
     */
    public void cancelGreenMattingProtectRect(){
        // An all-zero rectangle sent through the same native call as setGreenMattingProtectRect
        // clears the protected area.
        LSOColorNative.setMattingHoldRectPercent(nativeHandle, 0f, 0f,0f,0f);
    }
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Native data is freed here at garbage collection; releaseOnGPU frees only the GPU side.
        if(nativeHandle!=0){
            LSOColorNative.releaseData(nativeHandle);
            nativeHandle=0;
        }
        LSOLog.d(this.getClass().getName()+" finalize...");
    }

    /**
     * Reads the native default for the level, which is a separate call from the one the field was
     * initialized with.
     */
    public int getGreenMattingDefaultLevel() {
        return LSOColorNative.greenMattingLevelDefault();
    }
    /**
     * 获取抠绿等级·
     * @return  int 绿幕抠像等级.
     */
    public int getGreenMattingLevel() {
        return greenMattingLevel;
    }

    /**
     *返回抠绿界面的,抠蓝色的最大色值.
     * @return 返回抠蓝色的, 最大色值的,缺省尽量小.
     */
    public float getMattingBlueMaxThreshold() {
        return blueMaxThreshold;
    }

    /**
     *返回抠绿界面的,抠蓝色的最大色值的默认. 调节参数时,如果想恢复默认可以传入这个.
     * @return 抠蓝色的最大阈值的,默认值.
     */
    public float getMattingBlueMaxThresholdDefault() {
        // Read from native code on each call and unaffected by the current threshold; the other
        // default getters follow the same pattern.
        return LSOColorNative.blueMaxThresholdDefault();
    }

    /**
     *返回抠蓝最大色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingBlueMaxThresholdRange(){
        // A new Range is built from the native lower and upper bounds on every call;
        // android.util.Range rejects a lower bound above the upper one with
        // IllegalArgumentException.
        return new Range<Float>(LSOColorNative.blueMaxThresholdLower(),LSOColorNative.blueMaxThresholdUpper());
    }
    /**
     *返回抠绿界面的,抠蓝色的最小色值.
     * @return 返回抠蓝色的, 最小色值的,缺省尽量小.
     */
    public float getMattingBlueMinThreshold() {
        return blueMinThreshold;
    }
    /**
     *返回抠绿界面的,抠蓝色的最小色值的默认. 调节参数时,如果想恢复默认可以传入这个.
     * @return 抠蓝色的最小阈值的,默认值.
     */
    public float getMattingBlueMinThresholdDefault() {
        return LSOColorNative.blueMinThresholdDefault();
    }

    /**
     *返回抠蓝最小色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingBlueMinThresholdRange(){
        return new Range<Float>(LSOColorNative.blueMinThresholdLower(),LSOColorNative.blueMinThresholdUpper());
    }
    /**
     *返回抠绿界面的,绿幕的抠绿最大色值.
     * @return 返回用户通过调节抠绿界面的, 最大绿幕的色值, 缺省尽量小.
     */
    public float getMattingGreenMaxThreshold() {
        return greenMaxThreshold;
    }

    /**
     *返回抠绿界面的,绿幕抠绿的最大色值的默认. 调节参数时,如果想恢复默认可以传入这个.
     * @return 抠绿色的最大阈值的,默认值.
     */
    public float getMattingGreenMaxThresholdDefault() {
        return LSOColorNative.greenMaxThresholdDefault();
    }
    /**
     *返回抠绿最大色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingGreenMaxThresholdRange(){
        return new Range<Float>(LSOColorNative.greenMaxThresholdLower(),LSOColorNative.greenMaxThresholdUpper());
    }
    /**
     *返回抠绿界面的,绿幕的抠绿最小色值.
     * @return 返回用户通过调节抠绿界面的, 最小绿幕的色值, 缺省尽量小.
     */
    public float getMattingGreenMinThreshold() {
        return greenMinThreshold;
    }
    /**
     *返回抠绿界面的,绿幕抠绿的最小色值的默认. 调节参数时,如果想恢复默认可以传入这个.
     * @return 抠绿色的最小阈值的,默认值.
     */
    public float getMattingGreenMinThresholdDefault() {
        return LSOColorNative.greenMinThresholdDefault();
    }
    /**
     *返回抠绿最小色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingGreenMinThresholdRange(){
        return new Range<Float>(LSOColorNative.greenMinThresholdLower(),LSOColorNative.greenMinThresholdUpper());
    }
    /**
     *返回抠绿界面的,抠红色的最大色值
     * @return 返回抠绿界面的,抠红色的最大色值,缺省尽量小.
     */
    public float getMattingRedMaxThreshold() {
        return redMaxThreshold;
    }

    /**
     *返回抠绿界面的,抠红色的最大色值的默认.调节参数时,如果想恢复默认可以传入这个.
     * @return 抠红色的最大阈值的,默认值.
     */
    public float getMattingRedMaxThresholdDefault() {
        return LSOColorNative.redMaxThresholdDefault();
    }
    /**
     *返回抠红最大色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingRedMaxThresholdRange(){
        return new Range<Float>(LSOColorNative.redMaxThresholdLower(),LSOColorNative.redMaxThresholdUpper());
    }
    /**
     *返回抠绿界面的,抠红色的最小色值
     * @return 返回抠绿界面的,抠红色的最小色值,缺省尽量小.
     */
    public float getMattingRedMinThreshold() {
        return redMinThreshold;
    }

    /**
     *返回抠绿界面的,抠红色的最小色值的默认.调节参数时,如果想恢复默认可以传入这个.
     * @return 抠红色的最小阈值的,默认值.
     */
    public float getMattingRedMinThresholdDefault() {
        return LSOColorNative.redMinThresholdDefault();
    }
    /**
     *返回抠红最小色值控制范围
     * @return 获取用户控制的范围..
     */
    public  Range<Float> getMattingRedMinThresholdRange(){
        return new Range<Float>(LSOColorNative.redMinThresholdLower(),LSOColorNative.redMinThresholdUpper());
    }
    /**
     *
     * @return 返回目前抠绿的类型.
     */
    public LSOGreenMattingType getMattingType() {
        return mattingType;
    }

    public void initOnGPU(Context ctx, int surfaceWidth, int surfaceHeight){
           // Set before the programs are built, so if loading throws (caught in renderOnGPU),
           // later frames do not call initOnGPU again.
           initialized=true;
           // The two programs and the default config handle are handed to the native model; the
           // surface size is only logged.
           int threshold_handler=loadShader(ctx, "gm1_0815_threshold.c");
           int models_handler=loadShader(ctx,"gm2_0815_model.c");
           int df_paras_handler=FileUtils.loadDefaultConfig(ctx);
           LSOColorNative.setupModel2(nativeHandle,threshold_handler,models_handler,df_paras_handler);

           LSOLog.d("LSOGreenMattingWrapper initOnGPU. size is :"+surfaceWidth+" x "+surfaceHeight);
           // Replays the current type, with every stored parameter for it, into the model just set
           // up with the new programs.
           setMattingType(mattingType);
   }
    /**
     *返回当前状态
     * @return ture/false
     */
    public boolean isAlphaAdvance() {
        return alphaAdvance;
    }
    /**
     *黄色是否会被变成白色.
     * @return 黄色是否会被变成白色
     */
    public boolean isYellowHold() {
        // The field holds the inverse of setYellowHold's argument, so this is true only under
        // GREEN_MATTING after setYellowHold(true).
        return (mattingType==LSOGreenMattingType.GREEN_MATTING) && !yellowHold;
    }
    /**
     * 释放,释放掉着色器,纹理占用的GPU缓存资源.
     */
   public void releaseOnGPU(){
        if(nativeHandle!=0){
            // Frees the native GPU resources but keeps nativeHandle, so the Java-side parameters
            // remain and the next renderOnGPU runs initOnGPU to rebuild and replay them.
            LSOColorNative.releaseModelOnGPU(nativeHandle);
        }
        if (frameBuffer!=null){
			frameBuffer.release();
			frameBuffer=null;
		}
		if (cameraTexture!=null){
			cameraTexture.release();
			cameraTexture=null;
		}
        initialized=false;
   }
    public int  renderCameraExtIdOnGPU(Context ctx,int cameraExtId, float[] cameraTransformMatrix, boolean flipVertical,int cameraWidth, int cameraHeight){
	    // Reading the GL error clears any flag left by earlier GL calls before this frame's work.
	    GLES20.glGetError();
		int result=cameraExtId;
		do {
			try {
				// The buffer size and flip come from the first call. Later calls with another
				// size, texture id or flip reuse the first objects until releaseOnGPU.
				if(cameraTexture==null){
                    frameBuffer = new OffscreenBuffer(cameraWidth, cameraHeight);
                    cameraTexture = new CameraTexture(cameraExtId, flipVertical);
                    cameraTexture.init();
				}
				// The offscreen buffer is bound before the camera texture, then the default
				// framebuffer 0 is restored, and the buffer's 2D texture is the one that gets
				// matted.
				frameBuffer.bind();
				cameraTexture.bind();

				GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
				// Returns the matted texture, or cameraExtId if any step threw; when matting is
				// disabled, renderOnGPU hands back the offscreen texture id instead.
				result=renderOnGPU(ctx,frameBuffer.getTexture(),cameraWidth,cameraHeight);
			} catch (Exception e) {
				LSOLog.e("renderOnGPU  error. return original id");
			}
		} while (false);
		return result;
	}
    /**
     *抠绿, 此方法只对类型是GL_TEXTURE_2D 的id有处理.
     * @param ctx
     * @param textureId  输入的GL_TEXTURE_2D纹理
     * @param surfaceWidth 输入的纹理的宽度
     * @param surfaceHeight 输入的纹理的高度
     * @return 返回抠绿之后的纹理id. 出错或未使能时返回输入的textureId.
     */
    public int renderOnGPU(Context ctx, int textureId, int surfaceWidth, int surfaceHeight ){
        if(!enabled){
            return textureId;
        }
        int ret=textureId;
        GLES20.glGetError();

        do {
            try {
                // Lazy setup: the first frame after construction or after releaseOnGPU builds the
                // programs here.
                if(!initialized){
                    initOnGPU(ctx,surfaceWidth,surfaceHeight);
                }
                // If an exception is thrown, ret keeps the input id, so callers get the input id
                // back.
                ret=LSOColorNative.mattingOneFrame(nativeHandle,surfaceWidth,surfaceHeight, textureId);
            } catch (Exception e) {
                LSOLog.e("renderOnGPU  error. return original id ", e);
            }
        } while (false);
        return ret;
    }

    /**
     *透明度预处理.
     */
    public void setAlphaAdvance(boolean alphaAdvance) {
        this.alphaAdvance = alphaAdvance;
         // Sent to native code whatever the matting type; setMattingType replays it only in the
         // green branch.
         LSOColorNative.setBlendEnable(nativeHandle, alphaAdvance);
    }
    /**
     * 绿幕一级抠像等级, 小于等于0时关闭抠像.
     */
    public void setGreenMattingLevel(int level) {
        // A level of zero or less disables matting but keeps the last positive level and makes no
        // native call. For example, setGreenMattingLevel(0) followed by
        // setMattingType(GREEN_MATTING) turns matting back on with the earlier level.
        if(level>0){
            enabled=true;
            greenMattingLevel = level;
            LSOColorNative.setMattingLevel(nativeHandle, level);
        }else{
            enabled=false;
        }
    }

    /**
     *设置不需要透明的矩形区域. 如果绿幕预览时, 有区域不能透明, 使用此方法保护.
     * 参数是相对画面的比例.
     */
    public void setGreenMattingProtectRect(float left, float top, float right, float bottom){
        LSOColorNative.setMattingHoldRectPercent(nativeHandle,  left,  top, right,  bottom);
    }
    /**
     *设置目前抠绿界面的,抠蓝色的最大色值
     * @param maxThreshold 传入抠蓝色的最大色值,缺省尽量小.
     */
    public void setMattingBlueMaxThreshold(float maxThreshold) {
        // The value is always stored, but native code receives it now only under BLUE_MATTING;
        // otherwise setMattingType(BLUE_MATTING) sends it later. The other five threshold setters
        // follow the same rule, each checking its own colour's type.
        blueMaxThreshold = maxThreshold;
        if(mattingType==LSOGreenMattingType.BLUE_MATTING){
            LSOColorNative.setBlueMaxThreshold( nativeHandle, blueMaxThreshold);
        }
    }

    /**
     *设置目前抠绿界面的,抠蓝色的最小色值
     * @param minThreshold 传入抠蓝色的最小色值,缺省尽量小.
     *
     */
    public void setMattingBlueMinThreshold(float minThreshold) {
        blueMinThreshold = minThreshold;
        if(mattingType==LSOGreenMattingType.BLUE_MATTING){
            LSOColorNative.setBlueMinThreshold( nativeHandle, blueMinThreshold);
        }else{
            LSOLog.e("setMattingBlueMinThreshold  error. not blue matting type");
        }
    }

    /**
     *设置目前抠绿界面的,绿幕抠绿的最大色.
     * @param maxThreshold 传入最大色值.
     *
     */
    public void setMattingGreenMaxThreshold(float maxThreshold) {
        greenMaxThreshold = maxThreshold;
        if(mattingType==LSOGreenMattingType.GREEN_MATTING){
            LSOColorNative.setGreenMaxThreshold( nativeHandle, greenMaxThreshold);
        }else{
            LSOLog.e("setMattingGreenMaxThreshold  error . not green matting type");
        }
    }

    /**
     *设置目前抠绿界面的, 绿幕抠绿的,最小色值.
     * @param minThreshold 传入最小色值. 缺省尽量小.
     *
     */
    public void setMattingGreenMinThreshold(float minThreshold) {
        greenMinThreshold = minThreshold;
        if(mattingType==LSOGreenMattingType.GREEN_MATTING){
            LSOColorNative.setGreenMinThreshold( nativeHandle, minThreshold);
        }else{
            LSOLog.e("setMattingGreenMinThreshold  error. ");
        }
    }

    /**
     *设置目前抠绿界面的,抠红色的最大色值
     * @param maxThreshold 传入抠红色的最大色值,缺省尽量小.
     *
     */
    public void setMattingRedMaxThreshold(float maxThreshold) {
        redMaxThreshold = maxThreshold;
        if(mattingType==LSOGreenMattingType.RED_MATTING){
            LSOColorNative.setRedMaxThreshold( nativeHandle, redMaxThreshold);
        }else{
            LSOLog.e("setRedEndColorPercent  error .enable:");
        }
    }
    /**
     *设置目前抠绿界面的,抠红色的最小色值
     * @param minThreshold 传入抠红色的最小色值,缺省尽量小.
     *
     */
    public void setMattingRedMinThreshold(float minThreshold) {
        redMinThreshold = minThreshold;
        if(mattingType==LSOGreenMattingType.RED_MATTING){
            LSOColorNative.setRedMinThreshold( nativeHandle, redMinThreshold);
        }else{
            LSOLog.e("setMattingRedMinThreshold  error. ");
        }
    }
    /**
     * 设置抠像类型, 并把当前保存的该类型的参数重新设置到底层.
     * 不是红/绿/蓝抠像类型时, 关闭抠像.
     */
    public void setMattingType(LSOGreenMattingType type) {

        // Any type other than the three colours disables matting. mattingType is still updated, so
        // the colour threshold setters then only store their values.
        if(type!=LSOGreenMattingType.RED_MATTING && type!=LSOGreenMattingType.GREEN_MATTING &&
                type!=LSOGreenMattingType.BLUE_MATTING){
            enabled=false;
        }else{
            enabled=true;
            // Native type codes used here: 0 for green, 1 for blue, 2 for red.
            if(type==LSOGreenMattingType.GREEN_MATTING){
                LSOColorNative.setGreenMattingType(nativeHandle, 0);
                // Re-sends the stored level after enabled is set to true; it would switch matting
                // back off only if that level were zero or less.
                setGreenMattingLevel(greenMattingLevel);
                LSOColorNative.setGreenMinThreshold(nativeHandle,greenMinThreshold);
                LSOColorNative.setGreenMaxThreshold(nativeHandle,greenMaxThreshold);

                // Yellow hold and alpha advance are replayed only for green. The blue and red
                // branches force native yellow hold off without touching the stored yellowHold, so
                // it is restored on a return to green.
                LSOColorNative.setYellowHold(nativeHandle,yellowHold);
                setAlphaAdvance(alphaAdvance);
            }else if(type==LSOGreenMattingType.BLUE_MATTING){
                LSOColorNative.setGreenMattingType(nativeHandle, 1);
                setGreenMattingLevel(greenMattingLevel);
                LSOColorNative.setBlueMinThreshold(nativeHandle,blueMinThreshold);

                LSOColorNative.setBlueMaxThreshold(nativeHandle,blueMaxThreshold);
                LSOColorNative.setYellowHold(nativeHandle,false);
            }else{
                LSOColorNative.setGreenMattingType(nativeHandle, 2);
                setGreenMattingLevel(greenMattingLevel);
                LSOColorNative.setRedMinThreshold(nativeHandle,redMinThreshold);
                LSOColorNative.setRedMaxThreshold(nativeHandle,redMaxThreshold);
                LSOColorNative.setYellowHold(nativeHandle,false);
            }
        }
        mattingType = type;
    }

    /**
     * 绿幕抠像,是否开启由黄色变成白色. 只在抠绿类型下有效.
     * @param state ture/false 是否黄色变成白色.
     */
    public void setYellowHold(boolean state) {
        // Outside GREEN_MATTING the call only logs a warning and leaves the stored flag unchanged.
        if(mattingType==LSOGreenMattingType.GREEN_MATTING){
            yellowHold = !state;
            LSOColorNative.setYellowHold(nativeHandle, yellowHold);
        }else{
            LSOLog.w("setYellowHold error. setYellowHold only call when matting type==GREEN_MATTING");
        }
    }


    private static int loadShader(Context ctx, String strFile) {

        // The fragment source is read from a file with FileUtils.loadString. The vertex shader
        // below passes the position through and copies the xy of two texture coordinates to
        // varyings for it.
        String fragStr=  FileUtils.loadString(ctx,strFile);
        LSOLog.d("使用调试版本的模型运行抠绿......" + strFile);
        String vertex_shader_ = 	"attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "}";
        // Returns the program handle that initOnGPU forwards to setupModel2.
        int program_handler = ShaderUtils.createProgram(vertex_shader_,fragStr );
         return program_handler;
}

	
}

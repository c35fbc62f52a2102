package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

import java.io.File;
import java.util.List;

/**
 * 图层渲染器<br>
 * 把多个视频/图片/图层等渲染到一起, 输出到渲染View或数据回调.<br>
 *
 * 注意:调用{@link #start()}函数时,开始渲染.<br>
 */
public class LSOLayerRender {
    private LayerRenderManager layerManager;
    private List<LSOCamLayer> onPlayerOutLayers=null;
	private String  backGroundPath=null; //背景文件路径
	/**
	 *
	 * @param ctx
	 * @param renderWidth  渲染的时候,GL的宽度.(纹理宽度)
	 * @param renderHeight  渲染的时候,GL的高度.(纹理高度)
	 */
	public LSOLayerRender(Context ctx, int renderWidth, int renderHeight){
            this.layerManager= new LayerRenderManager(ctx, renderWidth, renderHeight);
	}

    /**
     * 设置数据输出回调的对齐方式.
     * @param type 对齐方式
     */
    public void setDataOutAlignType(LSODataAlignType type){
        if(layerManager!=null){
            layerManager.setDataOutAlignType(type);
        }
    }

    /**
     * 强制设置输出的数据的大小.
     * @param w 指定宽度.
     * @param h 指定高度.
     */
    public void setForceDataOutSize(int w,int h){
        if(layerManager!=null){
            layerManager.setForceDataOutSize(w,h);
        }
    }

	/**
	 * 设置预览时的临时大小.<br>
	 *
	 * @param bufw 宽度
	 * @param bufh 高度
	 */
	public void setPreviewTempSize(int bufw, int bufh){
             if(layerManager!=null){
                 layerManager.setPreviewTempSize(bufw, bufh);
             }
	}
	

	/**
	 * 判断此SurfaceTexture是否设置过.
	 * @param texture 要判断的surface.
	 * @return
	 */
	public boolean  isContainSurfaceTexture(SurfaceTexture texture) {
		if (layerManager != null) {
			return layerManager.isContainSurfaceTexture(texture);
		}else{
			return false;
		}
	}
	/**
	 * 渲染的线程,是否在运行.
	 * @return true代表线程在运行,false没有运行
	 */
	public boolean isRunning(){
		if(layerManager!=null && layerManager.isRunning()){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 注意:必须项.当彻底不用此对象时,调用此函数释放.<br>
	 */
    public void release(){
        backGroundPath=null;
        if(layerManager!=null){
        	layerManager.release();
        	layerManager=null;
        }
    }
	/**
	 * 设置背景.
     * 注意:此函数要在start后调用.
	 * @param path  输入的背景文件的路径,必须是存在的本地文件; 支持jpg/jpeg/png/heic/webp图片和mp4/mov视频.
	 *
     * @param volume   如果背景是视频时,声音的大小.
	 * @param listener 设置完成后的回调, 不支持的文件或出错时回调false.
	 */
	public void  setBackGroundPath(String path, float volume, final OnSetCompletedListener listener){

        boolean isFile = false;
        if(path!=null)
            isFile=new File(path).exists(); //防止传入的是网络地址,Uri地址.

        if (!isFile) {
        	if(listener!=null){
        		listener.onSuccess(false);
        	}
        	return;
		}
        
		if(layerManager!=null&&  isRunning()){

			try {
				String extension="";
				if(path!=null){
					// The extension is taken after the last dot and matched case-insensitively.
					// For example, "bg.PNG" gives "PNG" and loads as an image. A path with no dot
					// gives "" and reports false.
					int idx =path.lastIndexOf('.');
					if (idx >= 0) {
						extension = path.substring(idx+1);
					}
				}
				
				if ("jpg".equalsIgnoreCase(extension) || "JPEG".equalsIgnoreCase(extension)
						|| "png".equalsIgnoreCase(extension)
						 || "heic".equalsIgnoreCase(extension) ||"webp".equalsIgnoreCase(extension)) {
					// The path is recorded before the manager call, so it is kept even if the
					// manager later reports failure through the listener.
					backGroundPath=path;
					layerManager.setBackGroundImage(path, listener);
				} else if ("mp4".equalsIgnoreCase(extension) || "mov".equalsIgnoreCase(extension)) {
					backGroundPath=path;
					layerManager.setBackGroundVideo(path, volume, listener);
				} else{
					if(listener!=null){
						listener.onSuccess(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LSOLog.e("setBackGroundPath error, input is:"+path);
				if(listener!=null){
					listener.onSuccess(false);
				}
			}
		}else{
			if(listener!=null){
				listener.onSuccess(false);
			}
		}
			

	}

    /**
     * 设置播放器输出数据的角度.
     * @param degree  角度
     */
    public void setPlayOutDataAngle(int degree){
        if(layerManager!=null) {
            layerManager.setPlayOutDataAngle(degree);
        }
    }

	/**
	 * 重置 {@link #setPreviewTempSize(int, int)}设置的大小.
	 */
	public void resetPreviewTempSize(){
            if(layerManager!=null){
                layerManager.resetPreviewTempSize();
            }
	}

    /**
     * 获取当前渲染一帧花费的时间, 毫秒.
     * @return
     */
    public long  getRenderOneFrameTimeMs(){
        if(layerManager!=null){
            return layerManager.getRenderOneFrameTimeMs();
        }else{
            return 0;
        }
    }


	/**
	 * 把一个层的顺序设置到哪个位置
	 * @param layer 要调整的层
	 * @param position 所处的位置(第几层).
	 */
	public void setLayerPosition(LSOCamLayer layer,int position){
		if(layerManager!=null && layerManager.isRunning()){
			layerManager.setLayerPosition(layer, position);
		}
	}

	/**
	 * 添加 GIF格式的图层. 注意:只有当调用了start()之后,才能添加,否则返回null.
	 *
	 * @param path gif文件的路径
	 * @return 返回图层对象. 返回null,代表添加失败.
	 */
	public LSOCamLayer addGifPath(String path) {
		if (layerManager != null && layerManager.isRunning()) {
			return layerManager.addGifLayer(path);
		}else{
			return null;
		}
	}

	/**
	 * 拷贝一个图层的内容，生成一个新的图层
	 * @param layer
	 * @return 创建好的Layer, 未运行时为null.
	 */
	public LSOCamLayer copySurfaceLayer(LSOCamLayer layer) {
		if (layerManager != null && layerManager.isRunning()) {
			return layerManager.copySurfaceLayer(layer);
		}else{
			return null;
		}
	}
    /**
     *异步添加一个绿幕视频文件.
     * @param path 绿幕的视频文件
     * @param preDecode 是否需要预解码.注意:本参数目前不使用.
     * @param listener 增加成功后的回调.
     */
    public void addGreenFileAsync(String path, boolean preDecode, OnAddPathListener listener) {
        if(layerManager!=null && layerManager.isRunning()) {
            layerManager.addGreenFileAsync(path, listener);
        }
    }
	/**
	 * 异步添加一个绿幕视频文件.
	 * 注意:前提是必须要创建完(即调用start()函数之后);
	 * @param path 绿幕的视频文件
	 * @param listener 增加成功后的回调.
	 */
	public void addGreenFileAsync(String path, OnAddPathListener listener) {
		if(layerManager!=null && layerManager.isRunning()) {
			layerManager.addGreenFileAsync(path, listener);
		}
	}

	/**
	 * 异步添加一个视频文件.
	 * 注意:前提是必须要创建完(即调用start()函数之后);
	 *
	 * @param videoPath 视频文件的路径
	 * @param listener 增加成功后的回调.
	 */
	public void addVideoLayerAsync(String videoPath, OnAddPathListener listener) {
		if(layerManager!=null && layerManager.isRunning()) {
			layerManager.addVideoLayerAsync(videoPath, listener);
		}
	}

    /**
     * 添加一个Bitmap图片图层, 必须在start之后调用
     * @param bmp
     * @return 创建好的Layer, 未运行时为null.
     */
    public LSOCamLayer addBitmapLayer(Bitmap bmp) {
        if (layerManager != null && layerManager.isRunning()) {
            return layerManager.addBitmapLayer(bmp);
        }else{
            return null;
        }
    }

    /**
     *添加一个图片文件图层, 必须在start之后调用
     * @param filepath  文件路径
     * @return 创建好的Layer, 未运行时为null.
     */
    public LSOCamLayer addBitmapLayer(String filepath) {
        if (layerManager != null && layerManager.isRunning()) {
            return layerManager.addBitmapLayer(filepath);
        }else{
            return null;
        }
    }

    /**
     *创建MV的一个层. 注意,必须在调用了start()之后才能添加,否则返回null.
     * @param colorPath  彩色的视频
     * @param maskPath  遮罩视频
     * @return 创建好的Layer.
     */
    public LSOCamLayer addMVLayer(String colorPath,String maskPath) {
        if (layerManager != null && layerManager.isRunning()) { 
            return layerManager.addMVLayer(colorPath,maskPath);
        }else{
            return null;
        }
    }
    /**
     *添加一个Surface层.
     *
     * @param renderWidth  渲染的宽度
     * @param renderHeight 渲染的高度
     * @param isScreen  输出是预览还是隐藏预览
     * @return 创建好的Layer, 未运行时为null.
     */
    public LSOCamLayer addSurfaceLayer(int renderWidth, int renderHeight,boolean isScreen) {
        if (layerManager != null && layerManager.isRunning()) {
            return layerManager.addSurfaceLayer(renderWidth, renderHeight, false, -1,isScreen);
        }else{
            return null;
        }
    }
    /**
     * 添加一个Surface层, 并指定旋转角度.<br>
     *
     * @param tempWidth 渲染的宽度
     * @param tempHeight 渲染的高度
     * @param isScreen  传给渲染器的开关参数
     * @param rotation  旋转的角度
     * @return 创建好的Layer, 未运行时为null.
     */
    public LSOCamLayer addSurfaceLayer(int tempWidth, int tempHeight,boolean isScreen, int rotation) {
        if (layerManager != null && layerManager.isRunning()) {
            return layerManager.addSurfaceLayer(tempWidth, tempHeight, isScreen, rotation,false);
        }else{
            return null;
        }
    }
    /**
     * 添加一个NV21的Layer.
     * @param inputWidth NV21数据源的宽度
     * @param inputHeight NV21数据源的高度
     * @param outColorFormat NV21数据的排列方式
     * @return 创建好的Layer, 未运行时为null.
     */
    public LSOCamLayer addNv21Layer(int inputWidth, int inputHeight, int outColorFormat) {

        if (layerManager != null && layerManager.isRunning()) {
        return  layerManager.addNv21Layer(inputWidth,inputHeight,outColorFormat);
        }else{
            return null;
        }
    }

    /**
	 * 获取当前SDK内部的Layer的列表对象. <br>
	 * @return  返回对象
	 */
	public List<LSOCamLayer> getOverLayerList(){
		if(layerManager!=null){
			return layerManager.getOverLayerList();
		}else{
			return null;
		}
	}

    /**
     * 返回当前解码器的MediaPlayer
     * @return MediaPlayer
     */
    public MediaPlayer  getMediaPlayer(){
        if(layerManager!=null){
            return layerManager.getMediaPlayer();
        }else{
            return null;
        }
    }

	/**
	 * 获取背景层
	 * @return 返回设置的背景层.
	 */
	public LSOCamLayer getBackGroundLayer(){
		if(layerManager!=null){
			return layerManager.getBackGroundLayer();
		}else{
			return null;
		}
	}
    /**
     * 获取播放器的输出数据的图层列表
     * @return List<LSOCamLayer>
     */
    public List<LSOCamLayer> getOnPlayerOutLayers() {
        return onPlayerOutLayers;
    }

	/**
	 * 获取背景文件的路径
	 * @return  返回BackGroundPath或null
	 */
	public String getBackGroundPath(){
		return backGroundPath;
	}

	/**
	 * 返回当前触摸到的图层.
	 * @param x 触摸的X点
	 * @param y 触摸的Y点
	 * @return  返回点击到的ILayer接口, 如果返回null代表没有点击到.
	 */
    public ILayerInterface getTouchPointLayer(float x, float y){
       if(layerManager!=null){
           return layerManager.getTouchPointLayer(x,y);
       }else{
           return null;
       }
    }


	/**
	 * 开始渲染，必须调用的函数,如果调用错误函数会返回false, 否则返回true.
	 * <br>
	 * 注意:必须先调用此函数，然后进行相应层的创建.<br>
	 */
	public boolean start() {
		if (layerManager != null && layerManager.start() ) {
			LSOLog.d(this.getClass().getName()+ " start preview success.");
			return true;
		} else {
			LSOLog.e(this.getClass().getName()+ " start preview..ERROR..");
		}
		return false;
	}

    /**
     * 请求渲染
     */
    public void requestRender(){
        if(layerManager!=null){
            layerManager.requestRender();
        }
    }

	/**
	 * 释放某个surface的渲染
	 * @param st
	 */
	public void  removeTextureView(SurfaceTexture st){
            // A null texture is ignored.
            if(layerManager!=null && st!=null){
                layerManager.removeRenderView(st);
            }
	}

	/**
	 * 把一个Layer从渲染容器中移除.
	 * @param layer  要移除的图层
	 * @param listener  回调函数
	 */
	public void removeLayer(LSOCamLayer layer, final OnRemoveCompletedListener listener){
		if(layerManager!=null && layerManager.isRunning()){
			layerManager.removeLayer(layer, listener);
		}
	}

    /**
     * 设置播放器的数据输出回调
     * @param formatType 数据格式
     * @param sizeType 数据大小类型
     * @param listener 回调
     */
    public void setOnPlayerDataOutListener(LSODataFormatType formatType,LSODataSizeType sizeType,OnPlayerDataOutListener listener) {
        if(layerManager!=null){
            layerManager.setOnPlayerDataOutListener(formatType,sizeType,listener);
        }
    }
	/**
	 * 设置sdk内部错误回调函数.<br>
	 * @param listener 回调
	 */
	public void setOnBridaTixSDKErrorListener(OnBridaTixSDKErrorListener listener){
		if(layerManager!=null){
			layerManager.setOnBridaTixSDKErrorListener(listener);
		}
	}

    /**
     *设置要输出数据的图层列表.
     * @param layers 图层列表.
     */
    public void setOnPlayerOutLayers(List<LSOCamLayer> layers) {
        onPlayerOutLayers=layers;
        if(layerManager!=null){
            layerManager.setOnPlayerOutLayers(layers);
        }
    }

	/**
	 * 替换当前SDK中层的列表.
	 * 
	 * @param layerList 要设置的层的列表.
	 */
	public void setOverLayList(List<LSOCamLayer> layerList) {
			if (layerManager != null) {
				layerManager.setOverLayList(layerList);
			}
	}
    /**
     * 设置播放进度回调监听.
     *
     * @param listener
     */
    public void setOnPreviewProgressListener(OnPreviewProgressListener listener) {
        if(layerManager!=null){
            layerManager.setOnPreviewProgressListener(listener);
        }
    }

	/**
	 * 添加一个渲染View.
	 * 不使用时, 请使用{@link #removeTextureView}把SurfaceTexture从渲染容器中移除<br>
	 *
	 * @param texture 用 {@link SurfaceTexture}来初始化
	 * @param surfaceWidth 尺寸
	 * @param surfaceHeight 尺寸
	 * @param list  要渲染到此View上的图层列表.
     * @param optinos  本surface的渲染参数.
     *
	 */
	public void addRenderView(final SurfaceTexture texture, final int surfaceWidth, final int surfaceHeight, final List<LSOCamLayer> list,final LSORenderViewOption optinos) {
        if(layerManager!=null && texture!=null) {
            layerManager.addRenderView(texture,surfaceWidth,surfaceHeight,list,optinos);
        }
	}
    /**
     * 更新渲染View上的图层列表.
     * @param texture 用 {@link SurfaceTexture}来初始化
     * @param list 更新后的图层列表.
     */

    public void  updateRenderView(SurfaceTexture texture ,List<LSOCamLayer> list){
        if(layerManager!=null && texture!=null) {
            layerManager.updateRenderView(texture,list);
        }
    }


}

/*
 * Pairs a color video with a mask video. Each constructor probes the color file with MediaReader,
 * requires the mask path to be a file, and records size, duration and frame interval. It then
 * optionally extracts audio and starts an AssetDecoder on both paths; a failed probe throws
 * instead. decodeFrame and release are synchronized on the asset, so a frame decode and a release
 * never overlap. Release clears the decoder field first, which ends any waitUntilReady polling.
 */
package com.lansosdk.box;

import com.lansosdk.box.decoder.FrameDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 遮罩动画Asset. 由彩色视频和遮罩视频组成.<br>
 */
public class LSOMvAsset2{
	
	protected String  colorPath;

	private String     maskPath;

	private long       durationUs=0;
	
	private long       frameIntervalUs=0;

	public  int		  width=0;
	public  int		  height=0;

    private String  audioPath;

	private FrameDecoder decoder=new FrameDecoder();

	private AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Volatile so that waitUntilReady, which is not synchronized, sees release set it to null.
     */
    private volatile AssetDecoder  assetDecoder=null;
   /**
    * 创建MV资源, 文件有错误时抛出异常. 彩色视频有音频时提取声音.
    */
   public LSOMvAsset2(String colorPath, String maskPath) throws Exception {
        this.colorPath=colorPath;
        this.maskPath=maskPath;

       mediaReader=new MediaReader(colorPath);
       if(mediaReader.prepare() && PathUtils.isFile(maskPath)){
           width=mediaReader.getWidth();
           height=mediaReader.getHeight();
           durationUs=mediaReader.getDurationUs();

           // Truncated to whole microseconds: 25 fps gives 40000, and 30 fps gives 33333.
           frameIntervalUs=(long)(1_000_000f/mediaReader.vFrameRate);

           if(mediaReader.hasAudio()){
               AudioExtractor  auex=new AudioExtractor();
               audioPath=auex.extractAudio(this.colorPath);
           }

           LSOLog.d("mv asset size :"+width+" x "+height +" duration:"+durationUs);


           assetDecoder =new AssetDecoder(this.colorPath,this.maskPath,width,height,durationUs);
           assetDecoder.start();

       }else{
           throw new  Exception("LSOMVAsset  file error.colorPath is :"+this.colorPath+" maskPath:"+this.maskPath);
       }
   }
	   
   /**
    * Same as the two-argument constructor, except audio is extracted whenever extractAudio is
    * true, without checking hasAudio, and no size log is written.
    */
   public LSOMvAsset2(String colorPath, String maskPath,boolean extractAudio) throws Exception {
        this.colorPath=colorPath;
        this.maskPath=maskPath;

       mediaReader=new MediaReader(colorPath);
       if(mediaReader.prepare() && PathUtils.isFile(maskPath)){
           width=mediaReader.getWidth();
           height=mediaReader.getHeight();
           durationUs=mediaReader.getDurationUs();

           frameIntervalUs=(long)(1_000_000f/mediaReader.vFrameRate);

           if(extractAudio){ //是否提取声音.
               AudioExtractor  auex=new AudioExtractor();
               audioPath=auex.extractAudio(this.colorPath);
           }

           assetDecoder =new AssetDecoder(this.colorPath,this.maskPath,width,height,durationUs);
           assetDecoder.start();

       }else{
           throw new  Exception("LSOMVAsset  file error.colorPath is :"+this.colorPath+" maskPath:"+this.maskPath);
       }
	   }

	protected final synchronized boolean decodeFrame(long timeUs, byte[]outArray){

		  // Times at or past the probed duration are rejected before reaching the decoder; for
		  // example, with durationUs 5000000, a timeUs of 5000000 returns false.
		  if(timeUs>=durationUs) return  false;

		  if(assetDecoder!=null){
			 return assetDecoder.decodeFrame(timeUs,outArray);
		  }else{
			  return false;
		  }
	}


	protected final  String getAudioPath(){
		return audioPath;
	}

	protected final long getDurationUs() {
		// Asks the reader again rather than returning the durationUs field.
		return mediaReader.getDurationUs();
	}


	protected final long getFrameIntervalUs() {
		return frameIntervalUs;
	}
	
	protected final  boolean hasAudio(){
	    return mediaReader.hasAudio();
	}
	protected MediaReader mediaReader;
	
	protected final  void  waitUntilReady(){
		while (true) {
			// Re-read on each pass, so a concurrent release that sets the field to null ends the
			// loop; otherwise it polls every millisecond with no time limit.
			AssetDecoder decoder=assetDecoder;
			if (decoder!=null) {
				if(decoder.isReady()){
					return;
				}else{
					FileUtils.sleepMs(1);
				}
			}else{
				return;
			}
		}
	}
	@Override
	protected void finalize() throws Throwable {
        super.finalize();
        release();
	}
	
	/**
	 * 释放资源.
	 */
    public synchronized void release() {
        // Clearing the field before decoder.release() makes a second call do nothing and makes
        // decodeFrame return false afterwards.
        AssetDecoder decoder=assetDecoder;
        if(decoder!=null){
            assetDecoder=null;
            decoder.release();
        }
        released.set(true);
        LSOLog.d("LSOMVAsset release...");
    }
}

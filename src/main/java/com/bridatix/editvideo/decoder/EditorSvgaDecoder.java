/*
 * Turns an SVGA animation into a sequence of raw-pixel frame files and serves them by timestamp as
 * an IFramePool. The constructor records sizes and initialises the shared SVGAParser with a
 * Context. run() parses the file, computes a duration capped at 10 seconds, and hands frame
 * rendering to the shared thread pool, where each bitmap is written to its own cache file and
 * appended to cacheList. Frames become readable while rendering continues: getFrameAtTimeUs
 * returns false until the first frame exists, and the listener fires on that first frame.
 * cacheList and lastPtsUs are shared between the rendering thread and readers, hence the
 * copy-on-write lists and the volatile timestamp.
 */
package com.bridatix.editvideo.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bridatix.common.EditorThreadPoolExecutor;
import com.bridatix.common.util.EditorFileUtil;
import com.lansosdk.box.IFramePool;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGATool;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 将SVGA异步解析为逐帧图片并缓存到文件，渲染时按时间戳读取对应的帧
 */
public class EditorSvgaDecoder implements Runnable, IFramePool {

    /**
     * 临时文件保存地址列表
     */
    private List<String> tempFileList;


    //输出长宽 和 解析帧尺寸
    private int width, height, frameWidth,frameHeight;
    //svgaPath地址
    private String svgaPath;
    /**
     * Optional; receives the capped duration once the first frame file has been stored.
     */
    private  DecoderListener  decoderListener;
    public interface   DecoderListener{
    void  onDecode(long duration);
    }
    //最后解析出的一帧的时间戳
    private volatile long lastPtsUs=-1;
    /**
     * 解码器参数
     */
    private long mDurationUs = 0;

    /**
     * 渲染帧缓存结构
     */
    private List<EditorCacheFrame> cacheList;

    /**
     * 写入文件的方式
     */
    private EditorWriteFile writeFile;
    /**
     * Overwritten for each frame with a freshly allocated direct buffer holding that bitmap's
     * pixels.
     */
    private ByteBuffer byteBuffer;

    /**
     * @param svgaPath SVGA文件路径
     * @param frameWidth 解析度
     * @param frameHeight 解析度
     */
    public EditorSvgaDecoder(Context context,String svgaPath,int width,int height,int frameWidth,int frameHeight) {
        cacheList=new CopyOnWriteArrayList<>();
        tempFileList=new CopyOnWriteArrayList<>();

        this.width=width;
        this.height=height;
        this.frameWidth=frameWidth;
        this.frameHeight=frameHeight;

        this.svgaPath = svgaPath;

        // Must happen before run(), since runEntry uses this same shared parser instance.
        SVGAParser.Companion.shareParser().init(context);//初始化
    }

    public void setDecoderListener(DecoderListener decoderListener)
    {
    this.decoderListener=decoderListener;
    }
    /**
     * 运行线程接口
     */
    @Override
    public void run() {
        // Exceptions raised while starting the parse are printed and swallowed, so cacheList stays
        // empty and getFrameAtTimeUs keeps returning false.
        try {
            runEntry();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runEntry() throws Exception {
        final SVGATool svgaTool = new SVGATool();
        SVGAParser parser = SVGAParser.Companion.shareParser();
        // frameWidth and frameHeight size the parse, while width and height are passed later as
        // the bitmap output size.
        parser.setFrameSize(frameWidth,frameHeight);
        parser.decodeFromLocalPath(svgaPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Frames times one million over fps, in integer microseconds: 48 frames at 24 fps
                // gives 2,000,000 us, and 300 frames at 20 fps (15 s) is cut to 10,000,000.
                long timeUs=videoItem.getFrames()*1000L*1000/videoItem.getFPS();
                if(timeUs>(10*1000*1000)){
                    timeUs=10*1000*1000;
                }
                mDurationUs=timeUs;
                svgaTool.setVideoItem(videoItem);
                // Rendering every frame runs on the pool, so the parse callback returns at once.
                EditorThreadPoolExecutor.getInstance().pushRunnable(new Runnable() {
                        @Override
                        public void run() {
                            svgaTool.svgaToBitmap(new SVGATool.SaveBitmapListener() {
                                @Override
                                public void onGetBitmap(Bitmap bitmap, long ptsUs) {
                                    String cacheFile = EditorFileUtil.createFileInVideoCacheDir();
                                    // The path is recorded before writing, so release also removes
                                    // files whose write failed or was partial.
                                    tempFileList.add(cacheFile);

                                    saveBitmap(bitmap,cacheFile);
                                    // saveBitmap deletes the file when writing fails, so a missing
                                    // file means this frame is skipped and not listed.
                                    if(!new File(cacheFile).exists()){
                                        return;
                                    }
                                    // lastPtsUs advances only for frames whose file exists,
                                    // keeping it equal to the timestamp of the last entry in
                                    // cacheList.
                                    lastPtsUs=ptsUs;
                                    cacheList.add(new EditorCacheFrame(cacheFile,lastPtsUs));
                                    // A size of 1 means this is the first stored frame, so the
                                    // listener fires on it and not on later frames.
                                    if(cacheList.size()==1){
                                        if(decoderListener!=null)
                                        decoderListener.onDecode(mDurationUs);
                                    }
                                }
                            },width,height);
                        }
                    });

            }

            // Parse errors are ignored, leaving the duration at 0 and no frames.
            @Override
            public void onError() {

            }
        },null);
    }
    /**
     * 查询当前缓存帧可通过遍历去寻找最临近(大于等于)当前的需要显示的缓存帧
     *
     * @param needDisplayPtsUs 需要显示的时间戳
     */
    private String getNextFramePath(final long needDisplayPtsUs) {
        // Time 0 skips the scan and returns the first frame; callers must ensure cacheList is not
        // empty, as getFrameAtTimeUs does.
        if (needDisplayPtsUs == 0) {
        return     cacheList.get(0).cachePath;
        }
        // Scans frames in the order they were added; with frames at 0, 41,666 and 83,333 us, a
        // request for 50,000 returns the 83,333 frame.
        for (int i = 0; i < cacheList.size(); i++) {
            EditorCacheFrame frame = cacheList.get(i);
            long ptsUs = frame.displayPtsUs ;
            if (ptsUs >= needDisplayPtsUs) {
               return frame.cachePath;
            }
        }
        //都不对应则返回最后一个缓存
        return   cacheList.get(cacheList.size() -1).cachePath;
    }

    private void saveBitmap(Bitmap bitmap,String  filePath) {
        // Reset so the catch block only closes a writer created by this call.
        writeFile=null;
        try {
            writeFile=new EditorWriteFile(filePath);
            // Sized as row stride times height, which holds every pixel byte of the bitmap,
            // including any row padding.
            byteBuffer= ByteBuffer.allocateDirect(bitmap.getRowBytes()*bitmap.getHeight());
            bitmap.copyPixelsToBuffer(byteBuffer);
            // writeFile rewinds the buffer first, so the position that copyPixelsToBuffer leaves
            // at the end does not matter.
            writeFile.writeFile(byteBuffer);
            writeFile.closeWriteFile();
        } catch (Exception e) {
            Log.e("Exception", " bitmap -> int[] " + e);
            try {
                if (writeFile != null) writeFile.closeWriteFile();
            } catch (Exception ignored) {
            }
            // The partial file is removed, so the existence check in onGetBitmap drops this frame.
            EditorFileUtil.deleteFile(filePath);
        }
    }
    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getDurationUs() {
        return mDurationUs;
    }

    /**
     * 用户渲染时调用该函数
     *
     * @param pixels           用户渲染的BufferByte
     * @param needDisplayPtsUs 需要显示的时间戳，超过最后一帧时循环播放
     * @param frameStartUs     当前背景开始时间戳
     * @return 是否读取到帧数据
     */
    @Override
    public boolean getFrameAtTimeUs(byte[] pixels, long needDisplayPtsUs, long frameStartUs) {
        // No frame has been stored yet, either because decoding is still starting or because it
        // failed.
        if(cacheList.size()==0){
            return  false;
        }
        if(needDisplayPtsUs>lastPtsUs){
            // If the last timestamp is 0, subtracting it would never lower the value, so wrapping
            // is skipped and the scan falls back to the last frame.
            if(lastPtsUs>0)
            {
                // Requests past the last decoded frame wrap by repeated subtraction; with
                // lastPtsUs at 2,000,000, a request for 4,500,000 becomes 2,500,000 and then
                // 500,000. While rendering runs, lastPtsUs keeps growing, so the wrap period is
                // the length decoded so far.
                while (needDisplayPtsUs>lastPtsUs){
                    needDisplayPtsUs=needDisplayPtsUs-lastPtsUs;
                }
            }
        }
        String filePath = getNextFramePath(needDisplayPtsUs);

        if (filePath != null) {
            try {
                InputStream in = new BufferedInputStream(new FileInputStream(filePath));
                // Reads raw pixel bytes straight into the caller's array, in the layout saveBitmap
                // copied from the bitmap.
                in.read(pixels);
                in.close();
                return true;
            } catch (Exception e) {
                // Any read failure reports no frame instead of throwing into the renderer.
                return  false;
            }
        }
        return false;
    }

    @Override
    public void release() {
        try {
            // 清理缓存文件列表
            if (tempFileList != null) {
                // The list is copy-on-write, so its iterator walks a snapshot and removing entries
                // inside this loop does not disturb it.
                for (String path : tempFileList) {
                    EditorFileUtil.deleteFile(path);
                    tempFileList.remove(path);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isForceUpdate() {
        return false;
    }

}

/*
 * Holds one cached frame, either as a file path or as an in-memory ByteBuffer, together with its
 * display timestamp in microseconds. Each constructor sets only the path or the buffer, plus the
 * timestamp and optionally a start offset.
 */
package com.bridatix.editvideo.decoder;

import java.nio.ByteBuffer;

/**
 * description：缓存帧，保存帧数据的文件路径或内存数据及其显示时间戳
 */
public class EditorCacheFrame {
    public String cachePath;
    public long displayPtsUs;
    public String tag;
    public ByteBuffer byteBuffer;
 
    /**
     * dataType, dataWidth and dataHeight are not set by any constructor and stay 0 until assigned.
     */
    public int dataType;

    public int dataWidth;

    public int dataHeight;
    /**
     * Defaults to 0; only the three-argument constructor sets it, from totalDuration.
     */
    public long currrentFileStartUs =0;

    public EditorCacheFrame(ByteBuffer byteBuffer, long decodeOutTimeUs){
        this.byteBuffer=byteBuffer;
        this.displayPtsUs=decodeOutTimeUs;
    }
    public EditorCacheFrame(String path, long decodeOutTimeUs){
        this.cachePath =path;
        this.displayPtsUs=decodeOutTimeUs;
    }
    public EditorCacheFrame(String path, long decodeOutTimeUs,long totalDuration){
        this.cachePath =path;
        this.displayPtsUs=decodeOutTimeUs;
        this.currrentFileStartUs =totalDuration;
    }

}

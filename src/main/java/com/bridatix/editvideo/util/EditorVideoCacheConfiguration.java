/*
 * Carries six strings, named for a custom name, a JSON folder and file, a bitmap, a thumbnail and
 * an update time, plus a long video duration. Each is a plain property read and written through
 * its own accessor with no checks, and Serializable lets Java serialization write and restore the
 * whole object.
 */
package com.bridatix.editvideo.util;

import java.io.Serializable;

public class EditorVideoCacheConfiguration implements Serializable {
    private String customName,jsonFileDir,jsonPath,bitmapPath,updateTime,thumbnailPath;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getJsonFileDir() {
        return jsonFileDir;
    }

    public void setJsonFileDir(String jsonFileDir) {
        this.jsonFileDir = jsonFileDir;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public void setJsonPath(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public String getBitmapPath() {
        return bitmapPath;
    }

    public void setBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Declared after the accessors but serialized like the other fields; it holds 0 until
     * setVideoDuration is called, just as the strings hold null until set.
     */
    private long videoDuration;
}

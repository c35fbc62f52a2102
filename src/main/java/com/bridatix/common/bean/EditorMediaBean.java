/*
 * Carries one media item, a local file or an online asset, between media lists and the editor:
 * path or URL, name, resolution, size, date, duration, a preview bitmap, selection and import
 * state, download flags and a cut range. Every field is public and mutable, and the constructors
 * fill only the subset they receive, leaving the rest at their defaults.
 */
package com.bridatix.common.bean;

import android.graphics.Bitmap;

import com.bridatix.common.net.bean.EditorAssetsBean;

public class EditorMediaBean {
    /**
     * 在线视频的url
     */
    public String url;
    /**
     * eg:/storage/emulated/0/1/1.mp4
     * 本地路径
     */
    public String path;
    /**
     * eg:1.mp4
     * 名称,容器视频名
     */
    public String name;
    /**
     * eg:176x144
     * 分辨率
     */
    public String resolution;
    /**
     * 文件大小
     */
    public long size = 0;
    /**
     * 日期戳
     */
    public long date = 0;
    /**
     * 时长
     */
    public long duration = 0;
    /**
     * 视频截取的bitmap图
     */
    public Bitmap bitmap;

    /**
     * 是否被选中,默认未选中
     */
    public boolean selected = false;
    /**
     * 用来记录选中状态
     */
    public int selectedPosition = -1;

    /**
     * 是否已经被导入
     */
    public boolean added = false;
    /**
     * eg:video、audio、online_video、online_audio
     * 数据的类型
     */
    public String type = "";

    /**
     * eg: test
     * 作者名
     */
    public String author;
    /**
     * Id and state flags are set by callers; none of the constructors assign them.
     */
    public long id;
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    public boolean hasCutDuration = false;
    public float cutStartTime = 0;
    public float cutEndTime = 0;

    public EditorMediaBean() {
    }

    public EditorMediaBean(String path, String name, String resolution, long size, long date, long duration) {
        this.path = path;
        this.name = name;
        this.resolution = resolution;
        this.size = size;
        this.date = date;
        this.duration = duration;
    }

    /**
     * Uses mp3url unless it is null, empty or the text null in any letter case, falling back to
     * musicurl.
     */
    public EditorMediaBean(EditorAssetsBean mMediaData) {
        if (mMediaData.getMp3url() != null && !mMediaData.getMp3url().isEmpty() && !"null".equalsIgnoreCase(mMediaData.getMp3url())) {
            this.url = mMediaData.getMp3url();
        } else {
            this.url = mMediaData.getMusicurl();
        }
        // The duration is scaled by 1000, so an asset duration of 3000 becomes 3,000,000.
        this.duration = mMediaData.getDuration() * 1000;
        this.name = mMediaData.getText();
    }

    @Override
    public String toString() {
        // The label reads MediaEntityBean, and the bitmap appears through its own toString.
        return "MediaEntityBean{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", resolution='" + resolution + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", duration=" + duration +
                ", bitmap=" + bitmap +
                ", selected=" + selected +
                ", selectedPosition=" + selectedPosition +
                ", added=" + added +
                ", type='" + type + '\'' +
                ", id=" + id +
                ", author='" + author + '\'' +
                ", hasLocal=" + hasLocal +
                ", hasDownLoading=" + hasDownLoading +
                ", hasCutDuration=" + hasCutDuration +
                ", cutStartTime=" + cutStartTime +
                ", cutEndTime=" + cutEndTime +
                '}';
    }
}

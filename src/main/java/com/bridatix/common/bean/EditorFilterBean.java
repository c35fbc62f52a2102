/*
 * Describes one filter entry in a filter list: its title, icon resource ID, the LanSongFilter it
 * applies, a selection flag, a scale value and a FilterLibrary type. The two-argument constructor
 * leaves the filter null, and type is set only through its setter.
 */
package com.bridatix.common.bean;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.videoeditor.oldVersion.FilterLibrary;

public class EditorFilterBean {
    private LanSongFilter filter;//对应的滤镜
    /**
     * Public and written directly by callers, with no getter or setter.
     */
    public boolean selected = false;//当前是否被选中
    private int resId;//滤镜列表里的图标ID
    private String titleName;//名字
    /**
     * Public and never set or read in this class, so it stays 0 until a caller writes it.
     */
    public float scale;
    private FilterLibrary.FilterType type;

    /**
     * Creates an entry with no filter attached; getFilter returns null until setFilter is called.
     */
    public EditorFilterBean(String titleName, int resId) {
        this.titleName = titleName;
        this.resId = resId;
    }

    public EditorFilterBean(String titleName, int resId, LanSongFilter filter) {
        this.titleName = titleName;
        this.resId = resId;
        this.filter = filter;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public LanSongFilter getFilter() {
        return filter;
    }

    public void setFilter(LanSongFilter filter) {
        this.filter = filter;
    }

    public FilterLibrary.FilterType getType() {
        return type;
    }

    public void setType(FilterLibrary.FilterType type) {
        this.type = type;
    }
}

/*
 * Describes one background choice in a list, identified either by a drawable icon ID or by a local
 * file path, plus its list position and flags for selection, local availability and download in
 * progress. Its fields are public and are mostly written directly, and toString prints all eight
 * of them for logging.
 */
package com.bridatix.common.bean;

/**
 * description： 背景bean
 */

public class EditorBackgroundBean {
     public String title;//标题
     public int position;//在列表中的位置
     public int iconID;//缩略图id
     public String path;//本地资源
     public boolean selected = false;//选中
     public String resPath;//背景资源地址
     public boolean hasLocal = false;//本地有资源
     public boolean hasDownLoading = false;//下载中
    
    public EditorBackgroundBean() {

    }
    
    /**
     * Only the icon ID and position are set, so path stays null.
     */
    public EditorBackgroundBean(int iconID, int position) {
        this.iconID = iconID;
        this.position = position;
    }
    
    /**
     * Only the path and position are set, so iconID stays 0.
     */
    public EditorBackgroundBean(String path, int position) {
        this.position = position;
        this.path = path;
    }
    
    public int getIconID() {
        return iconID;
    }
    
    public int getPosition() {
        return position;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "BackgroundBean{" +
                "title='" + title + '\'' +
                ", position=" + position +
                ", iconID=" + iconID +
                ", path='" + path + '\'' +
                ", selected=" + selected +
                ", resPath='" + resPath + '\'' +
                ", hasLocal=" + hasLocal +
                ", hasDownLoading=" + hasDownLoading +
                '}';
    }
}

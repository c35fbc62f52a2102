/*
 * Holds one page entry's path, text, image path, title, selected flag and positionId (default 0);
 * toString prints them all under the label PageFragmentBean.
 */
package com.bridatix.common.bean;

public class EditorPageFragmentBean {
    public String pagePath;
    public String content;
    public String contentImagePath;
    public boolean selected = false;
    public String title;
    public int positionId = 0;

    @Override
    public String toString() {
        return "PageFragmentBean{" +
                "pagePath='" + pagePath + '\'' +
                ", content='" + content + '\'' +
                ", contentImagePath='" + contentImagePath + '\'' +
                ", selected=" + selected +
                ", title='" + title + '\'' +
                ", positionId=" + positionId +
                '}';
    }
}

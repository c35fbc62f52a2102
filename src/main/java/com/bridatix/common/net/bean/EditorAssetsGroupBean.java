/*
 * Named group of asset entries: a text label plus a list of EditorAssetsBean, both stored as
 * given. toString embeds each asset's own toString through the list.
 */
package com.bridatix.common.net.bean;

import java.util.List;

public class EditorAssetsGroupBean {
    String text;
    List<EditorAssetsBean> assets;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EditorAssetsBean> getAssets() {
        return assets;
    }

    public void setAssets(List<EditorAssetsBean> assets) {
        this.assets = assets;
    }

    @Override
    public String toString() {
        return "AssetsGroupBean{" +
                "text='" + text + '\'' +
                ", assets=" + assets +
                '}';
    }
}

/*
 * Wraps one EditorAssetsBean with UI state and derives URLs from it. The UI state covers the
 * selected, preview, title and local-resource flags plus a URL-to-file map. getPreviewUrl reads
 * the wrapped bean when hasPreview is true, and otherwise returns a URL set through setPreviewUrl.
 * getAssetUrl collects the bean's usable resource URLs once and caches them in a list that later
 * calls return directly.
 */
package com.bridatix.common.net.bean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件描述：UI需要的数据类
 */
public class EditorNetDataBean {
    /**
     * Public, so callers may also write it directly instead of using setSelected.
     */
    public boolean selected = false;

    private boolean hasPreview = true;

    private boolean showTitle = false;

    private boolean isLocalRes = false;

    EditorAssetsBean assetsBean;

    private String previewUrl;

    /**
     * Not filled by this class; whatever map is set is what the getter returns.
     */
    private HashMap<String, File> urlToFileHashMap;

    /**
     * Cache for getAssetUrl; it starts empty and only that method appends to it.
     */
    private List<String> assetUrl = new ArrayList<>();


    public EditorNetDataBean(EditorAssetsBean assetsBean) {
        this.assetsBean = assetsBean;
    }

    public EditorAssetsBean getAssetsBean() {
        return assetsBean;
    }

    public boolean isHasPreview() {
        return hasPreview;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isLocalRes() {
        return isLocalRes;
    }

    public void setLocalRes(boolean localRes) {
        isLocalRes = localRes;
    }

    public void setUrlToFileHashMap(HashMap<String, File> map) {
        this.urlToFileHashMap = map;
    }

    public HashMap<String, File> getUrlToFileHashMap() {
        return urlToFileHashMap;
    }

    public void setPreviewUrl(String url) {
        previewUrl = url;
    }

    public String getPreviewUrl() {
        // With hasPreview true, the bean lookup always overwrites any URL stored through
        // setPreviewUrl.
        if (hasPreview) {
            if (assetsBean == null) {
                return null;
            }
            // A candidate counts only if it is non-null, non-empty and not the text "null" in any
            // case. For example, previewurl "NULL" with coverurl "a.jpg" yields "a.jpg".
            previewUrl = assetsBean.getPreviewurl();
            if (previewUrl != null && !previewUrl.isEmpty() && !previewUrl.equalsIgnoreCase("null")) {
                return previewUrl;
            }

            previewUrl = assetsBean.getCoverurl();
            if (previewUrl != null && !previewUrl.isEmpty() && !previewUrl.equalsIgnoreCase("null")) {
                return previewUrl;
            }
        } else {
            // This branch has no "null"-text check, so a stored "null" string is returned as is.
            if (previewUrl != null && !previewUrl.isEmpty()) {
                return previewUrl;
            }
        }

        // When hasPreview is true and nothing qualifies, the previewUrl field is left holding the
        // rejected coverurl.
        return null;
    }

    public List<String> getAssetUrl() {
        // A missing bean yields null rather than an empty list.
        if (assetsBean == null) {
            return null;
        }

        // Once filled, the list is returned without rereading the bean, so later changes to the
        // bean's URLs are not picked up.
        if (assetUrl.size() != 0) {
            return assetUrl;
        }

        // Same validity test as getPreviewUrl. The order of these checks fixes the list order,
        // e.g. a bean with only jsonurl and mp3url gives [jsonurl, mp3url].
        if (assetsBean.getBgurl() != null && !assetsBean.getBgurl().isEmpty() && !assetsBean.getBgurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getBgurl());
        }
        if (assetsBean.getJsonurl() != null && !assetsBean.getJsonurl().isEmpty() && !assetsBean.getJsonurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getJsonurl());
        }
        if (assetsBean.getVideourl() != null && !assetsBean.getVideourl().isEmpty() && !assetsBean.getVideourl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getVideourl());
        }
        if (assetsBean.getMusicurl() != null && !assetsBean.getMusicurl().isEmpty() && !assetsBean.getMusicurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMusicurl());
        }
        if (assetsBean.getImageurl() != null && !assetsBean.getImageurl().isEmpty() && !assetsBean.getImageurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getImageurl());
        }
        if (assetsBean.getMaskurl() != null && !assetsBean.getMaskurl().isEmpty() && !assetsBean.getMaskurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMaskurl());
        }
        if (assetsBean.getColorurl() != null && !assetsBean.getColorurl().isEmpty() && !assetsBean.getColorurl().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getColorurl());
        }
        if (assetsBean.getMp3url() != null && !assetsBean.getMp3url().isEmpty() && !assetsBean.getMp3url().equalsIgnoreCase("null")) {
            assetUrl.add(assetsBean.getMp3url());
        }

        // If no URL qualified, the cache stays empty and the next call rescans the bean; callers
        // get null, never an empty list.
        if (assetUrl.size() != 0) {
            return assetUrl;
        }

        return null;
    }
}

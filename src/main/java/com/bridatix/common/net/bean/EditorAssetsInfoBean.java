package com.bridatix.common.net.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An asset list as the server sends it: {"assets": [...]}, T being EditorAssetsBean or
 * EditorAssetsGroupBean.
 */
public class EditorAssetsInfoBean<T> {
    private List<T> assets = new ArrayList<>();

    public List<T> getAssets() {
        return assets;
    }
}

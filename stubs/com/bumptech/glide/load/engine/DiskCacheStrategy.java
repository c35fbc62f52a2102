// Stand-in for Glide 4's DiskCacheStrategy: the stand-in keeps no disk cache, so the strategies are names only.
package com.bumptech.glide.load.engine;

public abstract class DiskCacheStrategy {

    public static final DiskCacheStrategy NONE = new DiskCacheStrategy() { };
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy() { };
}

/*
 * Holds a sticker's path and id (-1 until set), plus GIF and SVGA flags.
 */
package com.bridatix.common.bean;

public class EditorStickerBean {
    public String path;
    public int id = -1;
    public boolean isGif = false;
    public boolean isSvga = false; //是否是svga图片
    public String svgaIcon; //svga图片
}

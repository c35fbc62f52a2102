package com.bridatix.editvideo;

/**
 * 输入的单个视频文件的结构体
 */
public class UCustomInputFileInfo {

    /**
     * 输入的文件路径, 文件可能是: jpg,png,mp4文件等;
     */
    public String path;
    /**
     * 当前使用的文件的类型:<br>
     * 背景图片: {@link #STICKER_TYPE_PICTURE}<br>
     * 视频: {@link #STICKER_TYPE_VIDEO}<br>
     * Gif动态图: {@link #STICKER_TYPE_GIF}<br>
     */
    public int type = STICKER_TYPE_PICTURE;

    /**
     * Allowed values for type, which defaults to STICKER_TYPE_PICTURE (0).
     */
    public static final int STICKER_TYPE_PICTURE = 0;// 使用图片作为贴纸;
    public static final int STICKER_TYPE_VIDEO = 1;// 使用视频作为贴纸;
    public static final int STICKER_TYPE_GIF = 2;// 使用Gif文件作为贴纸;

    /**
     * 视频缩放类型, 如: "NONE", "SCALE", "CENTER_CROP", "CENTER_INSIDE",
     * "CENTER_INSIDE_PADDING"; 默认"NONE"
     */
    public String scaleType = "NONE";

    /**
     * scaledWidth/scaledHeight 可选的:画中画缩放后的宽高;<br>
     */
    public int scaledWidth;
    public int scaledHeight;

    /**
     * 画中画的中心点位置
     */
    public int centerX, centerY;

    /**
     * 画中画的位置类型, 默认"NONE"<br>
     */
    public String positionType = "NONE";

    public boolean mirrorX;// 是否左右镜像.<br>
    public boolean mirrorY;// 是否上下镜像.<br>

    /**
     * Like endCompUs and the trim and crop fields, this starts at zero unless assigned.
     */
    public long startCompUs;
    public long endCompUs; // 可选的(按照时间剪切):画中画在合成视频中的结束时间.

    public long videoStartUs;//(视频:可选的)是否剪切: 画中画截取的开始时间.
    public long videoEndUs; //(可选的)是否剪切: 画中画截取的结束时间.

    //视频做为画中画时, 可选的,对视频进行剪切(按分辨率)
    public int cropStartX;
    public int cropStartY;
    public int cropWidth;
    public int cropHeight;

    //可选的, 模糊的系数
    public float gaussianBlurFactor = 0f;

    /**
     * 如果是视频作为画中画时, 画中画视频的音量<br>
     */
    public float volume = 1.0f;
    /**
     * alphaPercent and volume default to 1.0, while gaussianBlurFactor defaults to 0.
     */
    public float alphaPercent = 1.0f;

    /**
     * 画中画使用的颜色滤镜名字
     */
    public String colorFilterName;

    /**
     * 画中画使用的滤镜参数
     */
    public UCustomFilterParma parma;

}

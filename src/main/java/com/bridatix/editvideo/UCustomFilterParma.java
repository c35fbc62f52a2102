package com.bridatix.editvideo;

/**
 * 遍历滤镜的参数
 *
 */
public class UCustomFilterParma {

	/**
	 * 调节亮度;<br>
	 */
    public float brightnessPercent2X = 1.0f;

	/**
	 * 调节对比度<br>
	 */
    public float contrastFilterPercent2X = 1.0f;

	/**
	 * 调节饱和度<br>
	 */
    public float saturationFilterPercent2X =1.0f;
   	/**
	 * 调节锐度<br>
	 */
    public float sharpFilterPercent2X  = 1.0f;
	/**
	 * 调节白平衡<br>
	 */
    public float whiteBalanceFilterPercent2X = 1.0f;

	/**
	 * 调节色相<br>
	 */
    public float hueFilterPercent2X  = 1.0f;


    /**
     * 调节曝光, 默认值是1;<br>
     */
    public float exposurePercent2X = 1.0f;



}

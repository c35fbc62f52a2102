package com.bridatix.common.bean;

/**
 * Plain data holder for one speed option.
 */
public class EditorSpeedBean {
    public double speed; //速度
    public int id;//id
    public int node;//位置
}

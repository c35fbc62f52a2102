/*
 * Holds the state of one adjustment item in a list: its current value, whether it is selected, an
 * order number, two icon resource IDs and a title. All fields are stored and returned exactly as
 * given, with nothing derived or checked.
 */
package com.bridatix.common.bean;

public class EditorAdjustBean {
    /**
     * Starts at 1.0 unless the four-argument constructor supplies another value.
     */
    private float progress = 1.0f;//滤镜adjust的值
    public boolean isSelected = false;//保存是否被选中
    private int num;//序号
    /**
     * The two icon IDs are kept side by side, and nothing in this class picks between them.
     */
    private int iconTure;//icon资源ID
    private int iconFalse;//icon资源ID
    private String titleName;//名字

    /**
     * Leaves progress at 1.0, num and both icons at 0, and the title null.
     */
    public EditorAdjustBean() {
    }

    public EditorAdjustBean(int iconTure, int iconFalse, String titleName, float progress) {
        this.iconTure = iconTure;
        this.iconFalse = iconFalse;
        this.titleName = titleName;
        this.progress = progress;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIconTure() {
        return iconTure;
    }

    public void setIconTure(int iconTure) {
        this.iconTure = iconTure;
    }

    public int getIconFalse() {
        return iconFalse;
    }

    public void setIconFalse(int iconFalse) {
        this.iconFalse = iconFalse;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}

/*
 * Describes one menu entry with a name, a type code and icon resource ids for the normal and
 * checked states; fields are fixed at construction and only read afterwards.
 */
package com.bridatix.common.bean;

public class EditorMenuBean {
    private int resId;
    private int resIdChecked;
    private String name;
    private int type;

    public EditorMenuBean(String name, int type, int resId) {
        this.type = type;
        this.resId = resId;
        this.name = name;
    }

    public EditorMenuBean(String name, int type, int resId, int resIdChecked) {
        this.type = type;
        this.resId = resId;
        this.name = name;
        this.resIdChecked = resIdChecked;
    }

    /**
     * Sets type to -1; resIdChecked stays 0 in this constructor and in the three-argument one.
     */
    public EditorMenuBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
        this.type = -1;
    }

    public int getResId() {
        return resId;
    }

    public int getResIdChecked() {
        return resIdChecked;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}

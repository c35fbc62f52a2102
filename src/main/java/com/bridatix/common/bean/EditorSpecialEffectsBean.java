/*
 * Describes one special effect: asset paths, an icon resource id, an MV flag, local and
 * downloading flags, and a start time that defaults to 0. The two-argument constructor fills only
 * the icon and JSON path.
 */
package com.bridatix.common.bean;

public class EditorSpecialEffectsBean {
    public String colorPath;
    public String maskPath;
    public String name;
    public String jsonPath;
    public String coverPath;
    public int iconID;
    public boolean isMv = false; //是否是mv特效
    public boolean hasLocal = false;
    public boolean hasDownLoading = false;
    private long startTimeOfUs = 0;

    public EditorSpecialEffectsBean() {
    }

    public EditorSpecialEffectsBean(int iconID, String jsonPath) {
        this.iconID = iconID;
        this.jsonPath = jsonPath;
    }

    public void setStartTimeOfUs(long startTimeOfUs) {
        this.startTimeOfUs = startTimeOfUs;
    }

    public long getStartTimeOfUs() {
        return startTimeOfUs;
    }
}

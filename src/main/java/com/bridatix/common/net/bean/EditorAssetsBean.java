/*
 * A plain data holder for one asset entry: a text, several resource URLs, a duration, an id, a
 * width and height, a shot index and a preview flag string. Every field is package-private with a
 * getter and setter and no validation, so any value, including null or zero, passes through
 * unchanged. toString lists all seventeen fields under the label AssetsBean.
 */
package com.bridatix.common.net.bean;

public class EditorAssetsBean {
    String text;
    String mp3url;
    String coverurl;
    String colorurl;

    String maskurl;
    String imageurl;

    int duration;
    String musicurl;
    String videourl;
    int assetid;

    int width;
    int height;
    //记录第几个镜头
    int shot;

    /**
     * EditorNetDataBean.getAssetUrl gathers bgurl, jsonurl, videourl, musicurl, imageurl, maskurl,
     * colorurl and mp3url in that order, skipping null, empty and "null" values.
     */
    String jsonurl;
    String bgurl;
    /**
     * EditorNetDataBean.getPreviewUrl prefers this value and falls back to coverurl when it is
     * unusable.
     */
    String previewurl;
    /**
     * Held as a String, not a boolean; nothing in this class interprets its value.
     */
    String notPreview;

    public String getNotPreview() {
        return notPreview;
    }

    public void setNotPreview(String notPreview) {
        this.notPreview = notPreview;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMp3url() {
        return mp3url;
    }

    public void setMp3url(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getCoverurl() {
        return coverurl;
    }

    public void setCoverurl(String coverurl) {
        this.coverurl = coverurl;
    }

    public String getColorurl() {
        return colorurl;
    }

    public void setColorurl(String colorurl) {
        this.colorurl = colorurl;
    }

    public String getMaskurl() {
        return maskurl;
    }

    public void setMaskurl(String maskurl) {
        this.maskurl = maskurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getMusicurl() {
        return musicurl;
    }

    public void setMusicurl(String musicurl) {
        this.musicurl = musicurl;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public int getAssetid() {
        return assetid;
    }

    public void setAssetid(int assetid) {
        this.assetid = assetid;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getShot() {
        return shot;
    }

    public void setShot(int shot) {
        this.shot = shot;
    }

    public String getJsonurl() {
        return jsonurl;
    }

    public void setJsonurl(String jsonurl) {
        this.jsonurl = jsonurl;
    }

    public String getBgurl() {
        return bgurl;
    }

    public void setBgurl(String bgurl) {
        this.bgurl = bgurl;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    @Override
    public String toString() {
        // String fields are quoted and numbers are bare, so a null URL prints as 'null' in quotes,
        // which looks the same as the literal text "null".
        return "AssetsBean{" +
                "text='" + text + '\'' +
                ", mp3url='" + mp3url + '\'' +
                ", coverurl='" + coverurl + '\'' +
                ", colorurl='" + colorurl + '\'' +
                ", maskurl='" + maskurl + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", duration=" + duration +
                ", musicurl='" + musicurl + '\'' +
                ", videourl='" + videourl + '\'' +
                ", assetid=" + assetid +
                ", width=" + width +
                ", height=" + height +
                ", shot=" + shot +
                ", jsonurl='" + jsonurl + '\'' +
                ", bgurl='" + bgurl + '\'' +
                ", previewurl='" + previewurl + '\'' +
                ", notPreview='" + notPreview + '\'' +
                '}';
    }
}

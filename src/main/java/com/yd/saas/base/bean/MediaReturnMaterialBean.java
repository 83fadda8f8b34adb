/*
 * Mutable holder of one ad's material (media URLs, size, icon, texts and three kinds of link),
 * filled one setter at a time with no checks.
 */
package com.yd.saas.base.bean;

/**
 * The material of an ad handed back to the app as JSON (NativeAd.getMaterialJson).
 */
public class MediaReturnMaterialBean {
    /**
     * A field whose setter is never called stays null, and no setter turns away a null or empty
     * value.
     */
    private String imageUrl;
    private String videoUrl;
    /**
     * Width and height stay 0 until set, and zero or negative values are stored as given.
     */
    private int width;
    private int height;
    private String icon;
    private String title;
    private String desc;
    private String deeplinkUrl;
    private String landingPageUrl;
    private String downloadUrl;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

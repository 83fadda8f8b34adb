package com.yd.saas.common.pojo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.yd.saas.api.mixNative.NativeCustomizeVideo;

import java.util.List;

/**
 * One self-rendered native ad: its material for the app's own views; a network's ad binds the
 * app's views and renders itself into them.
 */
public class YdNativePojo {
    private String title;
    private String desc;
    private String iconUrl;
    private String imgUrl;
    private String btnText;
    private int ecpm;
    private int imgWidth;
    private int imgHeight;
    private List<String> imgList;
    private int videoDuration;
    private Bitmap cornerMark;
    private Bitmap adLogoBitmap;
    private String adLogoUrl;
    private String adOriginName;
    private YdDownloadAppInfo appInfo;
    private VideoEventListener videoEventListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setECPM(int ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * The app's view that holds the ad.
     */
    public void bindViewGroup(ViewGroup viewGroup) {
    }

    public void bindClickViews(List<View> views) {
    }

    /**
     * Shows the ad in the bound views.
     */
    public void render() {
    }
    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    /**
     * The URLs of all the ad's images (the first is also getImgUrl's).
     */
    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    /**
     * The video's length in milliseconds; 0 for an ad without video.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * The network's mark, for the app to show in a corner of the ad.
     */
    public Bitmap getCornerMark() {
        return cornerMark;
    }

    public void setCornerMark(Bitmap cornerMark) {
        this.cornerMark = cornerMark;
    }

    /**
     * The network's ad logo, as a bitmap or, where the network gives only that, a URL.
     */
    public Bitmap getAdLogoBitmap() {
        return adLogoBitmap;
    }

    public void setAdLogoBitmap(Bitmap adLogoBitmap) {
        this.adLogoBitmap = adLogoBitmap;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    /**
     * The name of the network that served the ad.
     */
    public String getAdOriginName() {
        return adOriginName;
    }

    public void setAdOriginName(String adOriginName) {
        this.adOriginName = adOriginName;
    }

    /**
     * The offered app's facts, for an app-download ad; null otherwise.
     */
    public YdDownloadAppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(YdDownloadAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public VideoEventListener getVideoEventListener() {
        return videoEventListener;
    }

    /**
     * The app's listener for the ad's video (start, pause, resume, end, error).
     */
    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    /**
     * The network's own view of the ad (its video or draw view), for the app to place; null when
     * the app draws the ad from its material.
     */
    public View getAdView() {
        return null;
    }

    /**
     * The video for the app's own player; null when the network plays it.
     */
    public CustomizeVideo getCustomVideo() {
        return null;
    }

    /**
     * Puts a network's ad container between the app's view group and its content: the content
     * moves into the container, which then fills the view group, so that the network sees the
     * app's views inside its own container.
     */
    protected void handleBindView(Context context, ViewGroup viewGroup, ViewGroup adContainer) {
        if (viewGroup == null || adContainer == null) {
            return;
        }
        while (viewGroup.getChildCount() > 0) {
            View child = viewGroup.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            viewGroup.removeViewAt(0);
            adContainer.addView(child, params);
        }
        viewGroup.addView(adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The video of an ad whose media the app plays itself.
     */
    public interface CustomizeVideo extends NativeCustomizeVideo {
    }

    public interface VideoEventListener {
        void onVideoStart(YdNativePojo pojo);

        void onVideoPaused(YdNativePojo pojo);

        void onVideoResumed(YdNativePojo pojo);

        void onVideoComplete(YdNativePojo pojo);

        void onVideoError(YdNativePojo pojo);
    }
}

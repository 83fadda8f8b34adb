package com.yd.saas.common.pojo;

import android.view.View;
import android.view.ViewGroup;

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
}

package com.yd.saas.base.adapter;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerNativeBuilder;
import com.yd.saas.base.interfaces.AdViewNativeListener;
import com.yd.saas.common.pojo.YdNativePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of self-rendered native adapters: the chosen ads go to the app as a list, and each ad
 * reports its show and click by its index in it.
 */
public abstract class AdViewNativeAdapter extends BuilderLoadAdapter<InnerNativeBuilder<?>, AdViewNativeListener> {
    private List<YdNativePojo> nativeList;

    /**
     * How many ads one load asks for: one, as no native builder sets a count.
     */
    public int getAdCount() {
        return 1;
    }

    /**
     * Whether a network shows its own ad logo on the ad: yes, as no native builder turns it off.
     */
    public boolean isShowLogo() {
        return true;
    }

    /**
     * Whether the ads' videos start with sound: no (muted), as no native builder turns it on.
     */
    public boolean isSoundEnable() {
        return false;
    }

    protected void onLoadedEvent(List<? extends YdNativePojo> list) {
        nativeList = new ArrayList<>(list);
        super.onLoadedEvent();
    }

    @Override
    public void showAd() {
        super.showAd();
        if (nativeList != null) {
            handleListenerEvent(listener -> listener.onAdDisplay(nativeList));
        }
    }

    /**
     * The ads of the bottom source that the manager has just chosen.
     */
    public List<YdNativePojo> loadBottomNativeAd() {
        return nativeList;
    }

    protected void onShowEvent(int index) {
        super.onShowEvent();
        handleListenerEvent(listener -> listener.onAdShow(index));
    }

    protected void onClickedEvent(int index) {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(index));
    }

    /**
     * The video controls, for a network whose ads play video.
     */
    public void soundControl(boolean isOpen) {
    }

    public void pauseVideo() {
    }

    public void resumeVideo() {
    }

    public void resume() {
    }

    public void startVideo() {
    }

    public void stopVideo() {
    }
}

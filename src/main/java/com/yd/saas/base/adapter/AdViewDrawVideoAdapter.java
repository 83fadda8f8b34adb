package com.yd.saas.base.adapter;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerDrawVideoBuilder;
import com.yd.saas.base.interfaces.AdViewDrawVideoListener;
import com.yd.saas.common.pojo.YdNativePojo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of draw-video adapters: the chosen videos go to the app as a list of native ads, each
 * reporting its show and click by its index.
 */
public abstract class AdViewDrawVideoAdapter extends BuilderLoadAdapter<InnerDrawVideoBuilder<?>, AdViewDrawVideoListener> {
    private List<YdNativePojo> videoList;

    /**
     * How many videos one load asks for: one, as no draw-video builder sets a count.
     */
    public int getAdCount() {
        return 1;
    }

    protected void onLoadedEvent(List<? extends YdNativePojo> list) {
        videoList = new ArrayList<>(list);
        super.onLoadedEvent();
    }

    @Override
    public void showAd() {
        super.showAd();
        if (videoList != null) {
            handleListenerEvent(listener -> listener.onAdViewLoaded(videoList));
        }
    }

    protected void onShowEvent(int index) {
        super.onShowEvent();
        handleListenerEvent(listener -> listener.onAdShow(index));
    }

    protected void onClickedEvent(int index) {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(index));
    }
}

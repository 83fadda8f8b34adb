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
    private int adCount;

    @Override
    public AdViewDrawVideoAdapter setBuilder(InnerDrawVideoBuilder<?> builder) {
        super.setBuilder(builder);
        adCount = getBuilderFieldOptional(InnerDrawVideoBuilder::getAdCount).orElse(1);
        return this;
    }

    /**
     * How many videos the app asked for in one load (1 unless it set more).
     */
    public int getAdCount() {
        return adCount;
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

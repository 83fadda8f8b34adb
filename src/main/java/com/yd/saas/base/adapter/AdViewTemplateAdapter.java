/*
 * Adapts a template ad that yields a list of ready views: the subclass stores them through
 * onLoadedEvent(List), and showAd passes that list to the listener's onReceived, while click and
 * show events are forwarded with the ad's index.
 */
package com.yd.saas.base.adapter;

import android.view.View;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerTemplateBuilder;
import com.yd.saas.base.interfaces.AdViewTemplateListener;

import java.util.List;

public abstract class AdViewTemplateAdapter extends BuilderLoadAdapter<InnerTemplateBuilder<?>, AdViewTemplateListener> {
    private List<View> viewList;
    private int adCount;
    private int width;
    private int height;

    public int getAdCount() {
        return adCount;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public AdViewTemplateAdapter setBuilder(InnerTemplateBuilder<?> builder) {
        super.setBuilder(builder);
        // Read when the builder is attached, so the getters return 0 until setBuilder runs; the ad
        // count falls back to 1 when the builder has none.
        adCount = getBuilderFieldOptional(InnerTemplateBuilder::getAdCount).orElse(1);
        width = getBuilderField(InnerTemplateBuilder::getWidth);
        height = getBuilderField(InnerTemplateBuilder::getHeight);
        return this;
    }

    @Override
    protected boolean isCheckActivity() {
        return true;
    }

    protected void onClickedEvent(int index) {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(index, ""));
    }

    protected void onClosedEvent(View view) {
        handleListenerEvent(listener -> listener.onClosed(view));
    }

    @Override
    public void showAd() {
        super.showAd();
        // If no list was stored yet, showAd delivers nothing to the listener.
        if (viewList != null) {
            handleListenerEvent(listener -> listener.onReceived(viewList));
        }
    }

    protected void onLoadedEvent(List<View> viewList) {
        this.viewList = viewList;
        super.onLoadedEvent();
    }

    protected void onShowEvent(int index) {
        super.onShowEvent();
        handleListenerEvent(listener -> listener.onAdShow(index));
    }
}

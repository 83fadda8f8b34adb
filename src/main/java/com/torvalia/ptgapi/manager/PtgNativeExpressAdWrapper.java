/*
 * Holds one Ad and its AdSlot and creates, at construction, one feed view chosen by the slot's
 * self-render flag: a FeedTemplateView or a FeedSelfRenderView. The setters push the slot, the ad
 * and the listener into whichever view matches the slot's current flag. render() drives the
 * template view, while render(View) replaces the self-render view with a new one around the
 * caller's view. The stored interactionListener receives the readiness failure from both render
 * methods and is re-applied to the view at render time, so the most recently set listener is the
 * one that gets view events.
 */
package com.torvalia.ptgapi.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torvalia.adsdk.lib.core.model.AdErrorImpl;
import com.torvalia.adsdk.lib.interf.NativeAdvertData;
import com.torvalia.adsdk.lib.interf.PtgAppDownloadListener;
import com.torvalia.adsdk.lib.interf.PtgNativeExpressAd;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdBidLossReason;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.NativeAdvertExtraInfo;
import com.torvalia.adsdk.lib.model.PtgFilterWord;
import com.torvalia.adsdk.lib.security.AdFilterAdapter;
import com.torvalia.ptgapi.beans.NativeAdvertInfo;
import com.torvalia.ptgapi.component.feed.FeedSelfRenderView;
import com.torvalia.ptgapi.component.feed.FeedTemplateView;
import com.torvalia.ptgapi.utils.Transformer;

import java.util.List;
import java.util.Map;

/**
 * 信息流广告业务类
 */
public class PtgNativeExpressAdWrapper implements PtgNativeExpressAd {
    /**
     * Must be non-null from construction on, because isSelfRender() dereferences it and init calls
     * isSelfRender().
     */
    private AdSlot advertSlot;
    private Ad advertInfo;
    private NativeAdvertExtraInfo advertExtraInfo;
    /**
     * init creates only one of these two views. render(View) can still create selfRenderLayout
     * later, whatever the slot mode, so destroy checks both.
     */
    private FeedTemplateView templateLayout;
    private FeedSelfRenderView selfRenderLayout;
    /**
     * Kept so that render() and render(View) can pass the latest listener to the view they drive
     * and report readiness failures themselves.
     */
    private AdInteractionListener interactionListener;

    public PtgNativeExpressAdWrapper(Context context, AdSlot advertSlot, Ad advertInfo) {
        init(context, advertSlot, advertInfo);
    }

    private void init(Context context, AdSlot advertSlot, Ad advertInfo) {
        this.advertSlot = advertSlot;
        this.advertInfo = advertInfo;
        // Created once and shared: render(View) passes this same instance to the self-render view,
        // and getExtraInfo returns it.
        this.advertExtraInfo = new NativeAdvertExtraInfo();
        if (isSelfRender()) {
            selfRenderLayout = new FeedSelfRenderView(context);
            selfRenderLayout.setAdvertSlot(advertSlot);
            selfRenderLayout.setAdvertInfo(advertInfo);
        } else {
            templateLayout = new FeedTemplateView(context);
            templateLayout.setAdvertSlot(advertSlot);
            templateLayout.setAdvertInfo(advertInfo);
        }
    }

    public void setAdvertInfo(Ad info) {
        advertInfo = info;
        // If the slot's flag has changed since construction, the view for the new mode may not
        // exist, and the null check turns the update into a no-op.
        if (isSelfRender()) {
            if (selfRenderLayout != null) {
                selfRenderLayout.setAdvertInfo(advertInfo);
            }
        } else {
            if (templateLayout != null) {
                templateLayout.setAdvertInfo(advertInfo);
            }
        }
    }

    public void setAdvertSlot(AdSlot advertSlot) {
        this.advertSlot = advertSlot;
        if (isSelfRender()) {
            if (selfRenderLayout != null) {
                selfRenderLayout.setAdvertSlot(advertSlot);
            }
        } else {
            if (templateLayout != null) {
                templateLayout.setAdvertSlot(advertSlot);
            }
        }
    }

    @Override
    public View getExpressAdView() {
        if (isSelfRender()) {
            if (selfRenderLayout != null) {
                // bindAdvertView is called up to twice. When it returns a view, that view is
                // returned. When it returns null, the FeedSelfRenderView itself is returned.
                return selfRenderLayout.bindAdvertView() != null ? selfRenderLayout.bindAdvertView() : selfRenderLayout;
            }
        } else {
            if (templateLayout != null) {
                return templateLayout;
            }
        }
        // Reached when the view for the current mode was never created, for example after
        // setAdvertSlot switched the slot's mode.
        return null;
    }

    @Override
    public int getImageMode() {
        return advertInfo != null ? Transformer.ptgImageMode(advertInfo.getStyle()) : -1;
    }

    @Override
    public List<PtgFilterWord> getFilterWords() {
        return null;
    }

    @Override
    @Deprecated
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {

    }

    @Override
    public void setExpressInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
        if (isSelfRender()) {
            if (selfRenderLayout != null) {
                selfRenderLayout.setExpressInteractionListener(listener);
            }
        } else {
            if (templateLayout != null) {
                templateLayout.setExpressInteractionListener(listener);
            }
        }
    }

    @Override
    @Deprecated
    public void setDownloadListener(PtgAppDownloadListener listener) {

    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return null;
    }

    @Override
    public void setAdFilterAdapter(AdFilterAdapter adFilterAdapter) {

    }

    @Override
    public String getAdId() {
        return null;
    }

    @Override
    public int getInteractionType() {
        return advertInfo != null ? Transformer.ptgInteractionType(advertInfo.getAction()) : -1;
    }

    @Override
    public boolean isReady() {
        return advertInfo != null && advertInfo.isReady();
    }

    @Override
    public void render() {
        // A null ad returns silently, without calling any listener.
        if (advertInfo == null) {
            return;
        }
        if (!advertInfo.isReady()) {
            if (interactionListener != null) {
                interactionListener.onRenderFail(new AdErrorImpl()
                        .setConsumerType("ptgapi")
                        .setConsumerErrCode(50007)
                        .setConsumerErrMsg("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002")
                        .setErrorCode(50007)
                        .setMessage("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002"));
            }
            return;
        }
        // Only the template view is rendered here. In self-render mode templateLayout stays null
        // unless something else creates it, so this step does nothing. The listener is re-applied
        // first so that a listener set after construction receives the render events.
        if (templateLayout != null) {
            templateLayout.setExpressInteractionListener(interactionListener);
            templateLayout.render();
        }
    }

    @Override
    public void setSlideIntervalTime(int i) {


    }


    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {

    }


    @Override
    public void setCanInterruptVideoPlay(boolean b) {


    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public boolean isSelfRender() {
        // Reads the flag live from the slot, so setAdvertSlot can change the answer after
        // construction.
        return advertSlot.isSelfRender();
    }

    @Override
    public NativeAdvertData getAdvertData() {
        return NativeAdvertInfo.buildAdData(advertInfo);
    }

    @Override
    public NativeAdvertExtraInfo getExtraInfo() {
        return advertExtraInfo;
    }

    @Override
    public void showInteractionExpressAd(Activity ownerActivity) {

    }

    @Override
    public void render(View customView) {
        if (advertInfo == null) {
            return;
        }
        if (!advertInfo.isReady()) {
            if (interactionListener != null) {
                interactionListener.onRenderFail(new AdErrorImpl()
                        .setConsumerType("ptgapi")
                        .setConsumerErrCode(50007)
                        .setConsumerErrMsg("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002")
                        .setErrorCode(50007)
                        .setMessage("\u5e7f\u544a\u8d44\u6e90\u5df2\u8fc7\u671f\uff01\u8bf7\u83b7\u53d6\u6700\u65b0\u5e7f\u544a\u8d44\u6e90\u3002"));
            }
            return;
        }
        // A null customView returns without any callback.
        if (customView != null) {
            // Any earlier self-render view is destroyed before a new one is built from
            // customView's context. Repeated calls therefore leave one live self-render view,
            // bound to the latest ad, slot and listener.
            if (selfRenderLayout != null) {
                selfRenderLayout.destroyAd();
                selfRenderLayout = null;
            }
            selfRenderLayout = new FeedSelfRenderView(customView.getContext());
            selfRenderLayout.setAdvertSlot(advertSlot);
            selfRenderLayout.setAdvertInfo(advertInfo);
            selfRenderLayout.setExpressInteractionListener(interactionListener);
            // A parentless view is added into the new layout and rendered there. A view that
            // already has a parent is bound in place instead, since Android's addView rejects a
            // child that already has a parent.
            if (customView.getParent() == null) {
                selfRenderLayout.addView(customView);
                selfRenderLayout.render(customView, getExtraInfo());
            } else {
                selfRenderLayout.bindAdView(customView, getExtraInfo());
            }
        }
    }

    @Override
    public void destroy() {
        // Both views are destroyed when present, but the fields keep their references afterwards.
        if (templateLayout != null) {
            templateLayout.destroyAd();
        }
        if (selfRenderLayout != null) {
            selfRenderLayout.destroyAd();
        }
    }

    @Override
    public String getConsumer() {
        return "ptgapi";
    }

    @Override
    public void notifyBidWin(double winPrice, double secondHighPrice) {

    }

    @Override
    public void notifyBidLoss(AdBidLossReason adBidLossReason) {

    }

}

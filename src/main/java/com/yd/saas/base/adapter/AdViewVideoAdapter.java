/*
 * Turns a network's reward-video callbacks into the app's listener events. The manager's showAd on
 * this source sends onVideoPrepared. showVideoAd then plays the ad at most once: it marks the ad
 * shown and reports the show request, and only then calls the subclass's showRewardVideo. The
 * isShown flag and the inherited isSelect together decide whether playback can start.
 */
package com.yd.saas.base.adapter;

import android.app.Activity;

import com.yd.saas.base.adapter.base.BuilderLoadAdapter;
import com.yd.saas.base.base.builder.InnerVideoBuilder;
import com.yd.saas.base.interfaces.AdViewVideoListener;

/**
 * Base of reward-video adapters: the chosen ad is prepared, the app shows it once, and the
 * network's end of play gives the reward.
 */
public abstract class AdViewVideoAdapter extends BuilderLoadAdapter<InnerVideoBuilder<?>, AdViewVideoListener> {
    private boolean isShown;

    protected abstract void showRewardVideo();

    /**
     * Chosen and not shown yet.
     */
    public boolean isVideoReady() {
        return isSelect && !isShown;
    }

    public void showVideoAd() {
        if (!isVideoReady()) return;
        // Set before the network is asked to play, so any later showVideoAd call returns at the
        // ready check.
        isShown = true;
        reportRequestShow();
        showRewardVideo();
    }

    public void showVideoAd(Activity activity) {
        // The context is replaced before the ready check, so it changes even when nothing is
        // played.
        setContext(activity);
        showVideoAd();
    }

    @Override
    public void showAd() {
        super.showAd();
        handleListenerEvent(AdViewVideoListener::onVideoPrepared);
    }

    @Override
    public void onShowEvent() {
        super.onShowEvent();
        handleListenerEvent(AdViewVideoListener::onAdShow);
    }

    @Override
    public void onClickedEvent() {
        super.onClickedEvent();
        handleListenerEvent(listener -> listener.onAdClick(""));
    }

    protected void onVideoCompletedEvent() {
        handleListenerEvent(AdViewVideoListener::onVideoCompleted);
    }

    protected void onRewardEvent() {
        // The reward amount passed on is this ad source's price.
        handleListenerEvent(listener -> listener.onVideoReward(getAdSource().getPrice()));
    }

    protected void onClosedEvent() {
        handleListenerEvent(AdViewVideoListener::onAdClose);
    }
}

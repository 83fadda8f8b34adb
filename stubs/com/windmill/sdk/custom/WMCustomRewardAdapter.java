// Stand-in for the ToBid (WindMill) mediation SDK (an ad service, not rebuilt): the base of a custom network's
// reward-video adapter. ToBid makes the adapter from its configured class name, loads through
// internalLoad (with the place's bidding type: 1 is client-side bidding) and shows through
// showAd; every call* reaches the listener that internalLoad handed in.
package com.windmill.sdk.custom;

import android.app.Activity;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomRewardAdapter {
    private int biddingType;
    private WMCustomRewardListener listener;

    public interface WMCustomRewardListener {
        void onLoadSuccess();

        void onLoadFail(WMAdapterError error);

        void onLoadBiddingSuccess(BidPrice price);

        void onShow();

        void onClick();

        void onClosed();

        void onSkipped();

        void onPlayComplete();

        void onReward(boolean valid, Map<String, Object> data);
    }

    public final void internalLoad(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra, int biddingType, WMCustomRewardListener listener) {
        this.biddingType = biddingType;
        this.listener = listener;
        loadAd(activity, localExtra, serverExtra);
    }

    public int getBiddingType() {
        return biddingType;
    }

    public abstract void loadAd(Activity activity, Map<String, Object> localExtra, Map<String, Object> serverExtra);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverExtra);

    public abstract boolean isReady();

    public abstract void destroyAd();

    /** ToBid tells the adapter whether its bid won; the base keeps nothing of it. */
    public void notifyBiddingResult(boolean isWin, String winnerPrice, Map<String, Object> extraData) {
    }

    public void callLoadSuccess() {
        listener.onLoadSuccess();
    }

    public void callLoadFail(WMAdapterError error) {
        listener.onLoadFail(error);
    }

    public void callLoadBiddingSuccess(BidPrice price) {
        listener.onLoadBiddingSuccess(price);
    }

    public void callVideoAdShow() {
        listener.onShow();
    }

    public void callVideoAdClick() {
        listener.onClick();
    }

    public void callVideoAdClosed() {
        listener.onClosed();
    }

    public void callVideoAdSkipped() {
        listener.onSkipped();
    }

    public void callVideoAdPlayComplete() {
        listener.onPlayComplete();
    }

    public void callVideoAdReward(boolean valid) {
        listener.onReward(valid, null);
    }

    public void callVideoAdRewardWithData(boolean valid, Map<String, Object> data) {
        listener.onReward(valid, data);
    }
}

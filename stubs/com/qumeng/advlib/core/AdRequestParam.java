// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): one ad request and its listener.
package com.qumeng.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
    String adslotID;
    int adType;
    ADLoadListener adLoadListener;
    Bundle extraBundle;

    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject ad);

        void onAdFailed(String msg);
    }

    /** The events of a shown interstitial or template ad: those of a bound ad, and its close. */
    public interface ADInteractionListener extends IMultiAdObject.ADEventListener {
        void onAdClose(Bundle bundle);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onVideoError(Bundle bundle);

        void onSkippedVideo(Bundle bundle);

        void onReward(Bundle bundle);

        void onAdClose(Bundle bundle);
    }

    public static class Builder {
        private final AdRequestParam param = new AdRequestParam();

        public Builder adslotID(String adslotID) {
            param.adslotID = adslotID;
            return this;
        }

        public Builder adType(int adType) {
            param.adType = adType;
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            param.adLoadListener = listener;
            return this;
        }

        public Builder extraBundle(Bundle extraBundle) {
            param.extraBundle = extraBundle;
            return this;
        }

        public AdRequestParam build() {
            return param;
        }
    }
}

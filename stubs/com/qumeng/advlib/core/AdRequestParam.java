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

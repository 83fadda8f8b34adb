// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): a load request: the placement and how many ads.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.NativeAdExtraData;

public class KsScene {
    final long posId;
    final int adNum;
    /**
     * This and extraData are kept but never read by the stub's loader, which uses only posId and
     * adNum.
     */
    final String bidResponse;
    final NativeAdExtraData extraData;

    private KsScene(Builder b) {
        posId = b.posId;
        adNum = b.adNum;
        bidResponse = b.bidResponse;
        extraData = b.extraData;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;
        private String bidResponse;
        private NativeAdExtraData extraData;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public Builder setBidResponseV2(String bidResponse) {
            this.bidResponse = bidResponse;
            return this;
        }

        public Builder setNativeAdExtraData(NativeAdExtraData extraData) {
            this.extraData = extraData;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}

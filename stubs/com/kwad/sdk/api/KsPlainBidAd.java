// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): what every plain ad keeps of its request and its
// auction: the placement id, the price the app bid with, and why it lost (no ad service hears of either).
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

abstract class KsPlainBidAd {
    final long posId;
    private int bidEcpm;
    AdExposureFailedReason lossReason;

    KsPlainBidAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() {
        return bidEcpm;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
        bidEcpm = ecpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lossReason = reason;
    }
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): an ad's client-bidding outcome.
package com.bytedance.sdk.openadsdk;

public interface TTClientBidding {
    void setPrice(Double price);

    void win(Double price);

    void loss(Double price, String reason, String winBidder);
}

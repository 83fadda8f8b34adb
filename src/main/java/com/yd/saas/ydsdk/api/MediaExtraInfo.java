package com.yd.saas.ydsdk.api;

import com.yd.saas.base.widget.AdInfo;

/**
 * What a loaded ad tells about itself: its source, price and material, and the app's bidding
 * result for it.
 */
public interface MediaExtraInfo {

    AdInfo getAdInfo();

    int getECPM();

    String getMaterialJson();

    void biddingResultUpload(boolean isWin, int otherPrice, int code);
}

package com.yd.saas.base.bidding;

import android.content.Context;

import com.yd.saas.common.saas.bean.AdSource;

/**
 * Fills a bid source with the network's bidding data (buyer_id, sdk_info) before the bid request.
 */
public interface BiddingHandle extends Bidding {

    void handleBiddingSource(Context context, AdSource adSource);
}

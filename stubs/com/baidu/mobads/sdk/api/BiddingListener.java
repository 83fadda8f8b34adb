// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the answer to a bid result the app sends.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean success, String msg, HashMap<String, Object> extInfo);
}

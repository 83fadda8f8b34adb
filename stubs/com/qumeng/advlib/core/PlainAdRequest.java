// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the ad request. Each invokeADV answers on the
// main thread with one plain ad built from the request (titled with its slot id), or with
// onAdFailed for an invalid request (no slot id, or no ad type).
package com.qumeng.advlib.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class PlainAdRequest implements IMultiAdRequest {
    @Override
    public void invokeADV(AdRequestParam param) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(param.adslotID) || param.adType < 1) {
                param.adLoadListener.onAdFailed("invalid request: slot '" + param.adslotID + "', ad type " + param.adType);
            } else {
                param.adLoadListener.onADLoaded(new PlainAdObject(param.adslotID));
            }
        });
    }
}

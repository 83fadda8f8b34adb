/*
 * Native ad adapter for the KS SDK that hands all loading to a new KSMixNativeHandler each time
 * one is asked for.
 */
package com.yd.saas.ks;

import com.kwad.sdk.api.KsNativeAd;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.nativead.InnerNativeAdAdapter;
import com.yd.saas.ks.mixNative.KSMixNativeHandler;

@Advertiser(keyClass = KsNativeAd.class, value = 3)
public class KSNativeAdapter extends InnerNativeAdAdapter {
    @Override
    public MixNativeHandler loadNativeHandler() {
        return new KSMixNativeHandler();
    }
}

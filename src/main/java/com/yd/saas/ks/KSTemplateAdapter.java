/*
 * Template ad adapter for the KS SDK that returns a new KSMixNativeHandler to do the loading for
 * each request.
 */
package com.yd.saas.ks;

import com.kwad.sdk.api.KsLoadManager;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.inner.template.InnerNativeTemplateAdapter;
import com.yd.saas.ks.mixNative.KSMixNativeHandler;

@Advertiser(keyClass = KsLoadManager.class, value = 3)
public class KSTemplateAdapter extends InnerNativeTemplateAdapter {
    @Override
    public MixNativeHandler loadNativeHandler() {
        return new KSMixNativeHandler();
    }
}

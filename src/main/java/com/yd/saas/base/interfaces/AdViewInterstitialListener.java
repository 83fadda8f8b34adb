/*
 * Joins the inner interstitial callbacks with the shared failure callback.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.base.listener.InnerInterstitialListener;

public interface AdViewInterstitialListener extends InnerInterstitialListener, AdViewListener {
}

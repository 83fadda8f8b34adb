/*
 * Banner callbacks for the received view, display, click with URL and close, plus failure.
 */
package com.yd.saas.base.interfaces;

import android.view.View;

public interface AdViewBannerListener extends AdViewListener {
    void onReceived(View view);

    void onAdDisplay();

    void onAdClick(String url);

    void onAdClose();
}

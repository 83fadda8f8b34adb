/*
 * A custom banner adapter reports its ad's click, close and show here.
 */
package com.yd.saas.base.custom.banner;

public interface CustomBannerEventListener {
    void onBannerAdClicked();

    void onBannerAdClose();

    void onBannerAdShow();
}

/*
 * A custom splash adapter reports show, click, download confirmation, deeplink success or failure,
 * and dismissal here.
 */
package com.yd.saas.base.custom.spread;

import android.content.Context;

public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onDownloadConfirm(Context context);

    void onDeeplinkCallback(boolean isSuccess);

    void onSplashAdDismiss();
}

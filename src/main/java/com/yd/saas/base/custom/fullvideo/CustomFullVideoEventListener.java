/*
 * A custom full-screen video adapter reports its ad's click, close and show here.
 */
package com.yd.saas.base.custom.fullvideo;

public interface CustomFullVideoEventListener {
    void onFullVideoAdClicked();

    void onFullVideoAdClose();

    void onFullVideoAdShow();
}

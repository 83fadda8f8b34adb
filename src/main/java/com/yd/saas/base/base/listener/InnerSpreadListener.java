/*
 * A splash ad's display, close and click callbacks; click carries a url.
 */
package com.yd.saas.base.base.listener;

public interface InnerSpreadListener {
    void onAdDisplay();

    void onAdClose();

    void onAdClick(String url);
}

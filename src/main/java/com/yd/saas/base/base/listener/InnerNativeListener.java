/*
 * Show and click callbacks for native ads, by index in the list.
 */
package com.yd.saas.base.base.listener;

public interface InnerNativeListener {
    void onAdShow(int index);

    void onAdClick(int index);
}

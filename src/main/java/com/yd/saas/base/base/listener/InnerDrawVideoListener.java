/*
 * Show and click callbacks for draw videos, each by list index.
 */
package com.yd.saas.base.base.listener;

public interface InnerDrawVideoListener {
    void onAdClick(int index);

    void onAdShow(int index);
}

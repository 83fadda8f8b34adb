package com.yd.saas.base.interfaces;

import android.view.View;

import java.util.List;

/**
 * Template callbacks: the received list of views, a closed view, and click and show events given
 * by the view's index.
 */
public interface AdViewTemplateListener extends AdViewListener {
    void onReceived(List<View> views);

    void onClosed(View view);

    void onAdClick(int index, String url);

    void onAdShow(int index);
}

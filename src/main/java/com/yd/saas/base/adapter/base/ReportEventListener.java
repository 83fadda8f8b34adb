package com.yd.saas.base.adapter.base;

/**
 * The events of an ad that are reported to the tracker.
 */
public interface ReportEventListener {

    void onLoadedEvent();

    void reportRequestShow();

    void onShowEvent();

    void onClickedEvent();
}

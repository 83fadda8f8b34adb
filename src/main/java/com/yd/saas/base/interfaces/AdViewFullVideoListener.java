/*
 * Joins the inner full-screen video callbacks with the shared failure callback.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.base.listener.InnerFullVideoListener;

public interface AdViewFullVideoListener extends InnerFullVideoListener, AdViewListener {
}

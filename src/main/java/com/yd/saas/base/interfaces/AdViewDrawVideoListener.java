/*
 * Joins the inner draw-video callbacks, the draw-video load result and the shared failure callback
 * in one listener.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.base.listener.InnerDrawVideoListener;
import com.yd.saas.base.base.listener.InnerNativeLoaded;

public interface AdViewDrawVideoListener extends InnerDrawVideoListener, InnerNativeLoaded.DrawVideoLoaded, AdViewListener {
}

/*
 * Joins native display, the inner native events and the shared failure callback in one listener.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.base.listener.InnerNativeListener;
import com.yd.saas.base.base.listener.InnerNativeLoaded;

public interface AdViewNativeListener extends InnerNativeLoaded.NativeDisplay, InnerNativeListener, AdViewListener {
}

/*
 * Joins the inner spread callbacks with the shared failure callback.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.base.listener.InnerSpreadListener;

public interface AdViewSpreadListener extends InnerSpreadListener, AdViewListener {
}

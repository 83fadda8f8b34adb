/*
 * Gives access to an ad's WinAdInfo through one getter.
 */
package com.yd.saas.base.interfaces;

import com.yd.saas.base.widget.WinAdInfo;

public interface AdGetWinInfo {

    WinAdInfo getWinAdInfo();
}

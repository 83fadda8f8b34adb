/*
 * Reads the active network once and sorts it into one of the three connection states.
 */
package com.iot.demo.ipcview.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static NetworkStateEnum getCurrentNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts the same as no active network, which gives NONE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkStateEnum.NONE;
        }
        // Any connected type other than mobile, ethernet for example, comes back as WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkStateEnum.MOBILE : NetworkStateEnum.WIFI;
    }
}

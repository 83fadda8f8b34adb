package com.iot.demo.ipcview.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** On a connectivity change, tells the listener the phone's connection as it now is. */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private final NetWorkChangeListener listener;

    public NetWorkStateReceiver(NetWorkChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.stateChanged(NetworkUtils.getCurrentNetworkState(context));
        }
    }
}

/*
 * Callback through which the receiver passes on the phone's new connection.
 */
package com.iot.demo.ipcview.util;

public interface NetWorkChangeListener {
    void stateChanged(NetworkStateEnum state);
}

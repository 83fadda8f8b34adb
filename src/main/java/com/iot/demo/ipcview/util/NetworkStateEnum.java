package com.iot.demo.ipcview.util;

/** The phone's connection: none, Wi-Fi (or any other unmetered link) or mobile data. */
public enum NetworkStateEnum {
    NONE, WIFI, MOBILE
}

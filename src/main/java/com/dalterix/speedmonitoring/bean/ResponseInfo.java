package com.dalterix.speedmonitoring.bean;

/** The envelope of each backend answer: its "code" (200 when the request was served). */
public class ResponseInfo {
    public int code;
}

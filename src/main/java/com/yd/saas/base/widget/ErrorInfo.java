package com.yd.saas.base.widget;

/**
 * One source's load failure, as the manager collects them for the fill-failure report.
 */
public class ErrorInfo {
    public String adv_id;
    public String tagid;
    public int code;
    public int errorType;
    public String msg;

    @Override
    public String toString() {
        return "ErrorInfo{adv_id=" + adv_id + ", tagid=" + tagid + ", code=" + code + ", errorType=" + errorType + ", msg=" + msg + "}";
    }
}

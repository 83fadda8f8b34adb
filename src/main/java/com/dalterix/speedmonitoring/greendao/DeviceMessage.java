package com.dalterix.speedmonitoring.greendao;

/** A device message: one alarm picture of a device in the store ("content" is its object key). */
public class DeviceMessage {
    private String content;
    private String bucketName;
    private String date;
    private String deviceSn;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    String getDate() {
        return date;
    }

    String getDeviceSn() {
        return deviceSn;
    }
}

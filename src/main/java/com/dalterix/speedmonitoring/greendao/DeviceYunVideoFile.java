package com.dalterix.speedmonitoring.greendao;

/**
 * One cloud recording of a device in the index: "content" is its object key, "other2" its address with the
 * clip's name ("bucket/folder/HHmmss_length_flag.mp4"), "other3" "name VideoNameMap i#address#bucket/key",
 * "time" its start in seconds since the epoch.
 */
public class DeviceYunVideoFile {
    private String content;
    private String bucketName;
    private String date;
    private String deviceSn;
    private String other2;
    private String other3;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setOther2(String other2) {
        this.other2 = other2;
    }

    public void setOther3(String other3) {
        this.other3 = other3;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    String getBucketName() {
        return bucketName;
    }

    String getOther2() {
        return other2;
    }

    String getOther3() {
        return other3;
    }
}

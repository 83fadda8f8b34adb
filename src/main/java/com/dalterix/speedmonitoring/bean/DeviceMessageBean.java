/*
 * A mutable holder with no logic: each field is read and written only through its own getter and
 * setter, nothing is checked or converted, and a field stays null until set.
 */
package com.dalterix.speedmonitoring.bean;

/** A device message (an alarm picture in the cloud): its file, bucket, kind, time and device. */
public class DeviceMessageBean {
    private String type;
    private String body;
    private String bucketName;
    /**
     * Kept as the raw text it was set to; no date parsing happens here.
     */
    private String gmtCreate;
    private String sn;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}

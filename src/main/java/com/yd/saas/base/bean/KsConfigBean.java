package com.yd.saas.base.bean;

/**
 * Kuaishou settings the config server sends: the clipboard check of an app key, or the shake and
 * twist sensitivities of a tag id.
 */
public class KsConfigBean {
    private String ksPackageName;
    private String ksVersion;
    private String ksSha1;
    private int shakeSensitivity;
    private int twistSensitivity;

    public KsConfigBean(String ksPackageName, String ksVersion, String ksSha1) {
        this.ksPackageName = ksPackageName;
        this.ksVersion = ksVersion;
        this.ksSha1 = ksSha1;
    }

    public KsConfigBean(int shakeSensitivity, int twistSensitivity) {
        this.shakeSensitivity = shakeSensitivity;
        this.twistSensitivity = twistSensitivity;
    }
}

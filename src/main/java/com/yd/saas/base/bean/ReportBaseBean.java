/*
 * Base for report payloads. It copies identifiers and price from an AdSource, takes a fresh
 * AppInfo and DeviceInfo snapshot, and turns the global custom map into JSON text, all in one
 * constructor.
 */
package com.yd.saas.base.bean;

import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.utils.DeviceUtil;

import org.json.JSONObject;

public abstract class ReportBaseBean {
    private  static final String version = "2.8.2";
    private final String id;
    private final String place_id;
    private final String group_id;

    private final String tagid;
    private final int price;
    private final int adv_id;
    private final String test_id;
    private final String track_id;

    private final DeviceInfo device;
    private final AppInfo app;
    private final String user_defined;

    /**
     * Every field is final and set only here. A null adSource throws before any app or device data
     * is collected.
     */
    public ReportBaseBean(AdSource adSource){
        this.id = adSource.req_id;
        this.place_id = adSource.place_id;
        this.group_id = adSource.group_id;
        this.tagid = adSource.tagid;
        this.price = adSource.getPrice();
        this.test_id = adSource.test_id;
        this.track_id = adSource.track_id;
        this.adv_id = adSource.adv_id;
        this.app = AppInfo.create();
        this.device = DeviceInfo.create();
        // A null DeviceUtil.customMap gives an empty string rather than null. Otherwise the map's
        // entries become one JSON object string.
        this.user_defined = DeviceUtil.customMap != null ? new JSONObject(DeviceUtil.customMap).toString() : "";
    }

}

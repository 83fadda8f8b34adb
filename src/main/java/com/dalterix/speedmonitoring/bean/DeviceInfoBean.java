/*
 * Maps one device entry between a JSON object and this bean: fromJson reads six keys into private
 * fields and toJson writes the same keys back, so a bean round-trips through JSON; the fields have
 * getters only and are set only by fromJson.
 */
package com.dalterix.speedmonitoring.bean;

import org.json.JSONObject;

/** A device of the account, as the backend lists it. */
public class DeviceInfoBean {
    private String sn;
    private String iotId;
    private String nickName;
    private String iccid;
    private int owned;
    private String devicePermission;

    /**
     * The opt readers never throw: a missing key gives an empty string, and owned gives 0 when
     * missing or not a number.
     */
    public static DeviceInfoBean fromJson(JSONObject json) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.sn = json.optString("sn");
        bean.iotId = json.optString("iotId");
        bean.nickName = json.optString("nickName");
        bean.iccid = json.optString("iccid");
        bean.owned = json.optInt("owned");
        bean.devicePermission = json.optString("devicePermission");
        return bean;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // put throws only on a null key or a non-finite number, neither of which can occur here,
        // so the checked exception is rethrown unchecked.
        try {
            json.put("sn", sn).put("iotId", iotId).put("nickName", nickName).put("iccid", iccid)
                    .put("owned", owned).put("devicePermission", devicePermission);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    public String getSn() {
        return sn;
    }

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIccid() {
        return iccid;
    }

    public int getOwned() {
        return owned;
    }

    public String getDevicePermission() {
        return devicePermission;
    }
}

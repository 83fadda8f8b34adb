// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): its start. init() fails without an app id.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    static String startedAppId;
    private final String appsid;

    private BDAdConfig(Builder b) {
        appsid = b.appsid;
    }

    public void init() {
        if (appsid == null || appsid.isEmpty()) {
            throw new IllegalArgumentException("no appsid");
        }
        startedAppId = appsid;
    }

    public static class Builder {
        private String appsid;
        /**
         * This Builder keeps https, the dialog params and the extras, but build drops them, unlike
         * the Baidu SDK, which applies them.
         */
        private boolean https = true;
        private BDDialogParams dialogParams;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            dialogParams = params;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}

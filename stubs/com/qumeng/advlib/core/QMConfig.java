// Stand-in for the QuMeng ad SDK (an ad service, not rebuilt): the SDK's settings.
package com.qumeng.advlib.core;

import android.content.Context;

public class QMConfig {
    private Context context;
    private String androidId;
    private QMCustomControl customControl;

    public static class Builder {
        private final QMConfig config = new QMConfig();

        public Builder androidId(String androidId) {
            config.androidId = androidId;
            return this;
        }

        public Builder customControl(QMCustomControl customControl) {
            config.customControl = customControl;
            return this;
        }

        public QMConfig build(Context context) {
            config.context = context.getApplicationContext();
            return config;
        }
    }
}

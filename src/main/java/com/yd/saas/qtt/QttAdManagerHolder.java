/*
 * Initializes the ad manager singleton when DeviceUtil.isInitializeQTT is true, handing it a
 * config whose custom control reads DeviceUtil's permission flags and device values. Each adapter
 * calls init at the start of its handle method. The flag only decides whether configuration
 * happens here: the adapters still go on to create a request afterwards. Any exception during
 * setup is printed and swallowed, so callers never see an init failure.
 */
package com.yd.saas.qtt;

import android.content.Context;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.QMConfig;
import com.qumeng.advlib.core.QMCustomControl;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

public class QttAdManagerHolder {
    public static void init(Context context) {
        try {
            // With the flag off nothing is configured. The call logs the flag and returns, and the
            // caller carries on as if init had run.
            if (!DeviceUtil.isInitializeQTT) {
                LogcatUtil.d("YdSDK-QTT-Manager", "isInitializeQTT:" + DeviceUtil.isInitializeQTT);
                return;
            }
            AiClkAdManager.getInstance().init(new QMConfig.Builder()
                    .androidId(DeviceUtil.deviceAndroidID)
                    .customControl(new QMCustomControl() {
                        @Override
                        public boolean isCanUseAppList() {
                            return DeviceUtil.enableCollectAppInstallStatus;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return DeviceUtil.isCanUseAndroid;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return DeviceUtil.isCanUseIMEI;
                        }

                        @Override
                        public String getAndroidId() {
                            // When the flag is false the value is supplied from DeviceUtil; when
                            // it is true the superclass default is returned. The IMEI, IMSI and
                            // MAC methods below follow the same pattern, each keyed to its own
                            // flag.
                            if (!DeviceUtil.isCanUseAndroid) {
                                return DeviceUtil.getAndroidID();
                            }
                            return super.getAndroidId();
                        }

                        @Override
                        public String getDevImei() {
                            if (!DeviceUtil.isCanUseIMEI) {
                                return DeviceUtil.getImei();
                            }
                            return super.getDevImei();
                        }

                        @Override
                        public String getDevImsi() {
                            if (!DeviceUtil.isCanUseIMSI) {
                                return DeviceUtil.getIMSI();
                            }
                            return super.getDevImsi();
                        }

                        @Override
                        public String getMacAddress() {
                            if (!DeviceUtil.isCanUseMac) {
                                return DeviceUtil.getMacAddress();
                            }
                            return super.getMacAddress();
                        }
                    })
                    .build(context));

            LogcatUtil.d("YdSDK-QTT", "init finish");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

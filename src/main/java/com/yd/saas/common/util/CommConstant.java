/*
 * Holds the SDK's shared constants and builds log tags. getClassTag and getObjTag join YdSDK, an
 * optional tag and a class's simple name, with fixed fallbacks when the class or object is null.
 * routeUrl points any URL whose host ends in .example at the value of the yd.saas.host system
 * property, and every endpoint in API and ImageUrl is on such a host. When that property is unset
 * or empty, URLs pass through unchanged. The nested classes group endpoints, report type codes,
 * the SDK version and image asset locations.
 */
package com.yd.saas.common.util;

import android.text.TextUtils;

import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.config.utils.LogcatUtil;

public class CommConstant {

    private static final String TAG = "YdSDK";

    /**
     * Same as the two-argument form with no tag, so a class named Foo gives YdSDK-Foo.
     */
    public static String getClassTag(Class<?> clazz) {
        return getClassTag(null, clazz);
    }

    /**
     * Builds YdSDK, then -tag when tag is non-empty, then -SimpleName; for tag Banner and
     * String.class the result is YdSDK-Banner-String. A null class puts the text getClassTag is
     * NULL where the name would go.
     */
    public static String getClassTag(String tag, Class<?> clazz) {
        StringBuilder sb = new StringBuilder(TAG);
        if (!TextUtils.isEmpty(tag)) {
            sb.append("-").append(tag);
        }
        return sb.append("-").append(Optional.ofNullable(clazz).map(Class::getSimpleName)
                .orElseGet(() -> "getClassTag is NULL")).toString();
    }

    /**
     * A null object logs an error and yields YdSDK-NULL-Obj. Otherwise the tag comes from the
     * object's runtime class, so a subclass instance is tagged with the subclass name.
     */
    public static String getObjTag(Object obj) {
        if (obj == null) {
            LogcatUtil.e(TAG, "getObjTag is NULL");
            return TAG + "-NULL-Obj";
        }
        return getClassTag(obj.getClass());
    }

    /**
     * For a null object this keeps getClassTag's layout but ends in -NULL-Obj instead of a class
     * name, so tag Splash gives YdSDK-Splash-NULL-Obj. The error itself is logged under the plain
     * YdSDK tag.
     */
    public static String getObjTag(String tag, Object obj) {
        if (obj == null) {
            LogcatUtil.e(TAG, "getObjTag is NULL");
            StringBuilder sb = new StringBuilder(TAG);
            if (!TextUtils.isEmpty(tag)) {
                sb.append("-").append(tag);
            }
            return sb.append("-NULL-Obj").toString();
        }
        return getClassTag(tag, obj.getClass());
    }

    /**
     * The setting that points the SDK's servers (config, bidding, tracker, images: the hosts under
     * .example) at another server, e.g. -Dyd.saas.host=http://127.0.0.1:8765. Unset, the hosts
     * stay as they are.
     */
    public static final String HOST_SETTING = "yd.saas.host";

    /**
     * The property is read on every call, so a change takes effect on the next call. A null URL is
     * returned as it is.
     */
    public static String routeUrl(String url) {
        String host = System.getProperty(HOST_SETTING);
        if (TextUtils.isEmpty(host) || url == null) {
            return url;
        }
        // The pattern is anchored at the start, so only the scheme, a host ending in .example and
        // an optional port are replaced, and the path and query are kept. For NEW_SDK_BID,
        // everything before /api/server_bidding is dropped and the setting's value takes its
        // place. URLs on other hosts don't match and come back unchanged. The setting is used as a
        // regex replacement string, so $ and backslash in it are treated specially.
        return url.replaceFirst("^https?://[^/?#]*\\.example(:\\d+)?", host);
    }

    /**
     * Every endpoint here uses plain http on a host under .example, so routeUrl can redirect each
     * of them.
     */
    public static class API {
        public static final String NEW_CLICK = "http://tracker.adsdk.example/log/click";
        public static final String NEW_DISPLAY = "http://tracker.adsdk.example/log/impress";

        public static final String NEW_REQUEST_SHOW = "http://tracker.adsdk.example/log/trigger_impress";
        public static final String NEW_FILL = "http://tracker.adsdk.example/log/traffic_response";
        public static final String NEW_ERROR = "http://tracker.adsdk.example/log/error_response";
        public static final String NEW_C2S_BID = "http://tracker.adsdk.example/log/bid_response";
        public static final String NEW_INIT = "http://tracker.adsdk.example/log/newInitialization";
        public static final String NEW_SDK_BID = "http://api.adsdk.example:8080/api/server_bidding";
        public static final String NEW_SDK_REQUSET = "http://tracker.adsdk.example/log/traffic_request";
        public static final String NEW_REQUEST = "http://tracker.adsdk.example/log/adv_request";
        public static final String NEW_RESPONSE = "http://tracker.adsdk.example/log/adv_response";
        public static final String REQUEST_MERGE = "http://tracker.adsdk.example/log/adv_request_merge_info";
        public static final String RESPONSE_MERGE = "http://tracker.adsdk.example/log/adv_response_merge_info";
        public static final String NEW_ERROR_NEW = "http://tracker.adsdk.example/log/error_response2";
        public static final String NEW_S2S = "http://api.adsdk.example:8080/ad/bid";
        public static final String NEW_API_BID = "http://api.adsdk.example:8080/ad/api_bidding";
        public static final String NEW_S2S_BIDDING_REPORT = "http://tracker.adsdk.example/log/s2s_bidding_notice2";
        public static final String UPLOAD_CRASH_URL = "http://tracker.adsdk.example/log/crash_log";

        public static final String NEW_VIDEO_SERVER_VERIFY = "http://api.adsdk.example:8080/server/serverVerify";

        public static final String REPORT_MATERIAL = "http://tracker.adsdk.example/log/creative_collect";
        public static final String URL_CONFIG_NEW = "http://api.adsdk.example:8080/server/newConfig";

        public static final String ApiVersion = "4.4";
    }

    /**
     * Integer report codes 0 through 10, each value used once. A new type needs an unused number
     * so the codes stay distinct.
     */
    public static class ReportType { //统计使用
        //请求
        public static final int REQUEST = 0;
        public static final int DISPLAY = 1;
        public static final int CLICK = 2;
        public static final int ERROR = 3;

        public static final int VALID_EXPOSURE = 4;

        public static final int RESPONSE = 5;
        public static final int SDK_INIT = 6;  //SDK初始化
        public static final int SDK_FULL = 7;

        public static final int SDK_REQUEST = 8; //SDK请求

        public static final int REQUEST_SHOW = 9;

        public static final int C2S_BIDDING = 10;

    }

    public static class SdkVersion {
        public static final String SDK_VERSION_KEY = "sdkVersion";
        public static final String SDK_VERSION_VALUE = "2.8.2";
    }

    /**
     * Image assets served over https. routeUrl's pattern accepts https as well, so these are
     * redirected too when the setting is present.
     */
    public static class ImageUrl {
        public static final String ENVELOP_TOP = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_envelope_top.webp";
        public static final String ENVELOP_BOTTOM = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_envelope_bottom.webp";
        public static final String FINGER_GUIDE = "https://creative.adsdk.example/medpro/imgs/yd_saas_spread_guide.webp";
        public static final String CLICK_AREA_BG = "https://creative.adsdk.example/medpro/imgs/944e91c4ed73a3267d43f9b9eee5bea.png";
        public static final String CUSTOM_SPREAD_BG = "https://creative.adsdk.example/medpro/imgs/yd_saas_custom_spread_bg.webp";
        public static final String ICON_RAIN1 = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_rain_1.webp";
        public static final String ICON_RAIN2 = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_rain_2.webp";
        public static final String ICON_RAIN3 = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_rain_3.webp";
        public static final String ICON_RAIN4 = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_rain_4.webp";
        public static final String ICON_RAIN5 = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_rain_5.webp";
        public static final String SPREAD_CLICK_BG = "https://creative.adsdk.example/medpro/imgs/yd_saas_bg_click_area.webp";
        public static final String ICON_ALL_ARROW = "https://creative.adsdk.example/medpro/imgs/yd_saas_icon_all_arrow.webp";
    }
}

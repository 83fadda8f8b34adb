package com.yd.saas.s2s.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;

/**
 * What a click on an own ad does: open its deep link when an app on the phone takes it, download
 * its app when it is an app ad, else open its landing page.
 */
public class AdConfigUtil {
    public static final int CLICK_TYPE_WEB = 1;
    public static final int CLICK_TYPE_DEEPLINK = 2;
    public static final int CLICK_TYPE_DOWNLOAD = 3;

    public static int getClickType(Activity activity, AdInfoPoJo adInfo) {
        if (activity != null && !TextUtils.isEmpty(adInfo.deep_url)
                && new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.deep_url)).resolveActivity(activity.getPackageManager()) != null) {
            return CLICK_TYPE_DEEPLINK;
        }
        if (adInfo.isAppAd() && !(TextUtils.isEmpty(adInfo.download_url) && TextUtils.isEmpty(adInfo.click_url))) {
            return CLICK_TYPE_DOWNLOAD;
        }
        return CLICK_TYPE_WEB;
    }
}

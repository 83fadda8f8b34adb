/*
 * Maps one step of an app ad's download and install to the ad's tracking URL list for that step,
 * and fires that list through CommReportHelper. CommJumpHelper calls it as a deep link opens and
 * as a download and install proceed.
 */
package com.yd.saas.s2s.sdk.helper;

import android.content.Context;

/**
 * Reports the steps of an app ad's download and install, by type: 4 download started, 5 download
 * finished, 6 install started, 7 installed, 8 deep link opened.
 */
public class CommClickHelper {
    public static final int DOWNLOAD_START = 4;
    public static final int DOWNLOAD_END = 5;
    public static final int INSTALL_START = 6;
    public static final int INSTALLED = 7;
    public static final int DEEPLINK = 8;
    private static final CommClickHelper instance = new CommClickHelper();

    public static CommClickHelper getInstance() {
        return instance;
    }

    /**
     * Types other than 4 to 8 fire nothing. No cache value is passed, so an IS_CACHE macro is
     * filled from the ad's field instead.
     */
    public void report(Context context, AdInfoPoJo adInfo, int type) {
        switch (type) {
            case DOWNLOAD_START:
                CommReportHelper.getInstance().report(adInfo, adInfo.download_start_notice_urls, null);
                break;
            case DOWNLOAD_END:
                CommReportHelper.getInstance().report(adInfo, adInfo.download_notice_urls, null);
                break;
            case INSTALL_START:
                CommReportHelper.getInstance().report(adInfo, adInfo.install_start_notice_urls, null);
                break;
            case INSTALLED:
                // Installed fires two lists, install end and then app installed.
                CommReportHelper.getInstance().report(adInfo, adInfo.install_end_notice_urls, null);
                CommReportHelper.getInstance().report(adInfo, adInfo.app_installed_notice_urls, null);
                break;
            case DEEPLINK:
                CommReportHelper.getInstance().report(adInfo, adInfo.deeplink_notice_urls, null);
                break;
        }
    }
}

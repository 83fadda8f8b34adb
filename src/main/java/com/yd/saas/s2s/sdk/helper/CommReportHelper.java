/*
 * Sends every URL in a tracking list as a GET once its macros are filled, and only logs failures.
 * Each named reporter picks the ad's list for one event. Video start and end first store their
 * value on the ad so that the macro BEGIN_TIME or PLAY_LAST_FRAME finds it. Values come by
 * reflection from public AdInfoPoJo fields; a macro with no such field, or with a null field,
 * stays in the URL as written.
 */
package com.yd.saas.s2s.sdk.helper;

import com.yd.saas.common.rest.AdHttpUtils;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.http.HttpCallbackStringListener;
import com.yd.saas.config.utils.LogcatUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fires an own ad's tracking URLs (GET). A macro __NAME__ in a URL takes the value of the ad's field
 * NAME (e.g. __DOWN_X__ ← down_x or DOWN_X, __IS_CACHE__ on the display report).
 */
public class CommReportHelper {
    private static final String TAG = CommConstant.getClassTag("S2S", CommReportHelper.class);
    /**
     * The lazy match keeps each macro to the shortest name between double underscores, so two
     * macros in one URL stay separate.
     */
    private static final Pattern MACRO = Pattern.compile("__([A-Za-z_]+?)__");
    private static final CommReportHelper instance = new CommReportHelper();

    public static CommReportHelper getInstance() {
        return instance;
    }

    public void reportDisplay(AdInfoPoJo adInfo, boolean isCache) {
        // Only the display report passes a cache value; e.g. true turns __IS_CACHE__ into 1.
        report(adInfo, adInfo.impress_notice_urls, isCache ? "1" : "0");
    }

    public void reportClick(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.click_notice_urls, null);
    }

    public void reportApiBidSuccess(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.notice_success_urls, null);
    }

    public void reportApiBidFail(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.notice_failed_urls, null);
    }

    public void reportVideoPause(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.video_pause_notice_urls, null);
    }

    public void reportVideoContinue(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.video_continue_notice_urls, null);
    }

    public void reportVideoFirst(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.video_first_quartile_notice_urls, null);
    }

    public void reportVideomMidpoint(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.video_midpoint_notice_urls, null);
    }

    public void reportVideoThird(AdInfoPoJo adInfo) {
        report(adInfo, adInfo.video_third_quartile_notice_urls, null);
    }

    public void reportVideoStart(AdInfoPoJo adInfo, int seconds) {
        // Stored before reporting so that __BEGIN_TIME__ in the start URLs reads this value.
        adInfo.BEGIN_TIME = seconds;
        report(adInfo, adInfo.video_start_notice_urls, null);
    }

    public void reportVideoEnd(AdInfoPoJo adInfo, int frame) {
        // Stored before reporting so that __PLAY_LAST_FRAME__ in the end URLs reads this value.
        adInfo.PLAY_LAST_FRAME = frame;
        report(adInfo, adInfo.playing_end_notice_urls, null);
    }

    void report(AdInfoPoJo adInfo, List<String> urls, String isCache) {
        // A null ad or a null list sends nothing.
        if (adInfo == null || urls == null) {
            return;
        }
        for (String url : urls) {
            Matcher matcher = MACRO.matcher(url);
            // A StringBuffer is used because this is the type that Matcher.appendReplacement takes
            // here.
            StringBuffer filled = new StringBuffer();
            while (matcher.find()) {
                String name = matcher.group(1);
                // IS_CACHE takes the given value when there is one; otherwise it is read from the
                // ad's field like any other macro.
                String value = "IS_CACHE".equals(name) && isCache != null ? isCache : fieldValue(adInfo, name);
                // quoteReplacement keeps $ and backslashes in values literal; an unresolved macro
                // such as __FOO__, with no field FOO or foo, is put back unchanged.
                matcher.appendReplacement(filled, Matcher.quoteReplacement(value != null ? value : matcher.group()));
            }
            matcher.appendTail(filled);
            AdHttpUtils.getInstance().doGet(filled.toString(), new HttpCallbackStringListener() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onJump(String location) {
                }

                @Override
                public void onError(Exception e) {
                    LogcatUtil.d(TAG, "report failed: " + e);
                }
            });
        }
    }

    private static String fieldValue(AdInfoPoJo adInfo, String name) {
        // The exact name is tried first, then its lowercase form: DOWN_X tries field DOWN_X, then
        // down_x.
        for (String candidate : new String[]{name, name.toLowerCase(Locale.ROOT)}) {
            try {
                // getField finds public fields only; when a field is missing it throws, and the
                // next candidate is tried.
                Field field = AdInfoPoJo.class.getField(candidate);
                Object value = field.get(adInfo);
                return value != null ? String.valueOf(value) : null;
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}

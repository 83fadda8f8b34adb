/*
 * Acts on a tap of an own ad according to adInfo.type, which the caller sets beforehand. A deep
 * link opens directly and is reported; when it cannot open, the failure is reported and click_url
 * opens instead. A download asks in a dialog the first time, then starts DownloadService with a
 * fresh id, waits for that id's success broadcast and hands the file to the package installer. Any
 * other type opens click_url. The singleton keeps at most one download dialog.
 */
package com.yd.saas.s2s.sdk.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.yd.saas.s2s.R;
import com.yd.saas.s2s.sdk.helper.download.DownLoadSupportPauseUtil;
import com.yd.saas.s2s.sdk.helper.download.DownloadAddReceiver;
import com.yd.saas.s2s.sdk.helper.download.DownloadService;
import com.yd.saas.s2s.sdk.util.AdConfigUtil;

import java.io.File;
import java.util.UUID;

/**
 * Carries out a click on an own ad by its click type (adInfo.type): opens the deep link (its landing
 * page when that fails), or asks once and then downloads the app through DownloadService and hands
 * the finished file to the installer, or opens the landing page.
 */
public class CommJumpHelper {
    private static final CommJumpHelper instance = new CommJumpHelper();
    /**
     * Only the latest dialog is kept; dismissDownLoadDialog closes it and drops it.
     */
    private AlertDialog downloadDialog;

    public static CommJumpHelper getInstance() {
        return instance;
    }

    public void jump(Activity activity, AdInfoPoJo adInfo) {
        if (adInfo.type == AdConfigUtil.CLICK_TYPE_DEEPLINK) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.deep_url)));
                // These fields mark the click as a deep link, so later reports can carry them
                // through URL macros.
                adInfo.clickIsDp = "1";
                adInfo.dp_result = 1;
                CommClickHelper.getInstance().report(activity, adInfo, CommClickHelper.DEEPLINK);
                return;
            } catch (Exception e) {
                adInfo.dp_result = 2;
                adInfo.dp_reason = 11;
                CommReportHelper.getInstance().report(adInfo, adInfo.dpfail_notice_urls, null);
            }
        } else if (adInfo.type == AdConfigUtil.CLICK_TYPE_DOWNLOAD) {
            // The flag lives on the ad: once the dialog has been shown, a later tap downloads
            // directly.
            if (adInfo.isShowDownloadDialog) {
                startDownload(activity, adInfo);
                return;
            }
            // Set before the dialog shows, so even after a cancel the next tap downloads without
            // asking.
            adInfo.isShowDownloadDialog = true;
            dismissDownLoadDialog();
            downloadDialog = new AlertDialog.Builder(activity)
                    .setTitle(TextUtils.isEmpty(adInfo.app_name) ? adInfo.title : adInfo.app_name)
                    .setMessage(activity.getString(R.string.s2s_download_message, adInfo.advertiser_name, adInfo.app_version))
                    .setPositiveButton(R.string.s2s_download, (dialog, which) -> startDownload(activity, adInfo))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return;
        }
        // Also reached after a failed deep link; a landing page that cannot open is ignored.
        if (!TextUtils.isEmpty(adInfo.click_url)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.click_url)));
            } catch (Exception ignored) {
            }
        }
    }

    public void dismissDownLoadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = null;
    }

    private void startDownload(Context context, AdInfoPoJo adInfo) {
        // The application context outlives the activity, which matters because the receiver and
        // the install run after the download ends.
        Context app = context.getApplicationContext();
        // Each download has its own id, so that only its own completion reaches its receiver.
        String downloadId = UUID.randomUUID().toString();
        BroadcastReceiver finished = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Success broadcasts of other downloads share this action, so only the matching id
                // goes on.
                if (!downloadId.equals(intent.getStringExtra("downloadId"))) {
                    return;
                }
                // Unregisters on its own completion, so each receiver handles exactly one
                // download.
                app.unregisterReceiver(this);
                CommClickHelper.getInstance().report(app, adInfo, CommClickHelper.DOWNLOAD_END);
                install(app, adInfo, new File(intent.getStringExtra("downloadFilePath")));
            }
        };
        IntentFilter filter = new IntentFilter(DownLoadSupportPauseUtil.YD_DOWNLOAD_SUCCESS);
        // From API 33 the not-exported flag keeps broadcasts sent by other apps out of this
        // receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(finished, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(finished, filter);
        }
        CommClickHelper.getInstance().report(app, adInfo, CommClickHelper.DOWNLOAD_START);
        // The receiver is registered before the service starts, so the success broadcast cannot
        // arrive unheard.
        app.startService(new Intent(app, DownloadService.class).putExtra("pojo", adInfo).putExtra("downloadId", downloadId));
    }

    private void install(Context context, AdInfoPoJo adInfo, File file) {
        DownloadAddReceiver receiver = new DownloadAddReceiver();
        receiver.setPoJo(adInfo);
        // Registered before the installer opens.
        receiver.registerX(context);
        CommClickHelper.getInstance().report(context, adInfo, CommClickHelper.INSTALL_START);
        try {
            // The authority is the package name plus .downloads; it must match the app's
            // FileProvider for the file in downloads/ to be shared.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".downloads", file);
            // NEW_TASK is needed to start an activity from an application context, and the read
            // grant lets the installer open the content URI. A failure to share or start is
            // ignored.
            context.startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (Exception ignored) {
        }
    }
}

/*
 * Each intent is handled on the IntentService worker thread. The worker picks the URL, using
 * download_url or falling back to click_url, then starts DownLoadSupportPauseUtil. It then polls
 * until a success or cancel callback sets haveComplete. Because IntentService handles intents one
 * at a time, this blocking wait lets only one download run at once. The static
 * isIntentServiceRunning flag is set when an intent is handled and cleared in onDestroy.
 */
package com.yd.saas.s2s.sdk.helper.download;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;

import java.io.File;

/**
 * Starts one download per intent and broadcasts its progress and completed file path, with the
 * intent's download id, within the host package.
 */
public class DownloadService extends IntentService {
    private String downloadUrl = "";
    /**
     * Set by the download callbacks and read by the polling loop, so volatile makes the write
     * visible across threads.
     */
    private volatile boolean haveComplete = false;
    /**
     * Static, so other code can check it without an instance of the service.
     */
    public static boolean isIntentServiceRunning = false;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    public void onDestroy() {
        isIntentServiceRunning = false;
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        isIntentServiceRunning = true;
        if (intent != null) {
            AdInfoPoJo pojo = (AdInfoPoJo) intent.getSerializableExtra("pojo");
            String downloadId = intent.getStringExtra("downloadId");
            if (pojo != null) {
                String url = pojo.download_url;
                // A null or empty download_url falls back to click_url.
                if (TextUtils.isEmpty(url)) {
                    url = pojo.click_url;
                }
                // Reset for each intent so that a completed earlier download does not end this
                // wait at once.
                haveComplete = false;
                downloadUrl = url;
                new DownLoadSupportPauseUtil(this, pojo, new DownLoadSupportPauseUtil.IProgress() {
                    public void onCancel() {
                        haveComplete = true;
                    }

                    public void onProgress(int progress) {
                        Intent intent = new Intent();
                        intent.setAction(DownLoadSupportPauseUtil.YD_UPDATE_DOWNLOAD_PROGRESS);
                        // Limits delivery to receivers in the host package.
                        intent.setPackage(getPackageName());
                        intent.putExtra("progress", progress);
                        sendBroadcast(intent);
                    }

                    public void onSuccess(File file) {
                        haveComplete = true;
                        // A null file still ends the wait but sends no success broadcast.
                        if (file != null) {
                            Intent intent = new Intent();
                            intent.setAction(DownLoadSupportPauseUtil.YD_DOWNLOAD_SUCCESS);
                            intent.setPackage(getPackageName());
                            intent.putExtra("downloadFilePath", file.getAbsolutePath());
                            // Null if the starting intent had no downloadId extra.
                            intent.putExtra("downloadId", downloadId);
                            sendBroadcast(intent);
                        }
                    }
                }).start();
            }
            // keep the worker thread alive until the download finishes or is cancelled
            while (pojo != null && !haveComplete) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; the loop keeps polling.
                    e.printStackTrace();
                }
            }
        }
    }
}

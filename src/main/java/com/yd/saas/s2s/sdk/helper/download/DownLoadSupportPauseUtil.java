/*
 * Runs one download on a new thread for each start call and reports through IProgress: percentages
 * as they change, then onSuccess with the whole file or onCancel on any failure. Bytes go to
 * name.part. A later run finds the part's length and asks for the rest with an HTTP Range header,
 * appending on 206 and starting over on 200. A finished body is renamed to the final name,
 * replacing any older file, and the IProgress callbacks run on the download thread.
 */
package com.yd.saas.s2s.sdk.helper.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.yd.saas.common.util.CommConstant;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app ad's file (download_url, else click_url) into the app's cache folder downloads/ (shared with the installer by the app's FileProvider) on a
 * thread of its own. A part left by an earlier, broken download is resumed (HTTP Range); the file
 * keeps the part's name until it is whole.
 */
public class DownLoadSupportPauseUtil {
    public static final String YD_UPDATE_DOWNLOAD_PROGRESS = "com.yd.saas.s2s.UPDATE_DOWNLOAD_PROGRESS";
    /**
     * The action of the broadcast that CommJumpHelper waits for, read with the extras downloadId
     * and downloadFilePath.
     */
    public static final String YD_DOWNLOAD_SUCCESS = "com.yd.saas.s2s.DOWNLOAD_SUCCESS";

    public interface IProgress {
        void onCancel();

        void onProgress(int progress);

        void onSuccess(File file);
    }

    private final Context context;
    private final AdInfoPoJo adInfo;
    private final IProgress progress;

    public DownLoadSupportPauseUtil(Context context, AdInfoPoJo adInfo, IProgress progress) {
        this.context = context;
        this.adInfo = adInfo;
        this.progress = progress;
    }

    public void start() {
        new Thread(this::download, "yd-s2s-download").start();
    }

    private void download() {
        String url = TextUtils.isEmpty(adInfo.download_url) ? adInfo.click_url : adInfo.download_url;
        // The package name names the file when it is known, otherwise the URL's last path segment
        // does.
        String name = !TextUtils.isEmpty(adInfo.app_package) ? adInfo.app_package + ".apk"
                : fileName(url);
        // getName drops any directory part, e.g. "x/../app.apk" becomes "app.apk", so the file
        // stays inside downloads/; an empty, dot or dot-dot name falls back to download.apk.
        name = new File(name).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = "download.apk";
        }
        File folder = new File(context.getCacheDir(), "downloads");
        folder.mkdirs();
        File file = new File(folder, name);
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CommConstant.routeUrl(url)).openConnection();
            // The length is 0 when no part exists, so no Range is asked for.
            long done = part.length();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != 200 && code != 206) {
                throw new IOException("download answered " + code);
            }
            // A 206 means the server sent only the rest; a 200 sends the whole file, so the part
            // is overwritten from its start.
            boolean append = code == 206;
            if (!append) {
                done = 0;
            }
            // The content length covers only what is sent, so done is added; e.g. a 400-byte part
            // plus 600 more bytes gives a total of 1000, and after 100 bytes are read, done is
            // 500, giving 50 percent.
            long total = connection.getContentLengthLong() + done;
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(part, append)) {
                byte[] buffer = new byte[8192];
                int n;
                int reported = -1;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // 0 whenever the total is not positive.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Progress is sent only when the whole percent changes, so at most about once
                    // per percent.
                    if (percent != reported) {
                        reported = percent;
                        progress.onProgress(percent);
                    }
                }
            }
            // An older complete file is removed so that the rename can take its name.
            if (file.exists()) {
                file.delete();
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            progress.onSuccess(file);
        } catch (Exception e) {
            // Any failure, including a status other than 200 or 206, ends in onCancel; the part
            // stays on disk for the next run to resume.
            progress.onCancel();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String fileName(String url) {
        String path = Uri.parse(url).getLastPathSegment();
        // A URL with no last path segment falls back to download.apk.
        return TextUtils.isEmpty(path) ? "download.apk" : path;
    }
}

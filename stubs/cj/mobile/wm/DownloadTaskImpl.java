package cj.mobile.wm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): downloads an app's package over HTTP into
 * the app's cache, off the main thread, telling its listener of the start, each chunk's progress, a pause and
 * the end. A new task starts from nothing; a stopped one resumes where it stopped, with an HTTP range request.
 */
public class DownloadTaskImpl implements DownloadTask {
    private static final int STATUS_NONE = 0;
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_DOWNLOADED = 3;
    private static final int STATUS_INSTALLED = 4;

    private DownloadTaskInfo info;
    private DownloadListener listener;
    private File file;
    private volatile boolean stopRequested;

    @Override
    public DownloadTaskInfo getTaskInfo() {
        return info;
    }

    @Override
    public DownloadTask setTaskInfo(DownloadTaskInfo info) {
        this.info = info;
        return this;
    }

    @Override
    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void init() {
        File dir = new File(AppContext.getContext().getCacheDir(), "downloads");
        dir.mkdirs();
        file = new File(dir, info.key + ".apk");
        file.delete();
        info.setStatus(STATUS_NONE);
    }

    @Override
    public boolean isInstalled() {
        return info.status == STATUS_INSTALLED;
    }

    @Override
    public boolean isDownloaded() {
        return info.status == STATUS_DOWNLOADED;
    }

    @Override
    public boolean isDownloading() {
        return info.status == STATUS_DOWNLOADING;
    }

    @Override
    public boolean isPaused() {
        return info.status == STATUS_PAUSED;
    }

    /** Hands the downloaded package to the system's installer, through the app's file provider. */
    @Override
    public void install() {
        Context context = AppContext.getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".downloads", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    public synchronized void start() {
        if (isDownloading() || isDownloaded() || isInstalled()) {
            return;
        }
        stopRequested = false;
        info.setStatus(STATUS_DOWNLOADING);
        listener.onDownloadStart(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "download-" + info.key).start();
    }

    @Override
    public void stop() {
        stopRequested = true;
    }

    /** Marks the task installed once the package's app is on the device. */
    @Override
    public void syncStatus() {
        if (info.packageName == null || isDownloading()) {
            return;
        }
        try {
            AppContext.getContext().getPackageManager().getPackageInfo(info.packageName, 0);
            info.setStatus(STATUS_INSTALLED);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
    }

    private void download() {
        long started = SystemClock.elapsedRealtime();
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (stopRequested) {
                        pause();
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        info.progress = done * 100f / total;
                    }
                    listener.onDownloadProgress(info, done, total);
                }
            }
            info.progress = 100;
            info.setStatus(STATUS_DOWNLOADED);
            listener.onDownloadFinish(info, false, SystemClock.elapsedRealtime() - started, file.getPath());
        } catch (IOException e) {
            LogUtils.d("DownloadTask", "download failed: " + e);
            pause();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void pause() {
        info.setStatus(STATUS_PAUSED);
        listener.onDownloadPause(info, false);
    }
}

package com.torvalia.adsdk.lib.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvalia.adsdk.lib.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): downloads images off the main thread and
 * reports each one, with its size in bytes and, unless only a download was asked for, its bitmap.
 */
public class DownloadImageTask {
    private final DownloadDetailCallback callback;
    private boolean onlyDownload;

    public DownloadImageTask(Context context, DownloadDetailCallback callback) {
        this.callback = callback;
    }

    public DownloadImageTask setOnlyDownload(boolean onlyDownload) {
        this.onlyDownload = onlyDownload;
        return this;
    }

    public void start(final String... urls) {
        ThreadUtils.runIO(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try (InputStream in = new URL(url).openStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        DownloadDetail detail = new DownloadDetail();
                        detail.requestSize = out.size();
                        if (!onlyDownload) {
                            detail.bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                        }
                        callback.onLoad(detail);
                    } catch (Exception e) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    public static class DownloadDetail {
        public long requestSize;
        public Bitmap bitmap;
    }

    public interface DownloadDetailCallback {
        void onError(Exception e);

        void onLoad(DownloadDetail detail);
    }
}

package cj.mobile.wm;

import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.ixvovo.openadsdk.download.IDownloadInfoFilter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the SDK's one list of download tasks. Its
 * downloadListener, which each task is given, hands every event to the registered listeners on the main
 * thread. The notification builders that screens leave here are kept for the SDK's notifier, which is not
 * part of this program.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public final Map<String, NotificationCompat.Builder> notificationBuilders = new ConcurrentHashMap<>();
    public final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    public final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    public IDownloadInfoFilter currentDownloadInfo;
    public final DownloadListener downloadListener = new Dispatcher();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public static String getNotificationChannelId() {
        return "app_download";
    }

    /** Whether the task downloads the app that the ad offers: the same address. */
    public static boolean matches(DownloadTaskInfo info, IDownloadInfoFilter filter) {
        return info != null && filter != null && info.url != null && info.url.equals(filter.getDownloadUrl());
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private final class Dispatcher implements DownloadListener {
        private final Handler main = new Handler(Looper.getMainLooper());

        private void post(final Event event) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        event.send(listener);
                    }
                }
            });
        }

        @Override
        public void onDownloadTaskCreate(final DownloadTaskInfo info) {
            post(l -> l.onDownloadTaskCreate(info));
        }

        @Override
        public void onDownloadTaskRemoved(final DownloadTaskInfo info) {
            post(l -> l.onDownloadTaskRemoved(info));
        }

        @Override
        public void onDownloadProgress(final DownloadTaskInfo info, final long current, final long total) {
            post(l -> l.onDownloadProgress(info, current, total));
        }

        @Override
        public void onDownloadPause(final DownloadTaskInfo info, final boolean cancel) {
            post(l -> l.onDownloadPause(info, cancel));
        }

        @Override
        public void onDownloadStart(final DownloadTaskInfo info) {
            post(l -> l.onDownloadStart(info));
        }

        @Override
        public void onDownloadFinish(final DownloadTaskInfo info, final boolean delete, final long elapsed, final String cachePath) {
            post(l -> l.onDownloadFinish(info, delete, elapsed, cachePath));
        }

        @Override
        public void onDownloadInstalled(final DownloadTaskInfo info) {
            post(l -> l.onDownloadInstalled(info));
        }
    }
}

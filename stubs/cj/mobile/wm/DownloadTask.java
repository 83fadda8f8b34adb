package cj.mobile.wm;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): a download that can be started, stopped,
 * resumed and installed.
 */
public interface DownloadTask {
    DownloadTaskInfo getTaskInfo();

    DownloadTask setTaskInfo(DownloadTaskInfo info);

    DownloadTask setListener(DownloadListener listener);

    void init();

    boolean isInstalled();

    boolean isDownloaded();

    boolean isDownloading();

    boolean isPaused();

    void install();

    void start();

    void stop();

    void syncStatus();
}

package cj.mobile.wm;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): told of each download task's life.
 */
public interface DownloadListener {
    void onDownloadTaskCreate(DownloadTaskInfo info);

    void onDownloadTaskRemoved(DownloadTaskInfo info);

    void onDownloadProgress(DownloadTaskInfo info, long current, long total);

    void onDownloadPause(DownloadTaskInfo info, boolean cancel);

    void onDownloadStart(DownloadTaskInfo info);

    void onDownloadFinish(DownloadTaskInfo info, boolean delete, long elapsed, String cachePath);

    void onDownloadInstalled(DownloadTaskInfo info);
}

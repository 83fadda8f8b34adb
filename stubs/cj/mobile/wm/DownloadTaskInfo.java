package cj.mobile.wm;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): one download: its address, key, the app's
 * package, the ad's download type, progress in percent and status (see DownloadTaskImpl).
 */
public class DownloadTaskInfo {
    public String url;
    public String key;
    public String packageName;
    public String downloadType;
    public volatile float progress;
    volatile int status;

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DownloadTaskInfo{url=" + url + ", status=" + status + ", progress=" + progress + "}";
    }
}

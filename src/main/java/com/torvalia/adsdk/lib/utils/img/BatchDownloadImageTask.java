/*
 * Downloads a set of image URLs, either all at once or one after another, and reports the results
 * once through the registered callbacks. A caller sets options and callbacks through the chained
 * setters before calling execute, which fills the shared result pool with one placeholder per URL
 * and starts the downloads. Each download's result callback writes into that pool and decides, by
 * execution mode and callback mode, whether to start the next download or finish. onCompleted
 * copies the pool and hands it to both callbacks, dropping each callback after its first delivery.
 */
package com.torvalia.adsdk.lib.utils.img;

import android.content.Context;
import android.graphics.Bitmap;

import com.torvalia.adsdk.lib.utils.ContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Title: 批量下载图片
 */
public class BatchDownloadImageTask {

    /**
     * 并行执行
     */
    private static final int EXECUTE_MODE_CONCURRENT = 0;
    /**
     * 串行执行
     */
    private static final int EXECUTE_MODE_SERIAL = 1;

    /**
     * 回调的方式有两种，一是遇到失败就调finish，二是执行完再调finish
     */
    /**
     * 执行完再调finish
     */
    private static final int CALLBACK_MODE_ALL_COMPLETED = 2;
    /**
     * 遇到失败就调finish
     */
    private static final int CALLBACK_MODE_FAST_FAIL = 1;

    /**
     * Keyed by URL in insertion order; a value stays null until that URL's download succeeds, and
     * the whole map is emptied on a fast failure.
     */
    private final Map<String, DownloadImageTask.DownloadDetail> mResourcePool = new LinkedHashMap<>();

    private Callback mCallback;

    private DownloadDetailCallback mDetailCallback;

    /**
     * Number of concurrent downloads not yet finished; it reaching zero is the normal trigger for
     * completion in concurrent mode.
     */
    private AtomicInteger mTaskCounter = new AtomicInteger();

    private int mCallbackMode = CALLBACK_MODE_ALL_COMPLETED;

    /**
     * Volatile because download callbacks may set it on other threads while onLoad reads it.
     */
    private volatile  boolean mHasTaskFail = false;

    private Context mContext;

    private boolean onlyDownload = false;

    private int executeMode = EXECUTE_MODE_CONCURRENT;

    /**
     * Serial mode only: a positive limit stops further downloads once the summed requestSize
     * reaches it; -1 or 0 means no limit.
     */
    private long mMaxDownloadSize = -1;
    private long mCurRequestSize = 0;

    public BatchDownloadImageTask(Context context) {
        mContext = ContextUtils.getApplication(context);
    }

    public BatchDownloadImageTask setSerialDownload() {
        this.executeMode = EXECUTE_MODE_SERIAL;
        return this;
    }

    public BatchDownloadImageTask setSerialDownload(long maxDownloadSize) {
        this.executeMode = EXECUTE_MODE_SERIAL;
        this.mMaxDownloadSize = maxDownloadSize;
        return this;
    }

    public BatchDownloadImageTask setOnlyDownload() {
        this.onlyDownload = true;
        return this;
    }

    /**
     * Null URLs are skipped and a repeated URL keeps a single key, so execute("a", "b", "a")
     * downloads two images.
     */
    private void setEmpty(String... urls) {
        for (String url : urls) {
            if (url != null) {
                mResourcePool.put(url, null);
            }
        }
    }

    public AtomicInteger getTaskCounter() {
        return mTaskCounter;
    }



    public BatchDownloadImageTask setFastFail() {
        mCallbackMode = CALLBACK_MODE_FAST_FAIL;
        return this;
    }

    /**
     * Starts one DownloadImageTask per URL, incrementing the counter before each start.
     */
    private void concurrentExecute(List<String> urlList) {
        if (urlList.isEmpty()) {
            onCompleted();
            return;
        }
        for (final String url : urlList) {
            final String[] requests = new String[]{url};
            mTaskCounter.incrementAndGet();
            new DownloadImageTask(mContext, new DownloadImageTask.DownloadDetailCallback() {
                @Override
                public void onError(Exception e) {
                    mHasTaskFail = true;
                    // Fast fail empties the pool so the result maps carry no partial data, then
                    // finishes at once.
                    if (mCallbackMode == CALLBACK_MODE_FAST_FAIL) {
                        synchronized (mResourcePool) {
                            mResourcePool.clear();
                        }
                        onCompleted();
                    } else if (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED &&
                            mTaskCounter.decrementAndGet() == 0) {
                        onCompleted();
                    }
                }

                @Override
                public void onLoad(DownloadImageTask.DownloadDetail image) {
                    mCurRequestSize += image.requestSize;
                    synchronized (mResourcePool) {
                        mResourcePool.put(url, image);
                    }
                    // In fast-fail mode the last success still delivers nothing if an earlier
                    // download already failed and finished the batch.
                    if (mTaskCounter.decrementAndGet() == 0 &&
                            (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED || (mCallbackMode == CALLBACK_MODE_FAST_FAIL && !mHasTaskFail))) {
                        onCompleted();
                    }
                }
            }).setOnlyDownload(onlyDownload).start(requests);
        }
    }

    private void serialExecute(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            onCompleted();
        } else {
            // Takes the head off the same list the next recursive call receives, so the list
            // shrinks by one per download and isLastTask is fixed before the download starts.
            final String url = urlList.remove(0);
            final String[] requests = new String[]{url};
            final boolean isLastTask = urlList.isEmpty();
            new DownloadImageTask(mContext, new DownloadImageTask.DownloadDetailCallback() {
                @Override
                public void onError(Exception e) {
                    mHasTaskFail = true;
                    if (mCallbackMode == CALLBACK_MODE_FAST_FAIL) {
                        synchronized (mResourcePool) {
                            mResourcePool.clear();
                        }
                        onCompleted();
                    } else if (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED) {
                        if (isLastTask) {
                            onCompleted();
                        } else {
                            // The size check runs only after a download, so the total can
                            // overshoot: with a limit of 100, sizes 60 then 50 reach 110 before
                            // the batch stops.
                            boolean isExecuteNext = mMaxDownloadSize <= 0 || mCurRequestSize < mMaxDownloadSize;
                            if (isExecuteNext) {
                                serialExecute(urlList);
                            } else {
                                onCompleted();
                            }
                        }
                    }
                }

                @Override
                public void onLoad(DownloadImageTask.DownloadDetail image) {
                    mCurRequestSize += image.requestSize;
                    synchronized (mResourcePool) {
                        mResourcePool.put(url, image);
                    }
                    if (isLastTask) {
                        onCompleted();
                    } else {
                        boolean isExecuteNext = (mCallbackMode == CALLBACK_MODE_ALL_COMPLETED) || (mCallbackMode == CALLBACK_MODE_FAST_FAIL && !mHasTaskFail);
                        // When this stops early, the URLs still in the list keep null values in
                        // the pool.
                        if (isExecuteNext && (mMaxDownloadSize <= 0 || mCurRequestSize < mMaxDownloadSize)) {
                            serialExecute(urlList);
                        } else {
                            onCompleted();
                        }
                    }
                }
            }).setOnlyDownload(onlyDownload).start(requests);
        }
    }

    private void startTasks() {
        Set<String> urlSet = mResourcePool.keySet();
        List<String> urlList = new ArrayList<>();
        urlList.addAll(urlSet);
        if (executeMode == EXECUTE_MODE_CONCURRENT) {
            concurrentExecute(urlList);
        } else if (EXECUTE_MODE_SERIAL == this.executeMode) {
            serialExecute(urlList);
        }
    }

    /**
     * Synchronized and clearing each callback after use, so later calls, such as those from
     * downloads that end after a fast failure, deliver nothing again.
     */
    private synchronized void onCompleted() {
        // The copy is a HashMap, so the callbacks do not get the URLs in request order.
        Map<String, DownloadImageTask.DownloadDetail> resourcePoolBackup = new HashMap<>();
        synchronized (mResourcePool) {
            resourcePoolBackup.putAll(mResourcePool);
        }
        if (mCallback != null) {
            Map<String, Bitmap> bitmapMap = new HashMap<>();
            for (Map.Entry<String, DownloadImageTask.DownloadDetail> entry : resourcePoolBackup.entrySet()) {
                // Failed or unfinished URLs are left out of the bitmap map, while the detail map
                // still holds them with null values.
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    bitmapMap.put(entry.getKey(), entry.getValue().bitmap);
                }
            }
            mCallback.onLoad(bitmapMap);
            mCallback = null;
        }
        if (mDetailCallback != null) {
            mDetailCallback.onLoad(resourcePoolBackup);
            mDetailCallback = null;
        }
    }

    public BatchDownloadImageTask callback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public BatchDownloadImageTask detailCallback(DownloadDetailCallback callback) {
        mDetailCallback = callback;
        return this;
    }

    /**
     * 发起下载任务
     */
    public void execute(String... urls) {
        // Options and callbacks must already be set, because downloads start right away.
        setEmpty(urls);
        startTasks();
    }

    public interface Callback {
        void onLoad(Map<String, Bitmap> bitmapMap);
    }

    public interface DownloadDetailCallback {
        void onLoad(Map<String, DownloadImageTask.DownloadDetail> detailMap);
    }
}

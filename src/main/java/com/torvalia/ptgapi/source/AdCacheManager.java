/*
 * Keeps one ad cache pool per combination of stype, slot id and consumer slot id, each backed by
 * its own AdObjectsStorage, which loads the pool at construction and listens for pool changes.
 * reportRequestAd stores the latest request as JSON and schedules preloadTask on the main thread.
 * That task calls preload and posts itself again while the daily limits allow. Preloading needs a
 * "ptgapi" dispatch route, a request within seven days, fewer than three preloads today, 30 s
 * since the last one and under 1 MiB downloaded today. After a successful load, resource URLs of
 * every pooled ad are downloaded serially on a background thread.
 */
package com.torvalia.ptgapi.source;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.torvalia.adsdk.lib.PtgAdSdk;
import com.torvalia.adsdk.lib.core.PtgAdSdkInternal;
import com.torvalia.adsdk.lib.dispatcher.DispatchManager;
import com.torvalia.adsdk.lib.dispatcher.policy.DispatchPolicyCustomerItem;
import com.torvalia.adsdk.lib.model.Ad;
import com.torvalia.adsdk.lib.model.AdError;
import com.torvalia.adsdk.lib.model.AdObject;
import com.torvalia.adsdk.lib.model.AdSlot;
import com.torvalia.adsdk.lib.model.Callback;
import com.torvalia.adsdk.lib.utils.Logger;
import com.torvalia.adsdk.lib.utils.NetWorkUtils;
import com.torvalia.adsdk.lib.utils.ThreadUtils;
import com.torvalia.adsdk.lib.utils.img.BatchDownloadImageTask;
import com.torvalia.adsdk.lib.utils.img.DownloadImageTask;
import com.torvalia.adsdk.lib.utils.ot.LruDiskUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 用于管理广告缓存池
 */
public class AdCacheManager extends BaseAdPool {

    /**
     * Minimum gap between two preloads, 30 000 ms; countNextPreloadDelayTime also uses it to
     * compute the next delay.
     */
    private static final long PRELOAD_INTERVAL_TIME = 30 * 1000;
    /**
     * At most three preloads per calendar day, counted in the last_ad_slot_preload_record global
     * config.
     */
    private static final long PRELOAD_EXECUTE_COUNT_EVERYDAY = 3;
    /**
     * Daily download budget of 1 048 576 bytes; it also caps each batch in
     * checkAndPreDownloadResources.
     */
    private static final long PRELOAD_MAX_DOWNLOAD_SIZE = 1024 * 1024;
    /**
     * A stored request older than 604 800 000 ms (seven days) no longer allows preloading; this
     * int expression stays below Integer.MAX_VALUE, so it does not overflow before widening to
     * long.
     */
    private static final long PRELOAD_INTERVAL_INVALID_TIME = 7 * 24 * 60 * 60 * 1000;

    /**
     * Must be declared before DEFAULT_AD_CACHE because static fields initialize in textual order,
     * and the constructor and isLegal compare against this instance.
     */
    private static final AdObjectsStorage DEFAULT_AD_STORAGE = new AdObjectsStorage("ad_cache_global_config", "ad_cache_for_default_default");
    /**
     * getInstance returns this instance for incomplete slot data; isLegal is false for it, so its
     * public operations return early.
     */
    private static final AdCacheManager DEFAULT_AD_CACHE = new AdCacheManager(0, "default", "default", DEFAULT_AD_STORAGE);
    /**
     * Pools keyed by "stype_slotId_consumerSlotId"; lookups and inserts happen inside
     * synchronized(CACHE_POOL), so each key maps to a single instance.
     */
    private static final Map<String, AdCacheManager> CACHE_POOL = new ConcurrentHashMap<>();

    /**
     * A single thread, so resource download batches run one after another in submission order.
     */
    private final ExecutorService mResourcePool = Executors.newSingleThreadExecutor();
    private final AdObjectsStorage mStorage;
    private final String mConsumerSlotId;
    private final String mSlotId;
    private final int mSType;
    /**
     * Guards the read-modify-write of the today_preload_total_size config.
     */
    private final Object mDownloadSizeLocker = new Object();

    private AdCacheManager(final int sType,
                           final String slotId,
                           final String consumerSlotId,
                           final AdObjectsStorage storage) {
        this.mSType = sType;
        this.mSlotId = slotId;
        this.mConsumerSlotId = consumerSlotId;
        // A null storage falls back to the shared default, which makes isLegal false for this
        // instance.
        this.mStorage = storage == null ? DEFAULT_AD_STORAGE : storage;

        // init starts loading stored ads into the pool, and BaseAdPool buffers puts that arrive
        // before loading finishes. Registering the storage as a listener lets it receive every
        // later pool snapshot.
        init(this.mStorage);
        addSourceChangedListener(this.mStorage);
    }

    public static AdCacheManager getInstance(final AdSlot adSlot) {
        return getInstance(adSlot.getStype(), adSlot.getPtgSlotID(), adSlot.getCodeId());
    }

    private static AdCacheManager getInstance(final int sType,
                                              final String slotId,
                                              final String consumerSlotId) {
        synchronized (CACHE_POOL) {
            // A zero stype or an empty id yields the default instance instead of a new pool.
            AdCacheManager result = DEFAULT_AD_CACHE;
            if (
                    sType != 0 &&
                            !TextUtils.isEmpty(slotId) &&
                            !TextUtils.isEmpty(consumerSlotId)
            ) {
                // Example: stype 6, slot "s1" and consumer "c1" give key "6_s1_c1" and storage
                // name "ad_cache_for_s1_c1".
                String cid = sType + "_" + slotId + "_" + consumerSlotId;
                result = CACHE_POOL.get(cid);
                if (result == null) {
                    result = new AdCacheManager(
                            sType,
                            slotId,
                            consumerSlotId,
                            new AdObjectsStorage("ad_cache_global_config", "ad_cache_for_" + slotId + "_" + consumerSlotId)
                    );
                    CACHE_POOL.put(cid, result);
                }
            }
            return result;
        }
    }

    private void checkAndPreDownloadResources(final List<AdObject> adObjects) {
        // Collection and download run on mResourcePool, off the caller's thread; the Set keeps a
        // URL only once even when several ads share it.
        mResourcePool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Set<String> resources = new HashSet<>();
                    for (AdObject ad : adObjects) {
                        List<Ad> list = ad.getAd();
                        if (list != null && !list.isEmpty()) {
                            for (Ad a : list) {
                                if (a == null) continue;
                                // 收集图片链接
                                if (!TextUtils.isEmpty(a.getSrc())) {
                                    resources.add(a.getSrc());
                                }
                                // 收集扩展链接
                                if (a.getExt_urls() != null && !a.getExt_urls().isEmpty()) {
                                    for (String str : a.getExt_urls()) {
                                        if (TextUtils.isEmpty(str)) continue;
                                        resources.add(str);
                                    }
                                }
                                // 收集ext里面的图片资源
                                if (a.getExt() != null &&
                                        !TextUtils.isEmpty(a.getExt().getLogo())
                                ) {
                                    resources.add(a.getExt().getLogo());
                                }
                            }
                        }
                    }
                    String[] rs = new String[resources.size()];
                    resources.toArray(rs);
                    // This is today's remaining budget. With 300 000 bytes already downloaded, the
                    // batch may use 748 576. An overshoot such as 1 200 000 would go negative, so
                    // it is clamped to 0.
                    long batchSize = PRELOAD_MAX_DOWNLOAD_SIZE - getTodayDownloadSize();
                    batchSize = batchSize < 0 ? 0 : batchSize;
                    // Downloads without displaying, one URL at a time, within batchSize bytes.
                    new BatchDownloadImageTask(PtgAdSdk.getContext())
                            .setOnlyDownload()
                            .setSerialDownload(batchSize)
                            .detailCallback(new BatchDownloadImageTask.DownloadDetailCallback() {
                                @Override
                                public void onLoad(final Map<String, DownloadImageTask.DownloadDetail> result) {
                                }
                            })
                            .execute(rs);
                } catch (Exception e) {
                    // Any exception is logged and ends only this batch; later batches still run on
                    // the executor.
                    Logger.e(e.getMessage());
                }
            }
        });
    }

    /**
     * Clears the LRU disk cache returned for the SDK context; does nothing on the default
     * instance.
     */
    public void clearDownloadCache() {
        if (!isLegal()) return;
        LruDiskUtils.get(PtgAdSdk.getContext()).clear();
    }

    /**
     * Resumes preloading for the slot and consumer ids stored as the last splash request, with
     * stype 6; -1 adds no extra first delay.
     */
    public static void startPreloadTask() {
        String slotId = GlobalPtgApiSharedPreference.getLastRequestSplashSlotId();
        String consumerSlotId = GlobalPtgApiSharedPreference.getLastRequestSplashConsumerSlotId();
        if (!TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(consumerSlotId)) {
            getInstance(6, slotId, consumerSlotId).startPreloadTask(-1);
        }
    }

    /**
     * A positive firstDelayTime replaces only a zero computed delay. With no preload yet today and
     * 60 000 passed, the task waits 60 000 ms. If the last preload was 10 000 ms ago today, it
     * waits the computed 20 000 ms instead.
     */
    private void startPreloadTask(final long firstDelayTime) {
        if (!isLegal()) return;
        if (!enableSetPreloadTask()) return;
        long delayTime = countNextPreloadDelayTime();
        delayTime = firstDelayTime > 0 && delayTime == 0 ? firstDelayTime : delayTime;
        ThreadUtils.runMainOnlyTask(preloadTask, delayTime);
    }

    /**
     * When online and within limits, loads an ad for the last recorded consumer slot, then
     * preloads resources for the whole pool.
     */
    public void preload() {
        if (!isLegal()) return;
        if (!NetWorkUtils.isConnected(PtgAdSdk.getContext())) return;
        // 获取最近一次请求广告的广告位信息
        AdLoadRecord record = getLastRequestAdRecord();
        // 如果广告预加载合法
        if (record != null && enablePreload()) {
            // 记录本次广告预加载
            recordTodayPreloadCount();
            SimpleAdSource.get().load(mSType, record.codeId, this, 0, new Callback<AdObject>() {
                @Override
                public void onSuccess(AdObject data) {
                    // 查下现在池子里有啥
                    List<AdObject> adObjects = all();
                    // 把下面的资源扒下来
                    checkAndPreDownloadResources(adObjects);
                }

                @Override
                public void onError(AdError error) {
                    Logger.e(error.getMessage());
                }
            });
        }
    }

    /**
     * Reschedules itself: after each run it posts itself again with the computed delay while
     * enableSetPreloadTask holds. The chain stops once today's count or byte budget is used up or
     * the request record is cleared.
     */
    private final Runnable preloadTask = new Runnable() {

        @Override
        public void run() {
            try {
                preload();
                if (enableSetPreloadTask()) {
                    ThreadUtils.runMainOnlyTask(this, countNextPreloadDelayTime());
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
    };

    /**
     * Example: with the last preload today at t, now at t+20 000 returns 10 000. Now at t+45 000,
     * or a last preload on an earlier day, returns 0, meaning run at once.
     */
    private long countNextPreloadDelayTime() {
        long lastPreloadTime = getLastPreloadTime();
        long now = System.currentTimeMillis();
        if (DateUtils.isToday(lastPreloadTime)) {
            long next_time = lastPreloadTime + PRELOAD_INTERVAL_TIME;
            return next_time > now ? (next_time - now) : 0;
        }
        return 0;
    }

    /**
     * Same checks as enablePreload, except that the 30 s spacing is skipped because the scheduled
     * delay covers it, and the stored request is never cleared.
     */
    private boolean enableSetPreloadTask() {
        boolean result = false;
        AdLoadRecord record = getLastRequestAdRecord();
        if (record != null) {
            DispatchManager manager = PtgAdSdkInternal.getInstance().getGlobalDispatcherManager();
            boolean isApiDispatch = false;
            if (manager != null) {
                for (DispatchPolicyCustomerItem i : manager.getPolicy(record.slotId)) {
                    // Dispatch counts as API only if some policy item has consumer type ptgapi and
                    // the recorded consumer slot id.
                    if ("ptgapi".equals(i.getConsumerType()) && record.codeId.equals(i.getConsumerSlotId())) {
                        isApiDispatch = true;
                        break;
                    }
                }
            }
            if (isApiDispatch) {
                // Math.abs also treats a request time up to seven days ahead of the clock as
                // recent.
                boolean isRecentlyRequest = Math.abs(System.currentTimeMillis() - record.requestTime) < PRELOAD_INTERVAL_INVALID_TIME;
                if (isRecentlyRequest) {
                    if (getTodayPreloadCount() < PRELOAD_EXECUTE_COUNT_EVERYDAY) {
                        if (getTodayDownloadSize() < PRELOAD_MAX_DOWNLOAD_SIZE) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Checked right before each preload; it applies every limit, including the 30 s spacing.
     */
    private boolean enablePreload() {
        boolean result = false;
        AdLoadRecord record = getLastRequestAdRecord();
        if (record != null) {
            DispatchManager manager = PtgAdSdkInternal.getInstance().getGlobalDispatcherManager();
            boolean isApiDispatch = false;
            if (manager != null) {
                for (DispatchPolicyCustomerItem i : manager.getPolicy(record.slotId)) {
                    if ("ptgapi".equals(i.getConsumerType()) && record.codeId.equals(i.getConsumerSlotId())) {
                        isApiDispatch = true;
                        break;
                    }
                }
            }
            long now = System.currentTimeMillis();
            boolean isRecentlyRequest = Math.abs(now - record.requestTime) < PRELOAD_INTERVAL_INVALID_TIME;
            isApiDispatch = isApiDispatch && isRecentlyRequest;
            if (isApiDispatch) {
                long lastPreloadTime = getLastPreloadTime();
                long todayPreloadCount = getTodayPreloadCount();
                long todayDownloadSize = getTodayDownloadSize();
                if (todayPreloadCount < PRELOAD_EXECUTE_COUNT_EVERYDAY) {
                    // 判定是否还能执行预加载操作
                    if (Math.abs(now - lastPreloadTime) >= PRELOAD_INTERVAL_TIME) {
                        if (todayDownloadSize < PRELOAD_MAX_DOWNLOAD_SIZE) {
                            result = true;
                        }
                    }
                }
            } else {
                // A stale or non-API request is erased, so later checks find no record and
                // scheduling stops.
                clearAdRequestRecord();
            }
        }
        return result;
    }

    private void clearAdRequestRecord() {
        // An empty value parses to a record with isLegal false, so getLastRequestAdRecord then
        // returns null.
        mStorage.putConfig("last_ad_slot_id", "");
    }

    /**
     * Called per ad request: overwrites the stored record with the current time and schedules
     * preloading, waiting 60 000 ms when the interval leaves no delay.
     */
    public void reportRequestAd() {
        if (!isLegal()) return;
        // 把本次的广告记录存到本地
        AdLoadRecord record = new AdLoadRecord(mSlotId, mConsumerSlotId, System.currentTimeMillis());
        if (record.isLegal) {
            mStorage.putConfig("last_ad_slot_id", record.toConfig());
            startPreloadTask(60 * 1000);
        }
    }

    private AdLoadRecord getLastRequestAdRecord() {
        String json = mStorage.getStringConfig("last_ad_slot_id");
        AdLoadRecord record = new AdLoadRecord(json);
        // Missing, empty or unparsable JSON all map to null.
        return record.isLegal ? record : null;
    }

    /**
     * Example: a stored {requestCount 2, today} becomes 3, while a record from an earlier day or
     * an unparsable one restarts at 1. The stored time is set to now, which the 30 s spacing then
     * uses.
     */
    private void recordTodayPreloadCount() {
        String config = mStorage.getStringGlobalConfig("last_ad_slot_preload_record");
        AdPreloadRecord record = new AdPreloadRecord(config);
        int count = 1;
        if (record.isLegal && DateUtils.isToday(record.lastRequestTime)) {
            count = record.requestCount + 1;
        }
        record = new AdPreloadRecord(count, System.currentTimeMillis());
        mStorage.putGlobalConfig("last_ad_slot_preload_record", record.toConfig());
    }

    private int getTodayPreloadCount() {
        String config = mStorage.getStringGlobalConfig("last_ad_slot_preload_record");
        AdPreloadRecord record = new AdPreloadRecord(config);
        // Counts from earlier days read as 0, so the daily limit resets at midnight without any
        // write.
        return record.isLegal && DateUtils.isToday(record.lastRequestTime) ? record.requestCount : 0;
    }

    private long getLastPreloadTime() {
        String config = mStorage.getStringGlobalConfig("last_ad_slot_preload_record");
        AdPreloadRecord record = new AdPreloadRecord(config);
        // Returns the stored time even when it is from an earlier day; callers check isToday or
        // compare it with now.
        return record.isLegal ? record.lastRequestTime : 0;
    }

    private void recordTodayDownloadSize(final long singleSourceSize) {
        // Adds to today's total: an empty, unparsable or earlier-day record restarts the total at
        // 0 before the size is added.
        synchronized (mDownloadSizeLocker) {
            String config = mStorage.getStringGlobalConfig("today_preload_total_size");
            DownloadRecord record = TextUtils.isEmpty(config) ? null : new DownloadRecord(config);
            if (record != null && !record.isLegal) record = null;
            if (record != null && !DateUtils.isToday(record.recordTime)) record = null;
            if (record == null) {
                record = new DownloadRecord(0, System.currentTimeMillis());
            }
            record.downloadSize += singleSourceSize;
            mStorage.putGlobalConfig("today_preload_total_size", record.toConfig());
        }
    }

    private long getTodayDownloadSize() {
        synchronized (mDownloadSizeLocker) {
            String config = mStorage.getStringGlobalConfig("today_preload_total_size");
            DownloadRecord record = TextUtils.isEmpty(config) ? null : new DownloadRecord(config);
            if (record != null && !record.isLegal) record = null;
            if (record != null && !DateUtils.isToday(record.recordTime)) record = null;
            if (record == null) {
                record = new DownloadRecord(0, System.currentTimeMillis());
            }
            // The fresh record made for a missing or outdated value is not saved, so reading never
            // changes storage.
            return record.downloadSize;
        }
    }

    private boolean isLegal() {
        // False for the default pool and for any pool on the default storage; public entry points
        // check it so they never act on incomplete slot data.
        return !(this == DEFAULT_AD_CACHE || this.mStorage == DEFAULT_AD_STORAGE);
    }

    /**
     * Daily preload counter, stored as JSON with keys requestCount and lastRequestTime.
     */
    private static class AdPreloadRecord {

        int requestCount;
        long lastRequestTime;
        boolean isLegal;

        AdPreloadRecord(final int requestCount, final long lastRequestTime) {
            this.requestCount = requestCount;
            this.lastRequestTime = lastRequestTime;
            this.isLegal = true;
        }

        /**
         * isLegal stays false when config is empty, or when a key is missing or has the wrong
         * type, because the JSON getters throw before the flag is set.
         */
        AdPreloadRecord(final String config) {
            try {
                if (!TextUtils.isEmpty(config)) {
                    JSONObject json = new JSONObject(config);
                    this.requestCount = json.getInt("requestCount");
                    this.lastRequestTime = json.getLong("lastRequestTime");
                    this.isLegal = true;
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        String toConfig() {
            JSONObject json = new JSONObject();
            try {
                json.put("requestCount", requestCount);
                json.put("lastRequestTime", lastRequestTime);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
            return json.toString();
        }
    }

    /**
     * The last ad request: ptg slot id, consumer code id and request time.
     */
    private static class AdLoadRecord {

        String slotId;
        String codeId;
        long requestTime;
        boolean isLegal;

        AdLoadRecord(final String slotId, final String codeId, final long requestTime) {
            this.slotId = slotId;
            this.codeId = codeId;
            this.requestTime = requestTime;
            // Legal only when both ids are non-empty; reportRequestAd stores nothing otherwise.
            this.isLegal = !TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(codeId);
        }

        AdLoadRecord(final String config) {
            try {
                if (!TextUtils.isEmpty(config)) {
                    JSONObject json = new JSONObject(config);
                    this.slotId = json.getString("slotId");
                    this.codeId = json.getString("codeId");
                    this.requestTime = json.getLong("requestTime");
                    this.isLegal = !TextUtils.isEmpty(slotId) && !TextUtils.isEmpty(codeId);
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        String toConfig() {
            JSONObject json = new JSONObject();
            try {
                json.put("slotId", slotId);
                json.put("codeId", codeId);
                json.put("requestTime", requestTime);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
            return json.toString();
        }

        @Override
        public String toString() {
            return "AdLoadRecord{" +
                    "slotId='" + slotId + '\'' +
                    ", codeId='" + codeId + '\'' +
                    ", requestTime=" + requestTime +
                    ", isLegal=" + isLegal +
                    '}';
        }
    }

    /**
     * Today's downloaded byte total; recordTime is stored under the key lastRequestTime, and both
     * the parser and toConfig use that key.
     */
    private static class DownloadRecord {

        long downloadSize;
        long recordTime;
        boolean isLegal;

        DownloadRecord(final long downloadSize, final long recordTime) {
            this.downloadSize = downloadSize;
            this.recordTime = recordTime;
            this.isLegal = true;
        }

        DownloadRecord(final String config) {
            try {
                if (!TextUtils.isEmpty(config)) {
                    JSONObject json = new JSONObject(config);
                    this.downloadSize = json.getLong("downloadSize");
                    this.recordTime = json.getLong("lastRequestTime");
                    this.isLegal = true;
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }

        String toConfig() {
            JSONObject json = new JSONObject();
            try {
                json.put("downloadSize", downloadSize);
                json.put("lastRequestTime", recordTime);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(e.getMessage());
            }
            return json.toString();
        }
    }
}

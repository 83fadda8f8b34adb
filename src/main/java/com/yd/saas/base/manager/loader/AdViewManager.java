/*
 * requestSdkAd resets the per-request state, posts the overall timeout, asks every C2S and bottom
 * source at once and starts the first waterfall tier; later tiers start through nextRequestSdkAd.
 * Adapter results come back through the public fields and setters, and through
 * cyclicQueryController and retrunBottomResult, which lead on to selectAdShow or the bottom
 * choice. show and fail set isFinished, after which the choice paths return early, and destroy
 * stops everything for good. The choice paths lock this object, while successAds is a synchronized
 * map that its setters fill without that lock; the timeout messages run on the main looper.
 */
package com.yd.saas.base.manager.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yd.saas.base.adapter.AdViewAdapter;
import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.interfaces.PreloadDoneCallback;
import com.yd.saas.base.manager.WaterfallHierarchyController;
import com.yd.saas.base.manager.api.AdapterGenerator;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.common.saas.bean.AdPlace;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Chooses the ad of one request for a place. It starts the C2S-bidding and bottom sources and the
 * waterfall's first tier at once; a tier that ends without fill starts the next. The SDK bid (if
 * the place has bid sources), C2S bidding and the waterfall are awaited, then the filled source
 * with the highest price is shown; without one, a filled bottom source; else the request fails.
 * The place's timeout ends the wait with what has filled by then. AdViewAdapter feeds the results
 * into the public counters and flags.
 */
public class AdViewManager extends Handler {
    private static final String TAG = "YdSDK-Manager";
    /**
     * The overall request timeout, posted in requestSdkAd with the place's timeout value.
     */
    private static final int MSG_TIMEOUT = 1;
    /**
     * Handled like an SDK bid failure; this class never posts it itself and only removes it, so it
     * has to be posted from outside, e.g. through sendMessageDelayed.
     */
    private static final int MSG_SDK_BID_TIMEOUT = 6;

    /**
     * Each of these four flags reads true when its part has answered or has nothing to wait for;
     * selectAdShow chooses only when all four are true.
     */
    public boolean sdkBidRetrun = true;
    public boolean apiBidRetrun = true;
    public boolean isC2SAdDone = true;
    public boolean isWaterfallDone = true;
    /**
     * The sum of finished and failed bottom sources is compared with the place's bottom source
     * count in selectBottomOrFail; a smaller sum means bottom results are still pending.
     */
    public int bottomFinishNum;
    public int bottomFailNum;
    public int c2sBidFinishNum;
    public int c2sBidFailNum;
    public AdViewAdapter adViewAdapter;
    public AdPlace adSaasPlace;
    /**
     * A TreeMap, so its keys, and with them the tiers list, run from the lowest hierarchy number
     * up, and that tier is started and checked first.
     */
    public final Map<Integer, WaterfallHierarchyController> adStatus = new TreeMap<>();
    /**
     * Synchronized because results may arrive on other threads; iterating it still needs a lock on
     * the map itself, as best, show and destroy take.
     */
    public final Map<AdSource, AdapterAPI> successAds = Collections.synchronizedMap(new LinkedHashMap<>());

    private final AdapterGenerator generator;
    /**
     * A plain map; its setter and readers go through this object's lock.
     */
    private final Map<AdSource, AdapterAPI> bottomSuccessAds = new LinkedHashMap<>();
    /**
     * Failures collected over the request; fail reports a copy of them.
     */
    private final List<ErrorInfo> errInfos = new ArrayList<>();
    /**
     * Tier numbers in ascending order, plus the index of the next tier to start.
     */
    private final List<Integer> tiers = new ArrayList<>();
    private int nextTier;
    private String key;
    private AdapterAPI validAdapter;
    /**
     * Set by show or fail; after that the choice, timeout and tier-start paths return early.
     */
    private boolean isFinished;
    /**
     * Set when the main sources ended without fill while bottom sources are still loading;
     * retrunBottomResult then retries the bottom choice.
     */
    private boolean isWaitingBottom;
    private boolean isPreload;
    private PreloadDoneCallback preloadCallback;
    private boolean isDestroy;
    /**
     * Re-requests used so far, capped by the place's refresh_num.
     */
    private int reRequestCount;
    /**
     * Boot time at the start of the request; fail reports the time elapsed since then.
     */
    private long startTime;

    public AdViewManager(AdapterGenerator generator) {
        // Bound to the main looper, so both timeout messages are handled on the main thread.
        super(Looper.getMainLooper());
        this.generator = generator;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Public hook for posting a message id with a delay, such as the SDK bid timeout.
     */
    public void sendMessageDelayed(int what, long delayMillis) {
        sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        // The bid wait ends as if the bid had answered; selectAdShow chooses only if the other
        // parts are done as well.
        if (msg.what == MSG_SDK_BID_TIMEOUT) {
            LogcatUtil.d(TAG, "sdk bid timeout, key:" + key);
            sdkBidRetrun = true;
            selectAdShow();
        } else if (msg.what == MSG_TIMEOUT) {
            onTimeout();
        }
    }

    /**
     * A bid request is under way: the choice waits for its result or message 6.
     */
    public synchronized void hasSdkBid() {
        sdkBidRetrun = false;
    }

    public synchronized void onSDKBidFailed(YdError error) {
        LogcatUtil.d(TAG, "onSDKBidFailed:" + error);
        // Removes the pending bid timeout so it cannot fire later, then lets the choice go on
        // without the bid.
        removeMessages(MSG_SDK_BID_TIMEOUT);
        sdkBidRetrun = true;
        selectAdShow();
    }

    /**
     * Loads the place for the cache of its kind: the chosen ad is cached instead of shown, and the
     * callback is told whether one was.
     */
    public void preloadSdkAd(AdPlace adPlace, PreloadDoneCallback callback) {
        // Set before requestSdkAd runs, so the request skips the cache pop and show caches the
        // winner instead of showing it.
        isPreload = true;
        preloadCallback = callback;
        // Flags the sources of all four lists as preload, including the SDK bid sources.
        for (AdSource source : allSources(adPlace)) {
            source.isPreload = true;
        }
        requestSdkAd(adPlace);
    }

    public synchronized void requestSdkAd(AdPlace adPlace) {
        // A destroyed manager ignores any new request.
        if (isDestroy) {
            return;
        }
        adSaasPlace = adPlace;
        startTime = DeviceUtil.getBootTime();
        // Only a normal request with cache on takes a cached adapter; a preload leaves the cache
        // as it is.
        if (adPlace.isOpenCache && !isPreload) {
            AdapterAPI cached = generator.popCacheAdapter(adPlace.place_id, adPlace.cacheValidTime);
            if (cached != null) {
                LogcatUtil.d(TAG, "cache hit:" + cached.getAdSource());
                // With cached-first the cached ad is shown at once: no source is asked and no
                // timeout is posted. Otherwise it only joins successAds and competes on price.
                if (adPlace.isCachedFirst()) {
                    show(cached);
                    return;
                }
                successAds.put(cached.getAdSource(), cached);
            }
        }
        // Each C2S source learns how many bidders there are, e.g. 3 sources each get c2sSumNum 3;
        // with none, the C2S part counts as done at once.
        List<AdSource> c2sSources = nonNull(adPlace.c2s_bid_ad_sources);
        for (AdSource source : c2sSources) {
            source.isC2SBidAd = true;
            source.c2sSumNum = c2sSources.size();
        }
        isC2SAdDone = c2sSources.isEmpty();
        List<AdSource> bottomSources = nonNull(adPlace.bottom_ad_sources);
        for (AdSource source : bottomSources) {
            source.isBottomAd = true;
        }
        // Counts the sources per tier: sources with hierarchy 1, 1 and 2 give tier 1 an adNum of 2
        // and tier 2 an adNum of 1.
        adStatus.clear();
        for (AdSource source : nonNull(adPlace.ad_sources)) {
            WaterfallHierarchyController controller = adStatus.get(source.adHierarchy);
            if (controller == null) {
                controller = new WaterfallHierarchyController(source.adHierarchy);
                adStatus.put(source.adHierarchy, controller);
            }
            controller.adNum++;
        }
        // Tiers come out ascending, e.g. [1, 2]; with no waterfall sources, the waterfall counts
        // as done before it starts.
        tiers.clear();
        tiers.addAll(adStatus.keySet());
        nextTier = 0;
        isWaterfallDone = tiers.isEmpty();
        // Without an API bid there is nothing to wait for; with one, the flag stays false until
        // the public field is set true or the timeout fires.
        apiBidRetrun = !adPlace.has_api_bid;

        // One request report per request, filed under the first source of all four lists, taken in
        // allSources order.
        List<AdSource> all = allSources(adPlace);
        if (!all.isEmpty()) {
            ReportHelper.getInstance().reportRequestAd(all.get(0));
        }
        // Posted before any source is asked, so it bounds the whole request, including the later
        // waterfall tiers.
        sendEmptyMessageDelayed(MSG_TIMEOUT, adPlace.timeout);
        // C2S and bottom sources are all asked at once, unlike the waterfall, which goes one tier
        // at a time.
        for (AdSource source : c2sSources) {
            generator.requestAd(source);
        }
        for (AdSource source : bottomSources) {
            generator.requestAd(source);
        }
        // With no tiers the choice is tried now; if C2S sources are still loading, selectAdShow
        // returns and their results trigger it later.
        if (tiers.isEmpty()) {
            selectAdShow();
        } else {
            nextRequestSdkAd();
        }
    }

    /**
     * Starts the next tier of the waterfall; after the last, the waterfall is done.
     */
    public synchronized void nextRequestSdkAd() {
        // A finished or ended request, or one never started, starts no further tier.
        if (isWaterfallDone || isFinished || adSaasPlace == null) {
            return;
        }
        // Past the last tier, e.g. tiers [1, 2] with nextTier 2: both tiers were started and none
        // filled.
        if (nextTier >= tiers.size()) {
            LogcatUtil.d(TAG, "waterfall done, no tier filled");
            isWaterfallDone = true;
            selectAdShow();
            return;
        }
        // The index moves on as the tier starts, not when it answers, so the next call starts the
        // tier after it.
        int hierarchy = tiers.get(nextTier++);
        LogcatUtil.d(TAG, "request waterfall tier " + hierarchy);
        for (AdSource source : nonNull(adSaasPlace.ad_sources)) {
            if (source.adHierarchy == hierarchy) {
                generator.requestAd(source);
            }
        }
    }

    /**
     * Walks the tiers from the top up to the given one: the first tier that has answered with a
     * fill ends the waterfall; a tier still loading is waited for.
     */
    public synchronized void cyclicQueryController(int hierarchy) {
        // Walks the tiers in ascending order; with tiers [1, 2, 3] and hierarchy 2, tiers 1 and 2
        // are checked and tier 3 ends the walk.
        for (int h : tiers) {
            if (h > hierarchy) {
                return;
            }
            WaterfallHierarchyController controller = adStatus.get(h);
            // A tier still loading blocks the walk, so a fill in tier 2 waits until tier 1 has
            // answered.
            if (!controller.isDone()) {
                return;
            }
            // The first answered tier with a fill adds its adapters to successAds and ends the
            // waterfall; a tier that answered with only failures is passed over.
            if (controller.finishNum > 0) {
                successAds.putAll(controller.successAds);
                isWaterfallDone = true;
                selectAdShow();
                return;
            }
        }
    }

    /**
     * Chooses once every awaited part has answered.
     */
    public synchronized void selectAdShow() {
        if (isFinished || isDestroy || adSaasPlace == null) {
            return;
        }
        // Any part still pending defers the choice; its own result or the timeout calls again.
        if (!sdkBidRetrun || !apiBidRetrun || !isC2SAdDone || !isWaterfallDone) {
            return;
        }
        // The highest-priced main fill wins, whether it came from the waterfall, C2S, S2S or the
        // cache.
        AdapterAPI winner = best(successAds);
        if (winner != null) {
            show(winner);
        } else {
            // Without a main fill, a bottom fill is shown, or the choice waits for bottom sources
            // still loading, or the request fails.
            selectBottomOrFail(false);
        }
    }

    /**
     * A bottom source answered: if the main sources ended without fill, the bottom ones decide.
     */
    public synchronized void retrunBottomResult() {
        // Only acts while a bottom wait is under way; otherwise the result is left for the main
        // choice.
        if (isWaitingBottom && !isFinished) {
            selectBottomOrFail(false);
        }
    }

    /**
     * Shows a filled bottom source before the main sources have answered, e.g. when the caller's
     * own time runs out.
     */
    public synchronized void selectBottomAdapter() {
        if (isFinished || isDestroy) {
            return;
        }
        // Only bottom fills count here; with none, nothing happens and the main choice goes on.
        AdapterAPI bottom = best(bottomSuccessAds);
        if (bottom != null) {
            show(bottom);
        }
    }

    /**
     * isTimeout true ends the wait for bottom sources at once. Example: 2 bottom sources with 1
     * finished and 0 failed gives 1 < 2, so without a timeout the choice waits; with a timeout it
     * fails.
     */
    private void selectBottomOrFail(boolean isTimeout) {
        AdapterAPI bottom = best(bottomSuccessAds);
        if (bottom != null) {
            show(bottom);
            return;
        }
        int bottomNum = nonNull(adSaasPlace.bottom_ad_sources).size();
        if (!isTimeout && bottomFinishNum + bottomFailNum < bottomNum) {
            isWaitingBottom = true;
            return;
        }
        fail();
    }

    private void onTimeout() {
        synchronized (this) {
            if (isFinished || isDestroy || adSaasPlace == null) {
                return;
            }
            LogcatUtil.d(TAG, "timeout, key:" + key);
            // Marks every part as answered, so the choice is made from what has filled by now.
            sdkBidRetrun = apiBidRetrun = isC2SAdDone = isWaterfallDone = true;
            AdapterAPI winner = best(successAds);
            if (winner != null) {
                show(winner);
            } else {
                // Bottom sources still loading are not awaited after a timeout.
                selectBottomOrFail(true);
            }
        }
    }

    /**
     * Only a strictly higher price replaces the current best, so among equal prices the first
     * entry wins, e.g. prices 5, 8, 8 choose the first 8; an empty map gives null. Locks the given
     * map, which the synchronized successAds needs for iteration.
     */
    private AdapterAPI best(Map<AdSource, AdapterAPI> ads) {
        AdapterAPI best = null;
        synchronized (ads) {
            for (Map.Entry<AdSource, AdapterAPI> entry : ads.entrySet()) {
                if (best == null || entry.getKey().getAdvPrice() > best.getAdSource().getAdvPrice()) {
                    best = entry.getValue();
                }
            }
        }
        return best;
    }

    /**
     * The chosen adapter shows its ad (or is cached, for a preload); the best cacheable loser is
     * kept for the next request of the place, the other losers are destroyed.
     */
    private void show(AdapterAPI winner) {
        // Set first, so results arriving from now on find the request finished.
        isFinished = true;
        removeMessages(MSG_TIMEOUT);
        removeMessages(MSG_SDK_BID_TIMEOUT);
        validAdapter = winner;
        LogcatUtil.d(TAG, "show:" + winner.getAdSource());
        generator.reportFullAd(winner.getAdSource());
        // A preloaded winner goes into the cache and is removed from both maps, so the loser loop
        // and destroy leave it alone; the callback is posted to the main thread.
        if (isPreload) {
            generator.pushCacheAdapter(winner);
            forget(winner);
            DeviceUtil.postUI(() -> preloadCallback.onPreloadDone(true));
        } else {
            winner.showAd();
        }
        // Copied under the map's lock; the losers are all main and bottom fills, minus the first
        // entry whose adapter is the winner.
        Map<AdSource, AdapterAPI> losers;
        synchronized (successAds) {
            losers = new LinkedHashMap<>(successAds);
        }
        losers.putAll(bottomSuccessAds);
        losers.values().remove(winner);
        AdapterAPI cache = null;
        // Only a normal request with cache on keeps a loser: the highest-priced one whose adv_id
        // is in advCacheabledList, e.g. cacheable losers priced 6 and 4 keep the 6.
        if (adSaasPlace.isOpenCache && !isPreload) {
            Map<AdSource, AdapterAPI> cacheable = new LinkedHashMap<>();
            for (Map.Entry<AdSource, AdapterAPI> entry : losers.entrySet()) {
                if (adSaasPlace.advCacheabledList != null && adSaasPlace.advCacheabledList.contains(entry.getKey().adv_id)) {
                    cacheable.put(entry.getKey(), entry.getValue());
                }
            }
            cache = best(cacheable);
        }
        // The kept loser is cached and removed from the maps so destroy does not reach it; every
        // other loser is destroyed.
        for (AdapterAPI loser : losers.values()) {
            if (loser == cache) {
                generator.pushCacheAdapter(loser);
                forget(loser);
            } else {
                loser.destroy();
            }
        }
    }

    /**
     * Removes the adapter from both maps, wherever it is held.
     */
    private void forget(AdapterAPI adapter) {
        successAds.values().remove(adapter);
        bottomSuccessAds.values().remove(adapter);
    }

    private void fail() {
        // Ends the request with no fill: clears the bottom wait, removes both timeouts, reports a
        // copy of the errors and the elapsed time, then reports code 20405 to the app.
        isFinished = true;
        isWaitingBottom = false;
        removeMessages(MSG_TIMEOUT);
        removeMessages(MSG_SDK_BID_TIMEOUT);
        AdPlace p = adSaasPlace;
        LogcatUtil.d(TAG, "no fill, key:" + key + ", errors:" + errInfos);
        ReportHelper.getInstance().reportFillFail(p.req_id, p.place_id, p.group_id, p.test_id,
                new ArrayList<>(errInfos), p.track_id, DeviceUtil.getBootTime() - startTime);
        onAdFailed(new YdError(20405, "no ad filled for " + key));
        // A preload also tells its callback, on the main thread, that nothing was cached.
        if (isPreload) {
            DeviceUtil.postUI(() -> preloadCallback.onPreloadDone(false));
        }
    }

    /**
     * The failure reaches the app on the main thread, whichever thread the last result came on.
     */
    public void onAdFailed(YdError error) {
        DeviceUtil.postUI(() -> generator.onAdFailed(error));
    }

    public void setRequestInfo(AdSource adSource) {
        ReportHelper.getInstance().reportRequest(adSource);
    }

    public void setResponseInfo(AdSource adSource) {
        ReportHelper.getInstance().reportResponse(adSource);
    }

    public void setSuccessAds(AdSource adSource, AdapterAPI adapter) {
        // Not locked on this object; successAds is a synchronized map on its own.
        successAds.put(adSource, adapter);
    }

    public synchronized void setBottomSuccessAds(AdSource adSource, AdapterAPI adapter) {
        bottomSuccessAds.put(adSource, adapter);
    }

    public void setS2SSuccessAds(AdSource adSource, AdapterAPI adapter) {
        // S2S fills share successAds, so they compete on price with the other main fills.
        successAds.put(adSource, adapter);
    }

    public void setS2SFailAds(AdSource adSource, AdapterAPI adapter) {
        // Only logs; the failed source is not recorded anywhere.
        LogcatUtil.d(TAG, "c2s failed:" + adSource);
    }

    public synchronized void setErrInfo(ErrorInfo errorInfo) {
        errInfos.add(errorInfo);
    }

    /**
     * Whether the same source has already failed in this request.
     */
    public synchronized boolean isHasAdErrInfo(ErrorInfo errorInfo) {
        // Matches the same object, or a stored entry with an equal non-null adv_id and an equal
        // non-null tagid; a stored entry with a null adv_id or tagid matches only by identity.
        for (ErrorInfo info : errInfos) {
            if (info == errorInfo || (info.adv_id != null && info.adv_id.equals(errorInfo.adv_id)
                    && info.tagid != null && info.tagid.equals(errorInfo.tagid))) {
                return true;
            }
        }
        return false;
    }

    public boolean isReRequest() {
        // False before any request; e.g. refresh_num 2 allows re-requests while the count is 0 or
        // 1.
        return adSaasPlace != null && reRequestCount < adSaasPlace.refresh_num;
    }

    public synchronized boolean changeReRequestCount() {
        // Checks and counts under one lock, so two callers cannot both take the last re-request.
        if (isReRequest()) {
            reRequestCount++;
            return true;
        }
        return false;
    }

    /**
     * Unchecked cast: the caller picks the type, and a wrong one fails where the result is used;
     * null until show has run.
     */
    @SuppressWarnings("unchecked")
    public <A extends AdapterAPI> A getValidAdapter() {
        return (A) validAdapter;
    }

    /**
     * The app's auction result for the shown ad goes to the tracker's bidding notice.
     */
    public void biddingResultUpload(boolean isWin, int winPrice, int lossPrice) {
        AdapterAPI adapter = validAdapter;
        // Nothing is reported before an ad has been chosen.
        if (adapter == null) {
            return;
        }
        AdSource s = adapter.getAdSource();
        ReportHelper helper = ReportHelper.getInstance();
        // Sends the win flag as 1 or 0 and both prices as strings, along with the shown source's
        // notice URLs, tagid and response time.
        helper.reportSDKBidding(helper.reqBidJson(s.adv_id, isWin ? 1 : 0, String.valueOf(winPrice), String.valueOf(lossPrice),
                "", s.nurl, s.lurl, s.tagid, s.responseTime));
    }

    public synchronized void destroy() {
        // Marked first so that requests and choices stop, then all pending messages are removed
        // and every fill still held is destroyed.
        isDestroy = true;
        removeCallbacksAndMessages(null);
        List<AdapterAPI> adapters;
        // Copied under the map's lock, so destroying the adapters does not iterate the live map.
        synchronized (successAds) {
            adapters = new ArrayList<>(successAds.values());
        }
        for (AdapterAPI adapter : adapters) {
            adapter.destroy();
        }
        for (AdapterAPI adapter : bottomSuccessAds.values()) {
            adapter.destroy();
        }
        successAds.clear();
        bottomSuccessAds.clear();
    }

    private static List<AdSource> nonNull(List<AdSource> sources) {
        // Treats a missing source list as empty, so callers can loop over it and take its size.
        return sources != null ? sources : Collections.emptyList();
    }

    private static List<AdSource> allSources(AdPlace adPlace) {
        // Order: waterfall, C2S, bottom, then SDK bid sources; requestSdkAd reports the request
        // under the first of these.
        List<AdSource> all = new ArrayList<>();
        all.addAll(nonNull(adPlace.ad_sources));
        all.addAll(nonNull(adPlace.c2s_bid_ad_sources));
        all.addAll(nonNull(adPlace.bottom_ad_sources));
        all.addAll(nonNull(adPlace.bid_ad_sources));
        return all;
    }
}

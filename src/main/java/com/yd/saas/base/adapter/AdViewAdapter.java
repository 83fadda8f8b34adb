/*
 * Passes the load result of one ad source into a shared AdViewManager, which tallies results and
 * decides when to choose an ad to show. setAdViewManager and biddingRestAdSource must be called
 * before onSuccess or onFailed. Both callbacks route by the kind of source, checked in this order:
 * SDK bid, API bid, bottom, C2S bid, and otherwise a waterfall tier. On the SDK and API bid paths,
 * manager flags let only the first result through. The C2S paths wait until successes plus
 * failures equal c2sSumNum. Waterfall results update the tier's WaterfallHierarchyController,
 * which then shows an ad, keeps waiting or requests the next tier.
 */
package com.yd.saas.base.adapter;

import com.yd.saas.base.base.AdapterAPI;
import com.yd.saas.base.interfaces.AdGetWinInfo;
import com.yd.saas.base.manager.WaterfallHierarchyController;
import com.yd.saas.base.manager.loader.AdViewManager;
import com.yd.saas.base.rest.ReportHelper;
import com.yd.saas.base.widget.ErrorInfo;
import com.yd.saas.base.widget.WinAdInfo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

public class AdViewAdapter {

    /**
     * The source whose result this adapter reports; its kind flags choose the branch in both
     * callbacks.
     */
    private AdSource adSource;
    /**
     * While this is null, the callbacks change no manager state.
     */
    private AdViewManager adViewManager;

    public AdViewAdapter() {

    }

    public void biddingRestAdSource(AdSource adSource) {
        this.adSource = adSource;
    }

    /**
     * 上报请求
     */
    public void sendRequestMsg() {
        if (adViewManager != null) {
            adViewManager.setRequestInfo(adSource);
        }
    }

    /**
     * 接口调用成功
     */
    public void onSuccess(AdapterAPI adapterAPI) {
        LogcatUtil.d("YdSDK-Adapter", "广告加载成功:" + adSource);
        if (adSource.isApiBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isApiBidAd");
        }
        if (adSource.isSDKBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isS2SBidAd:");
        }
        if (adSource.isC2SBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isC2SBidAd:");
        }

        // The logging above runs even without a manager, and it reads adSource, so adSource must
        // already be set.
        if (adViewManager == null) return;
        adViewManager.setResponseInfo(adSource);

        // A source with several kind flags set takes the first matching branch, so an SDK bid that
        // is also marked C2S is handled as an SDK bid.
        if (adSource.isSDKBidAd) {
            // onFailed sets the same flag, so whichever SDK bid result comes first wins. A later
            // success is then not stored.
            if (!adViewManager.sdkBidRetrun) {
                adViewManager.removeMessages(6);
                adViewManager.sdkBidRetrun = true;
                adViewManager.setSuccessAds(adSource, adapterAPI);
                adViewManager.selectAdShow();
            }

        } else if (adSource.isApiBidAd) {
            if (!adViewManager.apiBidRetrun) {
                adViewManager.apiBidRetrun = true;
                adViewManager.setSuccessAds(adSource, adapterAPI);
                adViewManager.selectAdShow();
            }
        } else if (adSource.isBottomAd) {
            // Each bottom result is counted, and the manager is asked to evaluate every time; it
            // decides from bottomFinishNum and bottomFailNum.
            adViewManager.bottomFinishNum++;
            adViewManager.setBottomSuccessAds(adSource, adapterAPI);
            adViewManager.retrunBottomResult();
        } else if (adSource.isC2SBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "c2s bid return");
            ReportHelper.getInstance().reportC2SBiddingAd(this.adSource);
            adViewManager.c2sBidFinishNum++;
            adViewManager.setS2SSuccessAds(adSource, adapterAPI);
            LogcatUtil.d("YdSDK-Adapter", "c2s成功数量:" + adViewManager.c2sBidFinishNum);
            LogcatUtil.d("YdSDK-Adapter", "c2s失败数量:" + adViewManager.c2sBidFailNum);

            LogcatUtil.d("YdSDK-Adapter", "adSource.c2sSumNum:" + adSource.c2sSumNum);
            // Example: when c2sSumNum is 3, two successes plus one failure give 3 == 3, so C2S is
            // marked done and selection runs. Earlier results only update the counts.
            if (adViewManager.c2sBidFailNum + adViewManager.c2sBidFinishNum == adSource.c2sSumNum) {
                LogcatUtil.d("YdSDK-Adapter", "本次请成功，C2S请求全部完成");
                adViewManager.isC2SAdDone = true;
                adViewManager.selectAdShow();
            }
        } else { // waterfall
            processAdResults(adapterAPI, true);
        }
    }

    public boolean isReRequest() {
        // Returns false when no manager is set.
        return adViewManager != null && adViewManager.isReRequest();
    }

    public boolean changeReRequestCount() {
        if (adViewManager != null) {
            return adViewManager.changeReRequestCount();
        }
        return false;
    }

    public WinAdInfo getWinInfo() {
        // Returns null when there is no manager or the manager's valid adapter does not implement
        // AdGetWinInfo.
        if (adViewManager != null && adViewManager.getValidAdapter() instanceof AdGetWinInfo) {
            return ((AdGetWinInfo) adViewManager.getValidAdapter()).getWinAdInfo();
        }
        return null;
    }

    public void onFailed(AdapterAPI adapterAPI, ErrorInfo errInfo) {
        if (adViewManager == null)
            return;
        // If the manager reports this error as already held, the method returns here and skips the
        // counters and flags below.
        if (adViewManager.isHasAdErrInfo(errInfo)) {
            return;
        }
        LogcatUtil.d("YdSDK-Adapter", adSource + "广告加载失败:" + errInfo.code + "___" + errInfo.msg);

        if (adSource.isApiBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isApiBidAd");
        }
        if (adSource.isSDKBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isS2SBidAd");
        }
        if (adSource.isC2SBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "isC2SBidAd");
        }

        // If this adapter is the manager's own adViewAdapter (compared by hashCode), the failure
        // goes straight to onAdFailed as a YdError. It then skips setErrInfo and all routing by
        // kind.
        if (adViewManager.adViewAdapter != null && hashCode() == adViewManager.adViewAdapter.hashCode()) {
            YdError error = new YdError(errInfo.code, errInfo.errorType, errInfo.msg);
            adViewManager.onAdFailed(error);
            return;
        }
        adViewManager.setErrInfo(errInfo);
        if (adSource.isSDKBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "sdk bid失败");
            // Unlike the success path, this also requires adSaasPlace. The flag is set without
            // storing an ad, so selection works from results gathered elsewhere.
            if (adViewManager != null && adViewManager.adSaasPlace != null) {
                if (!adViewManager.sdkBidRetrun) {
                    adViewManager.removeMessages(6);
                    adViewManager.sdkBidRetrun = true;
                    adViewManager.selectAdShow();
                }
            }
        } else if (adSource.isApiBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "api bid失败");
            if (adViewManager != null && adViewManager.adSaasPlace != null) {
                if (!adViewManager.apiBidRetrun) {
                    adViewManager.apiBidRetrun = true;
                    adViewManager.selectAdShow();
                }
            }
        } else if (adSource.isBottomAd) {
            adViewManager.bottomFailNum++;
            adViewManager.retrunBottomResult();
        } else if (adSource.isC2SBidAd) {
            LogcatUtil.d("YdSDK-Adapter", "c2s bid失败");
            adViewManager.c2sBidFailNum++;
            adViewManager.setS2SFailAds(adSource, adapterAPI);
            LogcatUtil.d("YdSDK-Adapter", "c2s成功数量:" + adViewManager.c2sBidFinishNum + "///c2s失败数量:" + adViewManager.c2sBidFailNum);
            // The same tally as in onSuccess, so the last C2S result triggers selection whether it
            // succeeded or failed.
            if (adViewManager.c2sBidFailNum + adViewManager.c2sBidFinishNum == adSource.c2sSumNum) {
                LogcatUtil.d("YdSDK-Adapter", "本次请失败，C2S请求全部完成");
                adViewManager.isC2SAdDone = true;
                adViewManager.selectAdShow();
            }
        } else {
            // waterfall failed
            processAdResults(adapterAPI, false);
        }
    }

    /**
     * Synchronized on this adapter instance. It counts the result in the tier's controller, then
     * decides whether to show now, keep waiting for the tier, or move on to the next tier.
     */
    private synchronized void processAdResults(final AdapterAPI adapterAPI, final boolean isSuccess) {
        WaterfallHierarchyController waterfall = adViewManager.adStatus.get(adSource.adHierarchy);
        // If no controller exists for adHierarchy, the result is dropped without any count.
        if (waterfall == null) {
            LogcatUtil.d("YdSDK-Adapter", "未获取到对应的层级控制器");
            return;
        }
        if (isSuccess) {
            waterfall.finishNum++;
            // A success is cached in both the tier and the manager, so a later merge of the tier's
            // successAds can include it again.
            waterfall.setSuccessAd(adSource, adapterAPI);//请求成功,缓存，用于三方填充
            adViewManager.successAds.put(adSource, adapterAPI);
            LogcatUtil.d("YdSDK-Adapter", "Waterfall第" + adSource.adHierarchy + "层成功数量:" + waterfall.finishNum);
            LogcatUtil.d("YdSDK-Adapter", "Waterfall第" + adSource.adHierarchy + "层,请求成功,失败数量:" + waterfall.failNum);
        } else {
            waterfall.failNum++;
            LogcatUtil.d("YdSDK-Adapter", "Waterfall第" + adSource.adHierarchy + "层失败回调,失败数量:" + waterfall.failNum);
            LogcatUtil.d("YdSDK-Adapter", "Waterfall第" + adSource.adHierarchy + "层失败回调,成功数量:" + waterfall.finishNum);
            LogcatUtil.d("YdSDK-Adapter", "Waterfall第" + adSource.adHierarchy + "层需要请求个数:" + waterfall.adNum);
        }
        if (isSuccess) {
            //top广告成功，直接选择展示
            if (adSource.isTop) {
                adViewManager.setSuccessAds(adSource, adapterAPI);
                adViewManager.isWaterfallDone = true;
                adViewManager.selectAdShow();
            } else {
                // Until isDone() reports the tier complete, each result only updates the counts.
                if (!waterfall.isDone()) {
                    return;
                }
                // In tier 0, the tier's successes are merged and the best one is chosen for
                // display.
                if (waterfall.hierarchy == 0) {
                    LogcatUtil.d("YdSDK-Adapter", "请求成功，top层请求全部完成，有填充，选择单价高的展示");
                    if (waterfall.finishNum > 0) {
                        adViewManager.successAds.putAll(waterfall.successAds);
                        adViewManager.isWaterfallDone = true;
                        adViewManager.selectAdShow();
                    }
                } else {
                    // For later tiers, reqNext makes the next tier be requested at most once per
                    // controller, and no request is made after the waterfall is done.
                    adViewManager.cyclicQueryController(waterfall.hierarchy); //循环查询层级控制器
                    if (waterfall.isReqNext() || adViewManager.isWaterfallDone) {
                        return;
                    }
                    waterfall.setReqNext(true);
                    adViewManager.nextRequestSdkAd();
                }
            }
        } else {
            //请求失败
            if (!waterfall.isDone()) {
                return;
            }
            // A failure that completes tier 0 still shows an ad when the tier had fills. Example:
            // two successes and then a final failure leave finishNum at 2, so selection runs.
            if (waterfall.hierarchy == 0 && waterfall.finishNum > 0) {
                LogcatUtil.d("YdSDK-Adapter", "请求成功，top层请求全部完成，有填充，选择单价高的展示");
                adViewManager.successAds.putAll(waterfall.successAds);
                adViewManager.isWaterfallDone = true;
                adViewManager.selectAdShow();
            } else {
                // When tier 0 has no fills or this is a higher tier, the same once-only move to
                // the next tier as on the success path applies.
                adViewManager.cyclicQueryController(waterfall.hierarchy);//循环查询层级控制器

                if (waterfall.isReqNext() || adViewManager.isWaterfallDone) {
                    return;
                }
                waterfall.setReqNext(true);
                adViewManager.nextRequestSdkAd();
            }
        }
    }

    /**
     * Must be set before any callback; without it, the callbacks only log.
     */
    public void setAdViewManager(AdViewManager adViewManager) {
        this.adViewManager = adViewManager;
    }
}

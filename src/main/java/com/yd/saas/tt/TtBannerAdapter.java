/*
 * Loads one express banner through the CSJ SDK held by TTAdManagerHolder, then hands its view to
 * the base banner adapter. After a load, handle stores the first ad in mTTAd and, for client-side
 * bids, writes its price to the ad source. It also sets the carousel interval, reports the loaded
 * view, binds the listeners and renders. bindAdListener reads mTTAd, so it runs only after that
 * field is assigned. destroy, biddingResult and getAdMaterialData all act on the same mTTAd.
 */
package com.yd.saas.tt;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

import java.util.List;

@Advertiser(keyClass = TTAdManager.class, value = 1)
public class TtBannerAdapter extends AdViewBannerAdapter implements BiddingResult, AdMaterial {

    /**
     * The one banner kept from the last load; it is null until onNativeExpressAdLoad delivers at
     * least one ad.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Makes the "downloading" message log only once per adapter, even though progress callbacks
     * repeat.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public void handle(Activity activity) {
        // 0. 初始化
        boolean initResult = TTAdManagerHolder.newInstance().init(getContext(), getAdSource().app_id);
        // An init failure goes through disposeError, while a null manager below is reported
        // through onAdFailed.
        if (!initResult) {
            disposeError(new YdError(20412, "TtBannerAdapter not init."));
            return;
        }
        // 1. 请求广告
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            onAdFailed(new YdError(20412, "no ad fill"));
            return;
        }
        ttAdManager
                .createAdNative(activity)
                .loadBannerExpressAd(new AdSlot.Builder()
                        .setCodeId(getAdSource().tagid)
                        .setExpressViewAcceptedSize(getWidth(), getHeight())
                        .setSupportDeepLink(true).setAdCount(1)
                        .build(), new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        disposeError(new YdError(code, message));
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        LogcatUtil.d("YdSDK-TT-Banner", "onNativeExpressAdLoad");
                        // An empty or null list is reported through disposeError as "no ad fill".
                        if (ads == null || ads.size() == 0) {
                            disposeError(new YdError(20412, "no ad fill"));
                            return;
                        }
                        // 2. 处理广告
                        mTTAd = ads.get(0);
                        // 2.1 竞价广告读取价格
                        if (getAdSource().isC2SBidAd) {
                            // Stays 0 if price lookup throws, so a failed lookup bids a price of 0
                            // rather than aborting the load.
                            int adPrice = 0;
                            try {
                                // For GroMore the best eCPM from the mediation manager is tried
                                // first, and a non-positive result falls back to the cached price.
                                if (mAdSource.isGromore()) {
                                    adPrice = CsjUtils.getBestEcpm(mTTAd.getMediationManager());
                                    if (adPrice <= 0) adPrice = (int) CsjUtils.getBestPriceInCacheNew(mTTAd);
                                } else {
                                    adPrice = TTAdManagerHolder.getTTC2SBidECPM(mTTAd.getMediaExtraInfo());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            getAdSource().price = adPrice;
                        }
                        // 2.2 设置轮播间隔
                        int autoSlideTime = 0;
                        // Non-positive intervals disable sliding; 10 becomes 30, 45 stays 45 and
                        // 200 is capped at 120; the value is then scaled by 1000, so 45 becomes
                        // 45000.
                        int interval = getAutoSlideInterval();
                        if (interval > 0) {
                            autoSlideTime = 30;
                            if (interval >= 30) {
                                autoSlideTime = Math.min(interval, 120);
                            }
                        }
                        if (autoSlideTime != 0) {
                            mTTAd.setSlideIntervalTime(autoSlideTime * 1000);
                        }
                        // 2.3 回调加载事件
                        onLoadedEvent(mTTAd.getExpressAdView());
                        // 2.4 设置交互监听
                        bindAdListener(activity);
                        // 2.5 渲染
                        mTTAd.render();
                    }
                });
    }

    /**
     * Does nothing without a loaded ad; wires close, click, show and render callbacks, plus a
     * download listener only for download-type ads.
     */
    private void bindAdListener(Activity activity) {
        if (mTTAd == null) {
            return;
        }
        // 关闭广告
        mTTAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s, boolean b) {
                // The banner view is removed from its parent when the user dismisses it; the
                // finally block reports the close even if removal throws.
                try {
                    View view = mTTAd.getExpressAdView();
                    if (view != null && view.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) view.getParent();
                        viewGroup.removeView(view);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    onClosedEvent();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
        mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                LogcatUtil.d("YdSDK-TT-Banner", "onAdClicked:type:" + i);
                onClickedEvent();
            }

            @Override
            public void onAdShow(View view, int i) {
                LogcatUtil.d("YdSDK-TT-Banner", "onAdShow:type:" + i);
                onShowEvent();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                // Render failure is only logged, so the base adapter is not told about it here.
                LogcatUtil.d("YdSDK-TT-Banner", "onRenderFail:code:" + i + "msg:" + s);
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                LogcatUtil.d("YdSDK-TT-Banner", "onRenderSuccess");
            }
        });
        //判断下载类型
        if (mTTAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //设置下载监听
        mTTAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogcatUtil.i("点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogcatUtil.i("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogcatUtil.i("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogcatUtil.i("下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogcatUtil.i("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogcatUtil.i("点击安装");
            }
        });

    }

    @Override
    public void destroy() {
        // A cached ad is left alive because it may still be shown later.
        if (mTTAd != null && !isCache()) {
            mTTAd.destroy();
        }
    }

    @Override
    public void biddingResult(boolean isWin, int price, int secondPrice, int reason) {
        // Forwards the auction outcome to the SDK for the loaded ad.
        TTAdManagerHolder.bindTTbiddingResult(mTTAd).biddingResult(isWin, price, secondPrice, reason);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // An empty string stands in for the view when no ad is loaded.
        return TTAdManagerHolder.parseAdObjectMaterialData(mTTAd != null ? mTTAd.getExpressAdView() : "");
    }
}

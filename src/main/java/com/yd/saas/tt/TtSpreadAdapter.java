/*
 * Loads a splash ad through the CSJ splash API and reports it to the base spread adapter. handle
 * initializes the SDK holder and builds a slot sized from the view's dp and px dimensions. It then
 * creates the native loader, and requestNewSdkAd issues the request with a fixed timeout. Only
 * render success stores the ad, prices it for client-side bidding, attaches show, click and close
 * listeners, and reports it loaded with showSplashView as the deferred show action. Load success
 * alone only logs. biddingResult and getAdMaterialData read the stored ad.
 */
package com.yd.saas.tt;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

/**
 * 开屏
 */
@Advertiser(keyClass = {TTAdManager.class}, value = 1)
public class TtSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial {

    // Set only on render success; null before that, and cleared by destroy unless the adapter is
    // cached.
    private CSJSplashAd mCSJSplashAd;
    // Passed as the timeout argument of loadSplashAd.
    private static final int AD_TIME_OUT = 3500;

    @Override
    public void handle(Activity activity) {
        log("handle");
        // Initialization failure reports 20412; the later null-manager and null-loader checks
        // report 20407 instead.
        if (!TTAdManagerHolder.newInstance().init(getContext(), getAdSource().app_id)) {
            disposeError(new YdError(20412, "TT Spread not init."));
            return;
        }
        String adId = getAdSource().tagid;
        LogcatUtil.d("YdSDK", "TtSpreadAdapter requestAd adPlaceId:" + adId);
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(getWidthDP(), getHeightDP())
                .setImageAcceptedSize(getWidthPX(), getHeightPX())
                .build();

        TTAdManager adManager = TTAdManagerHolder.get();
        if (adManager == null) {
            disposeError(new YdError(20407, "TT Spread not init."));
            return;
        }
        TTAdNative ttAdNative = adManager.createAdNative(activity);
        if (ttAdNative == null || adSlot == null) {
            disposeError(new YdError(20407, "ttAdNative or adSlot is null."));
            return;
        }
        requestNewSdkAd(ttAdNative, adSlot);
    }

    private void requestNewSdkAd(TTAdNative ttAdNative, AdSlot adSlot) {
        //加载开屏广告
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            //请求广告失败的回调
            @Override
            public void onSplashLoadFail(CSJAdError e) {
                // A failure without an error object is still reported, with code 0 and a fixed
                // message.
                if (e != null){
                    disposeError(new YdError(e.getCode(), e.getMsg()));
                }else{
                    disposeError(new YdError(0, "TT onSplashLoadFail"));
                }
            }

            //广告渲染成功后的回调
            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                log("onSplashAdLoad");
                // A render success that carries no ad is turned into error 20407, not a load.
                if (csjSplashAd == null) {
                    disposeError(new YdError(20407, "tt ad is null"));
                    return;
                }
                mCSJSplashAd = csjSplashAd;
                // The ad is stored before pricing; non-Gromore sources read the price from the
                // media extra info, and any exception leaves 0 in the source's price.
                if (getAdSource().isC2SBidAd) {
                    int price = 0;
                    try {
                        // Gromore sources use the best ECPM, truncated to int, falling back to the
                        // cached best price when it is zero, below, missing or unreadable; any
                        // other exception leaves 0.
                        if (mAdSource.isGromore()) {
                            price = CsjUtils.getBestEcpm(mCSJSplashAd.getMediationManager());
                            if(price <= 0){
                                price = (int) CsjUtils.getBestPriceInCacheNew(mCSJSplashAd);
                            }
                        } else {
                            price = TTAdManagerHolder.getTTC2SBidECPM(csjSplashAd.getMediaExtraInfo());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getAdSource().price = price;
                }
                // The close callback's type argument is ignored; every close maps to
                // onClosedEvent.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        log("onAdShow");
                        onShowEvent();
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        log("onAdClicked");
                        onClickedEvent();
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int type) {
                        log("onAdSkip");
                        onClosedEvent();
                    }
                });
                // Showing is deferred: the base adapter receives showSplashView as a method
                // reference and decides when to run it, with null as the first argument.
                onSpreadLoadedEvent(null, csjSplashAd::showSplashView);
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                // Load success only logs; the loaded event waits for render success, so an ad that
                // fails to render is reported as an error instead.
                log("onSplashLoadSuccess");
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                // A render failure without an error object is reported with code 0.
                if (error != null){
                    disposeError(new YdError(error.getCode(), error.getMsg()));
                }else{
                    disposeError(new YdError(0, "TT onSplashRenderFail"));
                }
            }
        }, AD_TIME_OUT);
    }

    private void log(String message) {
        LogcatUtil.d("YdSDK-TT-Spread", message);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep the splash ad; only uncached ones drop it after the base cleanup.
        if (isCache()) {
            return;
        }
        mCSJSplashAd = null;
    }

    @Override
    public void biddingResult(boolean isWin, int winPrice, int secondPrice, int lossReason) {
        // Nothing is reported when no ad has rendered.
        if (mCSJSplashAd != null)
            TTAdManagerHolder.bindTTbiddingResult(mCSJSplashAd)
                    .biddingResult(isWin, winPrice, secondPrice, lossReason);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        return TTAdManagerHolder.parseAdMaterialData(mCSJSplashAd, false);
    }
}

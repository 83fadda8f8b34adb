/*
 * Loads and shows an interstitial ad through the ad manager. handle initializes the manager and
 * builds a request with a load listener. On success the listener stores the ad object in
 * mQttInterstitialAd, copies its eCPM into the ad source for client-side bids, and fires
 * onLoadedEvent; every failure path reports through disposeError. showInterstitial,
 * selfCloseInterstitialAd and biddingResult act on the stored object and skip their work while it
 * is null. destroy clears it unless the adapter is cached, so a cached ad survives for a later
 * show.
 */
package com.yd.saas.qtt;

import android.app.Activity;
import android.os.Bundle;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.yd.saas.base.adapter.AdViewInterstitialAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.qtt.mixNative.QMMixNativeHandler;

@Advertiser(keyClass = AiClkAdManager.class, value = 10)
public class QttInterstitialAdapter extends AdViewInterstitialAdapter implements BiddingResult, AdMaterial {

    /**
     * Set only in onADLoaded, and shared by the show, close, bidding and material calls.
     */
    private IMultiAdObject mQttInterstitialAd;

    @Override
    public void biddingResult(boolean isWin, int ecpm, int highestLossPrice, int erro) {
        if (getAdSource().isC2SBidAd && mQttInterstitialAd != null) {
            if (isWin) {
                mQttInterstitialAd.winNotice(highestLossPrice);
            } else {
                String channel;
                // Codes with no case, such as 0, 5 or 8, fall through to "zs".
                switch (erro) {
                    case 1:
                        channel = "toutiao";
                        break;
                    case 2:
                        channel = "gdt";
                        break;
                    case 3:
                        channel = "kuaishou";
                        break;
                    case 4:
                        channel = "jingdong";
                        break;
                    case 6:
                        channel = "baidu";
                        break;
                    case 7:
                        channel = "sigmob";
                        break;
                    case 10:
                        channel = "qumeng";
                        break;
                    default:
                        channel = "zs";
                        break;
                }
                mQttInterstitialAd.lossNotice(ecpm, "101", channel);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad object so it can still be shown after destroy; an uncached
        // one drops it.
        if (!isCache()) {
            mQttInterstitialAd = null;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void handle(Activity activity) {
        // Init must come before createAdRequest so the manager is configured first, though it may
        // return early when the init flag is off.
        QttAdManagerHolder.init(getContext());
        AdRequestParam mPreloadAdRequestParam = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(2)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject obj) {
                        LogcatUtil.d("YdSDK-QTT-Interstitial", "onInterstitialAdLoad");
                        if (obj == null) {
                            disposeError(new YdError(20412, "no ad object"));
                            return;
                        }
                        mQttInterstitialAd = obj;
                        // The SDK's eCPM overwrites the price only for client-side bids; other
                        // sources keep their configured price.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = obj.getECPM();
                        }
                        onLoadedEvent();
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        LogcatUtil.d("YdSDK-QTT-Interstitial", "onError:" + msg);
                        disposeError(new YdError(20412, msg));
                    }
                })
                .build();
        // If no request object is returned, no load callback fires, so an error is reported instead.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(mPreloadAdRequestParam);
        } else {
            disposeError(new YdError(20412, "no ad request"));
        }
    }

    @Override
    protected void showInterstitial(final Activity activity) {
        LogcatUtil.d("YdSDK-QTT-Interstitial", "showInterstitialAd activity");
        // If no ad was loaded, the show call is ignored and no event fires.
        if (null != mQttInterstitialAd) {
            mQttInterstitialAd.showInteractionAd(activity, new AdRequestParam.ADInteractionListener() {
                @Override
                public void onAdClick() {
                    LogcatUtil.d("YdSDK-QTT-Interstitial", "onAdClicked");
                    onClickedEvent();
                    // After the click is counted, one of two things happens. If
                    // changeReRequestCount allows, the ad is re-requested and closed; otherwise it
                    // is closed if the source is set to auto-close. Failing both, it stays open.
                    // Exceptions from these steps are printed so the click callback never throws.
                    try {
                        if (mQttInterstitialAd != null) {
                            if (changeReRequestCount()) {
                                reRequest();
                                closeTopCountDownView();
                                mQttInterstitialAd.closeInteractionAd();
                            } else if (getAdSource().isAutoClose()) {
                                closeTopCountDownView();
                                mQttInterstitialAd.closeInteractionAd();
                            }
                        } else {
                            // Reached only if the ad object was cleared between showing and the
                            // click.
                            checkReRequest(activity);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADExposed() {
                    LogcatUtil.d("YdSDK-QTT-Interstitial", "onAdShow");
                    onShowEvent();
                }

                @Override
                public void onAdFailed(String msg) {
                    // The qualified call runs the adapter's onAdFailed rather than recursing into
                    // this listener's method of the same name.
                    QttInterstitialAdapter.this.onAdFailed(new YdError(20412, msg));
                }

                @Override
                public void onAdClose(Bundle bundle) {
                    LogcatUtil.d("YdSDK-QTT-Interstitial", "onAdClose");
                    onClosedEvent();
                }
            });
        }
    }

    @Override
    public boolean selfCloseInterstitialAd() {
        // Returns true only when there was an ad to close, telling the caller the adapter closed
        // it itself.
        if (null != mQttInterstitialAd) {
            mQttInterstitialAd.closeInteractionAd();
            return true;
        }
        return false;
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Parses whatever object is stored, which is null before a load and after an uncached
        // destroy.
        return QMMixNativeHandler.parseAdMaterialData(mQttInterstitialAd);
    }
}

/*
 * Loads a splash ad and shows it in a container supplied later by the base adapter. handle
 * initializes the manager, creates the request object, builds parameters that carry a countdown
 * flag in an extra bundle, and sends them. On load, the object is stored, its eCPM is set for
 * client-side bids, and onSpreadLoadedEvent receives a callback that calls showSplashView on the
 * container it is given. Show, click, time-over and skip events map to the base adapter's show,
 * click and close events. biddingResult and getAdMaterialData read the stored adSplashModel.
 */
package com.yd.saas.qtt;

import android.app.Activity;
import android.os.Bundle;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.yd.saas.base.adapter.AdViewSpreadAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.qtt.mixNative.QMMixNativeHandler;

@Advertiser(keyClass = AiClkAdManager.class, value = 10)
public class QttSpreadAdapter extends AdViewSpreadAdapter implements BiddingResult, AdMaterial {

    /**
     * Set on load; read for bidding notices and material data.
     */
    private IMultiAdObject adSplashModel;

    @Override
    public void biddingResult(boolean isWin, int ecpm, int highestLossPrice, int erro) {
        if (getAdSource().isC2SBidAd && adSplashModel != null) {
            if (isWin) {
                adSplashModel.winNotice(highestLossPrice);
            } else {
                String channel;
                // erro values with no case, such as 5 or 8, send "zs" as the channel.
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
                try {
                    adSplashModel.lossNotice(ecpm, "101", channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-QTT-Spread", "handle");
        // Init must run before createAdRequest below so the manager is configured when the request
        // object is created.
        QttAdManagerHolder.init(getContext());
        // The request object is obtained before the parameters are built. If it is null, nothing
        // is sent and an error is reported.
        IMultiAdRequest spreadRequest = AiClkAdManager.getInstance().createAdRequest();
        Bundle extraBundle = new Bundle();
        // Only this adapter attaches an extra bundle, which carries the "show_countdown" key set
        // to 1.
        extraBundle.putInt("show_countdown", 1);
        AdRequestParam adRequestSpread = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(6)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(final IMultiAdObject obj) {
                        LogcatUtil.d("YdSDK-QTT-Spread", "onSplashScreenAdLoad");
                        if (obj == null) {
                            disposeError(new YdError(20412, "no ad object"));
                            return;
                        }
                        adSplashModel = obj;
                        if (getAdSource().isC2SBidAd) {
                            // Uses setECPM instead of writing the source's price directly.
                            setECPM(obj.getECPM());
                        }
                        // The splash is not shown at load time. The lambda runs only when the base
                        // adapter supplies a container, so display timing belongs to it; the first
                        // argument is passed as null.
                        onSpreadLoadedEvent(null, mCurrentAdContainer -> {
                            if (obj != null) {
                                obj.showSplashView(mCurrentAdContainer, new IMultiAdObject.SplashEventListener() {
                                    @Override
                                    public void onObShow() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onAdShowStart");
                                        onShowEvent();
                                    }

                                    @Override
                                    public void onObClicked() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onAdClicked");
                                        onClickedEvent();
                                    }

                                    // Time-over and skip both end in onClosedEvent, so the caller
                                    // sees a close whichever way the splash ends.
                                    @Override
                                    public void onObTimeOver() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onObTimeOver");
                                        onClosedEvent();
                                    }

                                    @Override
                                    public void onObSkip() {
                                        LogcatUtil.d("YdSDK-QTT-Spread", "onObSkip");
                                        onClosedEvent();
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onAdFailed(String errorMessage) {
                        LogcatUtil.d("YdSDK-QTT-Spread", "loadSplashError: " + errorMessage);
                        disposeError(new YdError(20412, errorMessage));
                    }
                })
                .extraBundle(extraBundle)
                .build();
        // If the request object is null, nothing is sent and no load callback can fire, so the
        // error is reported here instead.
        if (spreadRequest != null) {
            spreadRequest.invokeADV(adRequestSpread);
        } else {
            disposeError(new YdError(20412, "no ad request"));
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Parses the stored object, which is null until a splash has loaded.
        return QMMixNativeHandler.parseAdMaterialData(adSplashModel);
    }
}

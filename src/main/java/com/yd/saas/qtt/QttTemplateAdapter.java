/*
 * Loads a template ad from the AiClkAdManager SDK for one ad slot and hands the rendered result up
 * as a single view. handle builds a type-3 request whose load listener keeps the returned ad in
 * adTemplateModel. For client-side bid sources, it also copies the ad's eCPM into the ad source
 * price. The ad is bound into a new FrameLayout, and its click, exposure and close callbacks are
 * forwarded as framework events. biddingResult later reports win or loss for the stored ad, and
 * getAdMaterialData turns it into material data through QMMixNativeHandler.
 */
package com.yd.saas.qtt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.qtt.mixNative.QMMixNativeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with the same key class and value as the video adapter and the mix-native handler.
 */
@Advertiser(keyClass = AiClkAdManager.class, value = 10)
public class QttTemplateAdapter extends AdViewTemplateAdapter implements BiddingResult, AdMaterial {
    public final static String TAG = "QttTemplateAdapter";

    /**
     * Ad from the last successful load; null until onADLoaded stores it, and read later by
     * biddingResult and getAdMaterialData.
     */
    private IMultiAdObject adTemplateModel;
    /**
     * Built anew on each load and holds exactly one view, the container the ad is bound into.
     */
    private List<View> resultViewList;

    @Override
    public void handle(Activity context) {
        LogcatUtil.d("YdSDK-QTT-Template", "handle");
        // SDK setup runs on every handle call, before the request is built.
        QttAdManagerHolder.init(getContext());

        // Type 3 is the same ad type the mix-native handler requests.
        AdRequestParam adParam = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject adInfo) {
                        LogcatUtil.d("YdSDK-QTT-Template", "onNativeAdLoad");
                        // A null ad ends the load with error 20407 and leaves adTemplateModel
                        // unchanged.
                        if (adInfo == null) {
                            disposeError(new YdError(20407, "QTT:未能获取到广告信息"));
                            return;
                        }
                        adTemplateModel = adInfo;
                        // Only client-side bid sources take the SDK's eCPM as their price; for
                        // other sources the price is not touched here.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = adInfo.getECPM();
                        }
                        resultViewList = new ArrayList<>();
                        // The SDK renders into this fresh container, which then becomes the only
                        // entry of the loaded list.
                        FrameLayout container = new FrameLayout(getContext());
                        adInfo.bindView(container, new AdRequestParam.ADInteractionListener() {
                            @Override
                            public void onAdClick() {
                                LogcatUtil.d("YdSDK-QTT-Template", "onADClicked");
                                onClickedEvent(0);
                            }

                            @Override
                            public void onAdClose(Bundle bundle) {
                                LogcatUtil.d("YdSDK-QTT-Template", "onADClosed");
                                // The close event receives the same container that was delivered
                                // at load, so it refers to the view the caller holds.
                                onClosedEvent(container);
                            }

                            @Override
                            public void onADExposed() {
                                LogcatUtil.d("YdSDK-QTT-Template", "onADExposure");
                                onShowEvent(0);
                            }

                            @Override
                            public void onAdFailed(String s) {
                            }
                        });
                        resultViewList.add(container);
                        onLoadedEvent(resultViewList);
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        disposeError(new YdError(20412, reason));
                    }
                }).build();
        IMultiAdRequest multiAdRequest = AiClkAdManager.getInstance().createAdRequest();
        // If no request object is returned, nothing is sent and an error is reported instead.
        if (multiAdRequest != null) {
            multiAdRequest.invokeADV(adParam);
        } else {
            disposeError(new YdError(20412, "no ad request"));
        }
        LogcatUtil.d("YdSDK-QTT-Template", "load");
    }

    @Override
    public void biddingResult(boolean isWin, int highestLossPrice, int myPrice, int errReason) {
        // Notices go out only for client-side bid sources with a loaded ad; otherwise the call
        // does nothing.
        if (getAdSource().isC2SBidAd && adTemplateModel != null) {
            if (isWin) {
                adTemplateModel.winNotice(myPrice);
            } else {
                // errReason picks the platform name for the loss notice, and codes 5, 8, 9 and any
                // unlisted code keep "zs"; for example errReason 6 sends "baidu".
                String platform = "zs";
                switch (errReason) {
                    case 1:
                        platform = "toutiao";
                        break;
                    case 2:
                        platform = "gdt";
                        break;
                    case 3:
                        platform = "kuaishou";
                        break;
                    case 4:
                        platform = "jingdong";
                        break;
                    case 5:
                        break;
                    case 6:
                        platform = "baidu";
                        break;
                    case 7:
                        platform = "sigmob";
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        platform = "qumeng";
                        break;
                    default:
                }
                // The highest losing price and the mapped name are sent, with a fixed second
                // argument.
                adTemplateModel.lossNotice(highestLossPrice, "101", platform);
            }

        }
    }


    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep their list; if no load has ever run, the list is still null and is
        // skipped.
        if (null != resultViewList && !isCache()) {
            resultViewList.clear();
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Passes the stored ad even when no load succeeded; a null ad gives an empty payload.
        return QMMixNativeHandler.parseAdMaterialData(adTemplateModel);
    }
}

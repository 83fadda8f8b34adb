/*
 * Loads a native ad and wraps it as a YdNativePojo that the caller renders. handle initializes the
 * manager and requests an ad. onADLoaded stores the object, picks an eCPM, converts the object
 * through QttPojoTransfer, and hands a one-element list to onLoadedEvent. The pojo's event
 * listener calls back into reportClick, reportDisplay and onQttShowAdFailed, so those public
 * methods are the adapter's side of rendering. biddingResult and getAdMaterialData read the stored
 * adNativeModel.
 */
package com.yd.saas.qtt;

import android.app.Activity;

import com.qumeng.advlib.api.AiClkAdManager;
import com.qumeng.advlib.core.AdRequestParam;
import com.qumeng.advlib.core.IMultiAdObject;
import com.qumeng.advlib.core.IMultiAdRequest;
import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.qtt.mixNative.QMMixNativeHandler;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = AiClkAdManager.class, value = 10)
public class QttNativeAdapter extends AdViewNativeAdapter implements BiddingResult, AdMaterial {
    /**
     * Set in onADLoaded; read for bidding notices and material data.
     */
    private IMultiAdObject adNativeModel;

    @Override
    public void biddingResult(boolean isWin, int ecpm, int highestLossPrice, int erro) {
        // Sends a notice only for client-side bids with a loaded ad. A win passes
        // highestLossPrice, and a loss passes ecpm with "101" and the channel from erro; an
        // unmatched code such as 5 gives "zs".
        if (getAdSource().isC2SBidAd && adNativeModel != null) {
            if (isWin) {
                adNativeModel.winNotice(highestLossPrice);
            } else {
                String channel;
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
                adNativeModel.lossNotice(ecpm, "101", channel);
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        // Init runs before createAdRequest so the manager is configured first.
        QttAdManagerHolder.init(getContext());
        AdRequestParam mNativeAdRequestParamHor = new AdRequestParam.Builder()
                .adslotID(getAdSource().tagid)
                .adType(3)
                .adLoadListener(new AdRequestParam.ADLoadListener() {
                    @Override
                    public void onADLoaded(IMultiAdObject object) {
                        LogcatUtil.d("YdSDK-QTT-Native", "onNativeAdLoad");
                        if (object == null) {
                            disposeError(new YdError(20407, "QTT:未能获取到广告信息"));
                            return;
                        }
                        adNativeModel = object;
                        // For client-side bids the price is replaced by the SDK's eCPM before the
                        // fallback below reads it.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = object.getECPM();
                        }
                        int ecpm;
                        // The pojo's eCPM prefers the price and falls back to bidfloor when the
                        // price is zero or below. For example, price 0 with bidfloor 50 gives 50,
                        // while price 80 gives 80.
                        if (getAdSource().price > 0) {
                            ecpm = getAdSource().price;
                        } else {
                            ecpm = getAdSource().bidfloor;
                        }

                        // Each load delivers one object, so the list always holds a single pojo.
                        List<YdNativePojo> mData = new ArrayList<>();

                        QttPojoTransfer transfer = new QttPojoTransfer();
                        // The adapter is passed in so render-time click, exposure and failure
                        // events can call back into it.
                        mData.add(transfer.qttToYd(getContext(), object, QttNativeAdapter.this, ecpm));
                        onLoadedEvent(mData);
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        disposeError(new YdError(20412, msg));
                    }
                })
                .build();
        // If no request object is returned, neither load callback fires, so an error is reported.
        IMultiAdRequest adRequest = AiClkAdManager.getInstance().createAdRequest();
        if (adRequest != null) {
            adRequest.invokeADV(mNativeAdRequestParamHor);
        } else {
            disposeError(new YdError(20412, "no ad request"));
        }
        // Logged after either the request is sent or the null-request error is reported.
        LogcatUtil.d("YdSDK-QTT-Native", "load");
    }

    /**
     * The transfer's listener always passes index 0, matching the single-item list.
     */
    public void reportClick(int index) {
        onClickedEvent(index);
    }

    public void reportDisplay(int index) {
        onShowEvent(index);
    }

    /**
     * Surfaces failures raised while the ad is being rendered, after loading succeeded.
     */
    public void onQttShowAdFailed(String message) {
        onAdFailed(new YdError(20412, message));
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Parses the stored object, which is null until a load succeeds.
        return QMMixNativeHandler.parseAdMaterialData(adNativeModel);
    }
}

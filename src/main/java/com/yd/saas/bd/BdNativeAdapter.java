/*
 * Adapts the SDK's feed ads into the framework's native ad objects and reports their events and
 * bidding outcomes. For SDK bidding, handleBiddingSource creates the manager and stores its token
 * on the AdSource, and handle then reuses that manager to load the bid ad. Otherwise handle builds
 * a fresh manager and loads a normal feed. The listener copies the results into adDataList and
 * turns each response into a YdNativePojo through its own BdPojoTransfer, which calls back into
 * reportExposure, reportClick and videoViews. adDataList backs isValid, getAdMaterialData and
 * biddingResult.
 */
package com.yd.saas.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XNativeView;
import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.Check;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 原生广告合并到信息流
 */
@Advertiser(keyClass = BaiduNativeManager.class, value = 6)
public class BdNativeAdapter extends AdViewNativeAdapter implements BiddingHandle, BiddingResult, AdValid, AdMaterial {
    /**
     * Holds the rendered video views so soundControl can mute or unmute them. It is recreated on
     * each load and filled by BdPojoTransfer, so it must exist before the conversion loop runs.
     */
    public List<XNativeView> videoViews;
    private BaiduNativeManager mAdManager;
    /**
     * Copy of the latest loaded responses. It is null until handle runs, and null again after a
     * non-cached destroy.
     */
    private List<NativeResponse>  adDataList;

    private static final String TAG = CommConstant.getClassTag("BD", BdNativeAdapter.class);
    //获取到广告
    private final BaiduNativeManager.FeedAdListener mListener = new BaiduNativeManager.FeedAdListener() {
        @Override
        public void onNativeLoad(List<NativeResponse> list) {
            LogcatUtil.d("YdSDK-BD-Native","onADLoaded");
            // A null or empty result is treated as a failure with the same error code as the SDK
            // failure callbacks, so listeners see one failure path.
            if (null == list || list.size() == 0) {
                disposeError(new YdError(20412, "baidu未能获取到广告信息"));
                return;
            }
            // adDataList is created only in handle(); if the callback arrives before handle() or
            // after destroy() nulled it, the list is skipped.
            if (adDataList != null) {
                adDataList.clear();
                adDataList.addAll(list);
            }
            if (getAdSource().isC2SBidAd){
                try{
                    // For client-side bidding, the first response's ECPM level string becomes the
                    // price. A non-numeric value leaves the previous price in place.
                    getAdSource().price = Integer.parseInt(list.get(0).getECPMLevel());
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }
            videoViews = new ArrayList<>();
            List<YdNativePojo> ydNativePojoList = new ArrayList<>();
            // Falls back to the bid floor when no positive price is known: price 0 with bidfloor
            // 80 gives 80, and price 150 gives 150.
            int price = getAdSource().price > 0 ? getAdSource().price : getAdSource().bidfloor;
            for (NativeResponse ad : list) {
                // The index identifies this ad when BdPojoTransfer later reports exposure and
                // clicks through reportExposure and reportClick.
                int index = list.indexOf(ad);
                // A new transfer per ad keeps each ad's view group, click views and video view in
                // separate instance fields.
                YdNativePojo ydNativePojo = new BdPojoTransfer().bdToYd(getContext(), index,ad,isShowLogo(), BdNativeAdapter.this, price);
                ydNativePojo.setAdOriginName(getAdSource().advName);
                ydNativePojoList.add(ydNativePojo);
            }
            onLoadedEvent(ydNativePojoList);
        }

        @Override
        public void onNativeFail(int errorCode, String errorMessage, NativeResponse nativeResponse) {
            LogcatUtil.d("YdSDK-BD-Native","onNativeFail");
            disposeError(new YdError(20412, errorCode + errorMessage));
        }

        @Override
        public void onNoAd(int errorCode, String errorMessage, NativeResponse nativeResponse) {
            LogcatUtil.d("YdSDK-BD-Native","onNoAD");
            disposeError(new YdError(20412, errorCode + errorMessage));
        }

        @Override
        public void onLpClosed() {
        }

        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }
    };

    @Override
    public void handleBiddingSource(Context context, AdSource adSource) {
        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
                1).build();
        mAdManager= new BaiduNativeManager(context, adSource.tagid);
        // The token obtained here travels as buyer_id. The same manager is kept so handle can load
        // the bid response with it.
        adSource.buyer_id = mAdManager.getFeedBiddingToken(requestParameters);
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-BD-Native","handle");
        adDataList = new ArrayList<>();
        BdAdManagerHolder.init(getContext(), getAdSource().app_id);
        // The bid path needs handleBiddingSource to have run first. Without a manager it falls
        // through to an ordinary feed request.
        if (getAdSource().isSDKBidAd && mAdManager != null){
            mAdManager.loadBidAdForFeed(getAdSource().token, mListener);
        }else {
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(
                    1).build();
            mAdManager= new BaiduNativeManager(getContext(), getAdSource().tagid);
            //加载广告请求
            mAdManager.loadFeedAd(requestParameters,mListener);
        }
    }

    /**
     * 广告展示曝光上报
     * @param index
     */
    void reportExposure(int index) {
        onShowEvent(index);
    }

    /**
     * 广告点击上报
     */

    void reportClick(int index, String logType) {
        onClickedEvent(index);
    }

    @Override
    public void soundControl(boolean b) {
        if (videoViews != null && videoViews.size() > 0) {
            for (XNativeView xNativeView : videoViews) {
                // b means sound on, so each view is muted when b is false.
                xNativeView.setVideoMute(!b);
            }
        }
    }

    @Override
    public boolean isValid() {
        // Only the first response is checked for availability.
        return adDataList != null && !adDataList.isEmpty() && adDataList.get(0).isAdAvailable(getContext());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep their responses and video views so the ad can still be shown later.
        if (adDataList != null && !isCache()){
            adDataList.clear();
            adDataList = null;
        }
        if (videoViews != null && !isCache()) {
            videoViews.clear();
            videoViews = null;
        }
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // The first non-null response is passed, together with the listed field names, to the
        // shared parser.
        NativeResponse response = Check.findFirstNonNull(adDataList);
        return BdAdManagerHolder.parseAdMaterialData(response,"mAdInstanceInfo","ai");
    }

    @Override
    public void biddingResult(boolean isWin, int ecpm, int secondEcpm, int reason) {
        // Results are reported only for client-side bidding, and only once responses have loaded.
        if (getAdSource().isC2SBidAd && adDataList != null && adDataList.size() > 0) {
            int sheet_winner = 10;
            // Maps the framework's loss reason to the value sent as adn. Unlisted reasons keep 10:
            // for example, reason 4 sends 8 and reason 5 sends 10.
            switch (reason){
                case 1:
                    sheet_winner = 1;
                    break;
                case 2:
                    sheet_winner=2;
                    break;
                case 3:
                    sheet_winner=3;
                    break;
                case 4:
                    sheet_winner=8;
                    break;
                case 6:
                    sheet_winner=9;
                    break;
                case 7:
                    sheet_winner=4;
                    break;
                case 9:
                    sheet_winner=5;
                    break;
                case 21:
                    sheet_winner = 6;
                    break;
            }
            // A win reports the second price to every response. A loss reports this adapter's own
            // ecpm plus a fixed reason. ad_time is in seconds.
            if (isWin){
                for (NativeResponse adData : adDataList) {
                    LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
                    extras.put("ecpm", secondEcpm);
                    extras.put("adn", sheet_winner);
                    extras.put("ad_time", System.currentTimeMillis() / 1000L);
                    extras.put("bid_t", 3);
                    adData.biddingSuccess(extras,(success, msg, ext) -> LogcatUtil.d(TAG,"onBiddingResult:" + msg));
                }
            }else {
                for (NativeResponse adData : adDataList) {
                    LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
                    extras.put("ecpm", ecpm);
                    extras.put("adn", sheet_winner);
                    extras.put("ad_time", System.currentTimeMillis() / 1000L);
                    extras.put("bid_t", 3);
                    extras.put("reason","203");
                    adData.biddingFail(extras,(success, msg, ext) -> LogcatUtil.d(TAG,"onBiddingResult:" + msg));
                }
            }
        }
    }
}

/*
 * Adapts Baidu's RewardVideoAd to the shared rewarded-video adapter by forwarding the SDK
 * listener's callbacks into the base class's loaded, show, click, reward, completion, close and
 * error events. For SDK bidding, handleBiddingSource creates the ad early and puts its bidding
 * token on the AdSource, and handle later loads that same instance with the returned token.
 * Otherwise handle creates and loads a fresh ad. For client-side bidding, onAdLoaded copies the
 * SDK's eCPM into the source price, and biddingResult later reports the win or loss back to the
 * SDK. The one mRewardVideoAd field is shared by all these paths and by showing, validity and
 * material lookup.
 */
package com.yd.saas.bd;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingHandle;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.LinkedHashMap;

@Advertiser(keyClass = RewardVideoAd.class, value = 6)
public class BdVideoAdapter extends AdViewVideoAdapter implements BiddingHandle, BiddingResult, AdValid, AdMaterial {
    private static final String TAG = CommConstant.getClassTag("BD", BdVideoAdapter.class);
    /**
     * Created by handleBiddingSource or handle, so it is null before either runs; destroy clears
     * it unless the adapter is cached.
     */
    private RewardVideoAd mRewardVideoAd;

    @Override
    public void biddingResult(boolean ret, int currPrice, int rivalPrice, int rivalType) {
        // Only client-side bidding ads that already exist report a result; every other case
        // returns without calling the SDK.
        if (!getAdSource().isC2SBidAd || mRewardVideoAd == null) {
            return;
        }
        // map the rival platform type to Baidu's adn code
        int rival = 1;
        // For example, rivalType 4 gives 8, rivalType 7 gives 4, and any type not listed, such as
        // 5, gives 10.
        switch (rivalType) {
            case 1:
                rival = 1;
                break;
            case 2:
                rival = 2;
                break;
            case 3:
                rival = 3;
                break;
            case 4:
                rival = 8;
                break;
            case 6:
                rival = 9;
                break;
            case 7:
                rival = 4;
                break;
            case 9:
                rival = 5;
                break;
            case 21:
                rival = 6;
                break;
            default:
                rival = 10;
                break;
        }
        // A win sends the rival's price to the SDK; a loss sends this ad's own currPrice together
        // with a reason code.
        if (ret) {
            LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
            extras.put("ecpm", rivalPrice);//int型
            extras.put("adn", rival);//int型
            extras.put("ad_time", System.currentTimeMillis() / 1000);//long类型，时间戳（秒为单位）
            extras.put("bid_t", 3);//int型
            // The SDK's reply is only logged and raises no adapter event.
            mRewardVideoAd.biddingSuccess(extras, (code, msg, data) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
        } else {
            LinkedHashMap<String, Object> extras = new LinkedHashMap<>();
            extras.put("ecpm", currPrice);//int型
            extras.put("adn", rival);//int型
            extras.put("ad_time", System.currentTimeMillis() / 1000);//long类型，时间戳（秒为单位）
            extras.put("bid_t", 3);//int型
            extras.put("reason", "203");
            mRewardVideoAd.biddingFail(extras, (code, msg, data) -> LogcatUtil.d(TAG, "onBiddingResult:" + msg));
        }
    }

    @Override
    public void handleBiddingSource(Context activity, AdSource adSource) {
        // Built here, before handle, so its bidding token can be placed in buyer_id for the bid
        // request; handle reuses this instance when isSDKBidAd is set.
        mRewardVideoAd = new RewardVideoAd(activity, adSource.tagid, bdVideoAdListener, false);
        adSource.buyer_id = mRewardVideoAd.getBiddingToken();
    }

    private final RewardVideoAd.RewardVideoAdListener bdVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
        @Override
        public void onVideoDownloadSuccess() {

        }

        @Override
        public void onVideoDownloadFailed() {
            LogcatUtil.d("YdSDK-BD-Video", "VideoDownloadFailed");
            // A download failure goes down the same error path, with the same error code, as
            // onAdFailed.
            disposeError(new YdError(20412, "baidu:VideoDownloadFailed"));
        }

        @Override
        public void playCompletion() {
            LogcatUtil.d("YdSDK-BD-Video", "onVideoPlayEnd");
            // 视频播放完毕
            onVideoCompletedEvent();
        }

        @Override
        public void onAdShow() {
            // 广告展示
            LogcatUtil.d("YdSDK-BD-Video", "onVideoPlayStart");
            onShowEvent();
        }

        @Override
        public void onAdClick() {
            // 广告点击
            LogcatUtil.d("YdSDK-BD-Video", "onAdClicked");
            onClickedEvent();
        }

        @Override
        public void onRewardVerify(boolean b) {
            // 激励验证
            LogcatUtil.d("YdSDK-BD-Video", "onRewardVerify");
            // Only a verified reward raises the reward event; a false result is logged and
            // otherwise ignored.
            if (b) {
                onRewardEvent();
            }
        }

        @Override
        public void onAdFailed(String s) {
            LogcatUtil.d("YdSDK-BD-Video", "onVideoPlayError: " + s);
            // 激励视频广告失败
            disposeError(new YdError(20412, s));
        }

        @Override
        public void onAdLoaded() {
            LogcatUtil.d("YdSDK-BD-Video", "loadRewardVideoAd，onRewardVideoAdLoad");
            LogcatUtil.d("YdSDK-BD-Video", "onRewardVideoAdLoad");
            // If the eCPM string is not a whole number, such as "12.5", the parse fails, the price
            // stays unchanged, and the loaded event still fires.
            if (getAdSource().isC2SBidAd && mRewardVideoAd != null) {
                String ecpm = mRewardVideoAd.getECPMLevel();
                try {
                    getAdSource().price = Integer.parseInt(ecpm);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Raised after the price update, so the price is already set when the loaded event
            // goes out.
            onLoadedEvent();
        }

        @Override
        public void onAdSkip(float v) {

        }

        @Override
        public void onAdClose(float progress) {
            // 广告关闭
            LogcatUtil.d("YdSDK-BD-Video", "onPageDismiss");
            onClosedEvent();
        }
    };

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-BD-Video", "load");
        // The SDK setup is requested on every load, because the two-argument init keeps no record
        // of an earlier run.
        BdAdManagerHolder.init(getContext(), getAdSource().app_id);

        // The bidding path needs the instance from handleBiddingSource; without it, a new ad is
        // created and loaded normally.
        if (getAdSource().isSDKBidAd && mRewardVideoAd != null) {
            mRewardVideoAd.loadBiddingAd(getAdSource().token);
        } else {
            mRewardVideoAd = new RewardVideoAd(getContext(), getAdSource().tagid, bdVideoAdListener, false);
            mRewardVideoAd.load();
        }
    }

    @Override
    protected void showRewardVideo() {
        if (mRewardVideoAd != null) {
            mRewardVideoAd.show();
        } else {
            // Showing with no ad reports a failure event and does not throw.
            onAdFailed(new YdError(20407, "baidu:暂无可用激励视频广告，请等待缓存加载或者重新刷新"));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad, so isValid and showing can still use it after destroy.
        if (!isCache()) {
            mRewardVideoAd = null;
        }
    }

    @Override
    public boolean isValid() {
        // True only once the ad exists and the SDK reports it ready.
        return mRewardVideoAd != null && mRewardVideoAd.isReady();
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // The material text is read by reflection along the given field names and is empty when
        // nothing is found.
        return BdAdManagerHolder.parseAdMaterialData(mRewardVideoAd, "mAdProd", "B", "ai");
    }
}

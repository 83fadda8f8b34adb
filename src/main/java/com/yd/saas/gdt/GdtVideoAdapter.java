/*
 * Loads, shows and reports a single rewarded video through the com.qq.e RewardVideoAD. handle
 * initializes the SDK and creates rewardVideoAD with this adapter as its listener. The SDK
 * callbacks turn into the base adapter's loaded, show, click, reward, complete and close events.
 * showRewardVideo needs a loaded ad that has not been shown and has not expired. biddingResult
 * sends win or loss notices to that same ad object.
 */
package com.yd.saas.gdt;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.base.builder.InnerVideoBuilder;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.Map;

@Advertiser(keyClass = RewardVideoAD.class, value = 2)
public class GdtVideoAdapter extends AdViewVideoAdapter implements RewardVideoADListener, BiddingResult, AdMaterial {

    private RewardVideoAD rewardVideoAD;

    /**
     * Only C2S bid sources send notices, and only after the ad object exists; loss reasons follow
     * the failReason mapping 5 or ≥900 → "3", 2 → "1", else "2".
     */
    @Override
    public void biddingResult(boolean result, int price, int secondPrice, int failReason) {
        if(getAdSource().isC2SBidAd) {
            if(rewardVideoAD == null)
                return;
            if (result) {
                //竞胜通知
                rewardVideoAD.sendWinNotification(price);
            } else {
                if(failReason == 5 || failReason >= 900){
                    //竞败通知
                    rewardVideoAD.sendLossNotification(price, 1 ,"3");
                } else if(failReason == 2){
                    //竞败通知
                    rewardVideoAD.sendLossNotification(price, 1 ,"1");
                }else{
                    //竞败通知
                    rewardVideoAD.sendLossNotification(price, 1 ,"2");
                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        // The constructor flag is the inverse of the builder's mute setting, so mute true passes
        // false.
        boolean isMute = getBuilderField(InnerVideoBuilder::isMute);
        // SDK bid sources also pass their token.
        if(getAdSource().isSDKBidAd){
            rewardVideoAD = new RewardVideoAD(activity, getAdSource().tagid, this, !isMute, getAdSource().token);
        }else{
            rewardVideoAD = new RewardVideoAD(activity, getAdSource().tagid, this, !isMute);
        }
        rewardVideoAD.loadAD();
        LogcatUtil.d("YdSDK-GDT-Video", "load");
    }

    /**
     * The bid floor and the C2S price are set before onLoadedEvent, so the price is already stored
     * when the loaded event fires.
     */
    @Override
    public void onADLoad() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADLoad");
        if(rewardVideoAD != null) {
            if(getAdSource().isSDKBidAd){
                rewardVideoAD.setBidECPM(getAdSource().bidfloor);
            }

            if(getAdSource().isC2SBidAd) {
                getAdSource().price = rewardVideoAD.getECPM();
            }
        }
        // The loaded event fires even when rewardVideoAD is null.
        onLoadedEvent();
    }

    @Override
    public void onVideoCached() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoCached");
    }

    @Override
    public void onADShow() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADShow");
        // The show event comes from onADShow; onADExpose below only logs.
        onShowEvent();
    }

    @Override
    public void onADExpose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADExpose");
    }

    @Override
    public void onReward(Map<String, Object> map) {
        // The reward map from the SDK is ignored; only the event is raised.
        onRewardEvent();
    }

    @Override
    public void onADClick() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClick");
        onClickedEvent();
    }

    @Override
    public void onVideoComplete() {
        LogcatUtil.d("YdSDK-GDT-Video", "onVideoComplete");
        onVideoCompletedEvent();
    }

    @Override
    public void onADClose() {
        LogcatUtil.d("YdSDK-GDT-Video", "onADClose");
        onClosedEvent();
    }

    @Override
    public void onError(com.qq.e.comm.util.AdError adError) {
        // SDK errors are wrapped under code 20412 with the SDK's code and message.
        disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    protected void showRewardVideo() {
        LogcatUtil.d("YdSDK-GDT-Video", "showRewardVideo");
        // Three checks run in order: the ad exists, it has not been shown, and it is still valid;
        // a failure reports 20407 when no ad exists and 20412 otherwise.
        if (rewardVideoAD != null) {
            // hasShown()：判断此条广告是否已经展示过，true表示此条广告已经被展示过。
            if (!rewardVideoAD.hasShown()) {
                // 由于激励视频广告有有效期，加载到本地的广告数据不会永久有效，
                // 所以需要在播放前判断此广告是否过期
                if(rewardVideoAD.isValid()) {
                    rewardVideoAD.showAD();
                }else{
                    YdError error = new YdError(20412, "gdt:激励视频广告已过期，请再次请求广告后进行广告展示！");
                    onAdFailed(error);
                }
            } else {
                YdError error = new YdError(20412, "gdt:此条广告已经展示过，请再次请求广告后进行广告展示！");
                onAdFailed(error);
            }
        } else {
            YdError error = new YdError(20407, "gdt:成功加载广告后再进行广告展示！");
            onAdFailed(error);
        }
    }
    
    @Override
    public AdMaterialData getAdMaterialData() {
        // Material data is parsed from the single ad object with fixed key arguments.
        return GDTManagerHolder.parseAdMaterialData(rewardVideoAD, "a", "a", "o", "L");
    }
}

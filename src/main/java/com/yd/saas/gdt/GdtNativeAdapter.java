/*
 * Adapts GDT native unified ads. handle initializes the SDK holder, creates a NativeUnifiedAD with
 * this adapter as its listener, sets a maximum video duration and requests getAdCount ads.
 * onADLoaded replaces the contents of adDataList with the returned items, applies bidding prices,
 * converts each item into a YdNativePojo through GdtPojoTransfer and passes the list to
 * onLoadedEvent. Later sound, playback, resume, bidding and destroy calls are applied to each item
 * in adDataList. reportExposure and reportClick forward per-index show and click events to the
 * base adapter.
 */
package com.yd.saas.gdt;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewNativeAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：广点通 原生适配器
 */
@Advertiser(keyClass = NativeUnifiedAD.class, value = 2)
public class GdtNativeAdapter extends AdViewNativeAdapter implements NativeADUnifiedListener, BiddingResult, AdMaterial {

    private NativeUnifiedAD mAdManager;
    /**
     * Starts empty and is refilled on each load; every playback, bidding and destroy call iterates
     * over it.
     */
    private List<NativeUnifiedADData> adDataList = new ArrayList<>();

    @Override
    public void biddingResult(boolean isWin, int price, int secondPrice, int lossReason) {
        if (getAdSource().isC2SBidAd) {
            // Win and loss notices go to every loaded item, and nothing is sent before the first
            // load.
            if (adDataList != null && adDataList.size() > 0) {
                if (isWin) {
                    for (NativeUnifiedADData data : adDataList) {
                        data.sendWinNotification(price);
                    }
                } else {
                    if (lossReason == 5 || lossReason >= 900) {
                        reqBidResult(price, "3");
                    } else if (lossReason == 2) {
                        reqBidResult(price, "1");
                    } else {
                        reqBidResult(price, "2");
                    }
                }
            }
        }
    }

    private void reqBidResult(int price, String reason) {
        // With no loaded items there is nothing to notify.
        if (adDataList == null || adDataList.size() == 0) {
            return;
        }
        for (NativeUnifiedADData data : adDataList) {
            data.sendLossNotification(price, 1, reason);
        }
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-GDT-Native", "handle");
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        if (getAdSource().isSDKBidAd) {
            mAdManager = new NativeUnifiedAD(getContext(), getAdSource().tagid, this, getAdSource().token);
        } else {
            mAdManager = new NativeUnifiedAD(getContext(), getAdSource().tagid, this);
        }
        // Passes 15 as the maximum video duration before requesting getAdCount ads.
        mAdManager.setMaxVideoDuration(15);
        mAdManager.loadData(getAdCount());
    }

    void reportExposure(int index) {
        // Shows are counted per item, using the index assigned in onADLoaded.
        onShowEvent(index);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Cached adapters keep their items alive so that they can still be rendered later.
        if (adDataList != null && !isCache()) {
            for (NativeUnifiedADData data : adDataList) {
                data.destroy();
            }
        }
    }

    @Override
    public void resume() {
        if (adDataList != null) {
            for (NativeUnifiedADData data : adDataList) {
                data.resume();
            }
        }
    }

    void reportClick(int index, String reason) {
        // Only the index reaches onClickedEvent.
        onClickedEvent(index);
    }

    @Override
    public void soundControl(boolean isSoundEnable) {
        if (adDataList != null && adDataList.size() > 0) {
            for (NativeUnifiedADData data : adDataList) {
                //true为不发声
                data.setVideoMute(!isSoundEnable);
            }
        }
    }
    @Override
    public void startVideo() {
        if (adDataList != null && adDataList.size() > 0) {
            for (NativeUnifiedADData data : adDataList) {
                data.startVideo();
            }
        }
    }

    @Override
    public void pauseVideo() {
        // These loops run over the list created at construction, so with no loaded items they do
        // nothing.
        for (NativeUnifiedADData data : adDataList) {
            data.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        for (NativeUnifiedADData data : adDataList) {
            data.resumeVideo();
        }
    }

    @Override
    public void stopVideo() {
        for (NativeUnifiedADData data : adDataList) {
            data.stopVideo();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        LogcatUtil.d("YdSDK-GDT-Native", "onNoAD");
        disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        LogcatUtil.d("YdSDK-GDT-Native", "onADLoaded");
        // A null or empty result is reported as error 20407, and adDataList keeps its previous
        // contents.
        if (list == null || list.size() == 0) {
            disposeError(new YdError(20407, "gdt:未能获取到广告信息"));
            return;
        }
        if (adDataList != null) {
            adDataList.clear();
            adDataList.addAll(list);
        }
        if (getAdSource().isC2SBidAd) {
            // The first item's eCPM becomes the source price; it is read after the copy, so it
            // comes from the newly loaded items.
            getAdSource().price = adDataList.get(0).getECPM();
        }
        List<YdNativePojo> ydADList = new ArrayList<>();
        // A positive price takes precedence over the floor: a price of 0 with a bidfloor of 50
        // gives 50, and this value is passed to each converted item.
        int floorPrice = getAdSource().price > 0 ? getAdSource().price : getAdSource().bidfloor;
        for (NativeUnifiedADData data : list) {
            //处理结果集
            int index = list.indexOf(data);
            if (getAdSource().isSDKBidAd) {
                data.setBidECPM(getAdSource().bidfloor);
            }
            GdtPojoTransfer gdtPojoTransfer = new GdtPojoTransfer();
            // Each item's mute state follows the adapter's sound setting before it is converted.
            data.setVideoMute(!isSoundEnable());
            YdNativePojo ydNativePojo = gdtPojoTransfer.gdtToYd(getContext(), index, data, isShowLogo(), this, floorPrice);
            ydNativePojo.setAdOriginName(getAdSource().advName);
            ydADList.add(ydNativePojo);
        }
        onLoadedEvent(ydADList);
    }

    public VideoOption getVideoOption() {
        // The builder collects the playback options used in the native ad scene.
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);//用于设置当前场景’是否自动播放视频‘的选项。
        builder.setAutoPlayMuted(true);//用于控制视频是否有声音。
        //true 显示视频封面图
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);//该场景下是否需要进度条。
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Check.findFirstNonNull picks an item from adDataList, and the remaining string arguments
        // are passed to the parser as given.
        return GDTManagerHolder.parseAdMaterialData(Check.findFirstNonNull(adDataList), "a", "M", "a", "L");
    }
}

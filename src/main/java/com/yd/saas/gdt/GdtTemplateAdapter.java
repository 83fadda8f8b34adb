/*
 * Requests native express template ads from the com.qq.e SDK, renders them and passes them up as
 * views through the base template adapter. handle sizes the request, initializes the SDK and
 * starts loading with this adapter as the listener. onADLoaded renders each returned view and
 * stores it in resultViewList. That list is the state shared by the later steps: exposure and
 * click callbacks map a view to its position in it, biddingResult sends win or loss notices to
 * every view in it, and destroy releases its views unless the ad is cached.
 */
package com.yd.saas.gdt;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewTemplateAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = NativeExpressADView.class, value = 2)
public class GdtTemplateAdapter extends AdViewTemplateAdapter implements NativeExpressAD.NativeExpressADListener, BiddingResult, AdMaterial {

    /**
     * Log tag used only by the video media listener; the other callbacks log under their own
     * literal tag through LogcatUtil.
     */
    public static final String TAG = "GdtTemplateAdapter";

    /**
     * Views from the latest successful load, in the order the SDK returned them; a view's index
     * here is the position passed to the show and click events; null until the first load.
     */
    private List<View> resultViewList;

    /**
     * Acts only for C2S bid sources and only once views are loaded; a win sends the price to every
     * view, while a loss is forwarded through reqBidResult with a reason code chosen from
     * failReason.
     */
    @Override
    public void biddingResult(boolean result, int price, int secondPrice, int failReason) {
        if(getAdSource().isC2SBidAd) {
            if (resultViewList == null || resultViewList.size() <= 0)
                return;
            if (result) {
                //竞胜通知
                for (View view : resultViewList) {
                    if (view instanceof NativeExpressADView) {
                        ((NativeExpressADView) view).sendWinNotification(price);
                    }
                }
            } else {
                // failReason 5 or any value from 900 up, such as 901, maps to reason "3"; 2 maps
                // to "1"; anything else, such as 7, maps to "2".
                if(failReason == 5 || failReason >= 900){
                    reqBidResult(price, "3");
                } else if(failReason == 2){
                    //竞败通知
                    reqBidResult(price, "1");
                }else{
                    //竞败通知
                    reqBidResult(price, "2");
                }
            }
        }
    }

    /**
     * Sends the same loss notice, with the given price, the fixed value 1 and the reason, to every
     * stored view; with no views loaded it returns without doing anything.
     */
    private void reqBidResult(int price,  String reason){
        if(resultViewList == null || resultViewList.size() == 0)
            return;
        for(View view : resultViewList){
            if (view instanceof NativeExpressADView) {
                ((NativeExpressADView) view).sendLossNotification(price, 1 ,reason);
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        LogcatUtil.d("YdSDK-GDT-Template", "handle");
        // A width or height of zero or less falls back to a layout constant, so width 0 and height
        // 300 give ADSize(MATCH_PARENT, 300).
        int width = getWidth() <= 0 ? ViewGroup.LayoutParams.MATCH_PARENT : getWidth();
        int height = getHeight() <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : getHeight();
        // The SDK is initialized with the source's app id before any ad object is built.
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        ADSize adSize = new ADSize(width, height);

        NativeExpressAD nativeExpressAD;
        // SDK bid sources pass their token into the constructor; other sources use the plain
        // constructor.
        if(getAdSource().isSDKBidAd){
            nativeExpressAD = new NativeExpressAD(activity, adSize, getAdSource().tagid, this, getAdSource().token);
        }else{
            nativeExpressAD = new NativeExpressAD(activity, adSize, getAdSource().tagid, this);
        }

        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI) // WIFI 下，自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build();
        nativeExpressAD.setVideoOption(videoOption);
        // An ad count of zero or less still requests one ad.
        nativeExpressAD.loadAD(getAdCount() > 0 ? getAdCount() : 1);
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLoaded");
        // An empty or null result is reported as an error, and no loaded event fires.
        if(list == null || list.size() == 0){
            disposeError(new YdError(20407, "gdt:无模板广告"));
            return;
        }
        // A fresh list replaces the old one, so bidding, events and destroy only see views from
        // this load.
        resultViewList = new ArrayList<>();
        if(getAdSource().isC2SBidAd) {
            // The C2S price is taken from the first view's ECPM only.
            getAdSource().price = list.get(0).getECPM();
        }

        for(NativeExpressADView nativeExpressADView : list){
            if(getAdSource().isSDKBidAd){
                // SDK bid sources report their configured bid floor to each view.
                int ratio = getAdSource().bidfloor;
                nativeExpressADView.setBidECPM(ratio);
            }
            // Only views whose bound data has pattern type 2 get the media listener.
            if(nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                nativeExpressADView.setMediaListener(mediaListener);
            }
            // Each view is rendered and added before the whole list is reported; the render
            // callbacks below only log.
            nativeExpressADView.render();
            resultViewList.add(nativeExpressADView);

        }
        onLoadedEvent(resultViewList);
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderFail");

    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onRenderSuccess");

    }

    @Override
    public void onADExposure(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADExposure");
        // The shown view's position is looked up in resultViewList by identity and equality
        // through indexOf.
        onShowEvent(resultViewList.indexOf(adView));
    }

    @Override
    public void onADClicked(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClicked");
        onClickedEvent(resultViewList.indexOf(adView));
    }

    @Override
    public void onADClosed(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADClosed");
        // Unlike show and click, close passes the view itself rather than its index.
        onClosedEvent(adView);
    }

    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADLeftApplication");

    }

    public void onADOpenOverlay(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADOpenOverlay");

    }

    public void onADCloseOverlay(NativeExpressADView adView) {
        LogcatUtil.d("YdSDK-GDT-Template", "onADCloseOverlay");

    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK's own error code and message are wrapped under code 20412.
        disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void destroy() {
        super.destroy();
        // When isCache() is true, the views are kept and not destroyed, and the list is not
        // cleared.
        if(resultViewList != null && !isCache()){
            for(View view : resultViewList){
                if(view instanceof NativeExpressADView) {
                    ((NativeExpressADView) view).destroy();
                }
            }
            resultViewList.clear();
        }
    }

    /**
     * Logs video lifecycle callbacks only; it is attached just to pattern type 2 views in
     * onADLoaded.
     */
    private final NativeExpressMediaListener mediaListener = new NativeExpressMediaListener() {
        @Override
        public void onVideoInit(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoInit");
        }

        @Override
        public void onVideoLoading(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoLoading");
        }

        @Override
        public void onVideoCached(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoCached");
        }

        @Override
        public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {
            Log.i(TAG, "onVideoReady");
        }

        @Override
        public void onVideoStart(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoStart");
        }

        @Override
        public void onVideoPause(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPause:");
        }

        @Override
        public void onVideoComplete(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoComplete:");
        }

        @Override
        public void onVideoError(NativeExpressADView nativeExpressADView, AdError error) {
            Log.i(TAG, "onVideoError");
        }

        @Override
        public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageOpen");
        }

        @Override
        public void onVideoPageClose(NativeExpressADView nativeExpressADView) {
            Log.i(TAG, "onVideoPageClose");
        }
    };

    @Override
    public AdMaterialData getAdMaterialData() {
        // Builds material data from the first non-null stored view, parsed with fixed key
        // arguments.
        return GDTManagerHolder.parseAdMaterialData(Check.findFirstNonNull(resultViewList), "f", "b", "L");
    }
}

/*
 * Wraps a mixed native NativeAd as a TopOn CustomNativeAd. The constructor copies the ad material
 * into the base class fields, connects the NativeAd event listener to TopOn's notify* calls, and
 * creates a NativeAdView container. prepare renders the ad into that container and calls
 * NativeAd.prepare. It uses the Activity from the given view, or else the constructor context; if
 * neither is an Activity, nothing is rendered.
 */
package com.yd.saas.s2s.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeEventListener;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.List;

public class FLTopOnMixNativeAd extends CustomNativeAd {
    private final static String TAG = CommConstant.getClassTag("FL", FLTopOnInterstitialAdapter.class);
    /**
     * Container created once in setAdData; prepare renders into it and getCustomAdContainer
     * returns it to TopOn.
     */
    private NativeAdView nativeAdView;
    private NativeAd mNativeAd;
    private Context mContext;
    /**
     * nativeAd must be non-null, because setAdData dereferences it at once; the later null checks
     * never apply to an instance built here.
     */
    public FLTopOnMixNativeAd(Context context, NativeAd nativeAd) {
        mContext = context;
        mNativeAd = nativeAd;
        setAdData();
    }

    @Override
    public void clear(View view) {
        super.clear(view);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public Bitmap getAdLogo() {
        if(mNativeAd != null){
            // The logo comes from the ad material; the base implementation is used only when no
            // NativeAd is held.
            return mNativeAd.getAdMaterial().getAdLogo();
        }
        return super.getAdLogo();
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        return nativeAdView;
    }

    @Override
    public View getAdMediaView(Object... object) {
        if(mNativeAd != null){
            return mNativeAd.getAdMaterial().getAdMediaView();
        }
        return super.getAdMediaView(object);
    }

    @Override
    public boolean isNativeExpress() {
        // Unlike the other overrides, this has no null check on mNativeAd.
        return mNativeAd.isNativeExpress();
    }

    @Override
    public void prepare(View view, ATNativePrepareInfo atNativePrepareInfo) {
        if(mNativeAd == null)
            return;
        // Express ads render themselves, so the host view is passed as null and no close, CTA or
        // click views are set.
        if(isNativeExpress()){
            // The view's own context is preferred as the Activity, with the constructor context as
            // the fallback.
            if(view != null && view.getContext() instanceof Activity) {
                mNativeAd.renderAdContainer(nativeAdView, null);
                NativePrepareInfo info = new NativePrepareInfo();
                info.setActivity((Activity) view.getContext());
                mNativeAd.prepare(info);
                return;
            }
            if(!(mContext instanceof  Activity))
                return;
            mNativeAd.renderAdContainer(nativeAdView, null);
            NativePrepareInfo info = new NativePrepareInfo();
            info.setActivity((Activity) mContext);
            mNativeAd.prepare(info);
            return;
        }
        if(view != null && view.getContext() instanceof Activity) {
            // Self-rendered ads put the host view inside the container and register TopOn's close,
            // CTA and click views.
            mNativeAd.renderAdContainer(nativeAdView, view);
            NativePrepareInfo info = new NativePrepareInfo();
            info.setActivity((Activity) view.getContext());
            info.setCloseView(atNativePrepareInfo.getCloseView());

            // toArray is called directly, so TopOn's click view list must be non-null.
            List<View> clickViewList = atNativePrepareInfo.getClickViewList();
            info.setCtaView(atNativePrepareInfo.getCtaView());
            info.setClickView(clickViewList.toArray(new View[]{}));

            mNativeAd.prepare(info);
            return;
        }
        if(!(mContext instanceof  Activity))
            return;
        mNativeAd.renderAdContainer(nativeAdView, view);
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity((Activity) mContext);
        info.setCloseView(atNativePrepareInfo.getCloseView());

        List<View> clickViewList = atNativePrepareInfo.getClickViewList();
        info.setCtaView(atNativePrepareInfo.getCtaView());
        info.setClickView(clickViewList.toArray(new View[]{}));

        mNativeAd.prepare(info);
    }

    @Override
    public void registerDownloadConfirmListener() {
        super.registerDownloadConfirmListener();
    }


    /**
     * Calling this again refreshes the fields and replaces the event listener, but keeps the
     * existing container.
     */
    public void setAdData(){
        setTitle(mNativeAd.getAdMaterial().getTitle());
        setDescriptionText(mNativeAd.getAdMaterial().getDescription());
        setIconImageUrl(mNativeAd.getAdMaterial().getIconUrl());
        setMainImageUrl(mNativeAd.getAdMaterial().getMainImageUrl());
        setImageUrlList(mNativeAd.getAdMaterial().getImageUrlList());
        setCallToActionText(mNativeAd.getAdMaterial().getCallToAction());
        setVideoUrl(mNativeAd.getAdMaterial().getVideoUrl());
        setVideoDuration(mNativeAd.getAdMaterial().getVideoDuration());
        mNativeAd.setNativeEventListener(new NativeEventListener() {
            @Override
            public void onAdClicked(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdClicked");
                notifyAdClicked();
            }

            @Override
            public void onAdClose(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdClose");
                // A close from the ad is reported to TopOn as a dislike click.
                notifyAdDislikeClick();
            }

            @Override
            public void onAdFailed(NativeAdView view, YdError error) {
                // Failures after load are only logged; TopOn is not notified.
                LogcatUtil.d(TAG, "onAdFailed");
            }

            @Override
            public void onAdImpressed(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdImpressed");
                notifyAdImpression();
            }

            @Override
            public void onAdVideoEnd(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdVideoEnd");
                notifyAdVideoEnd();
            }

            @Override
            public void onAdVideoProgress(NativeAdView view, long ms) {

            }

            @Override
            public void onAdVideoStart(NativeAdView view) {
                LogcatUtil.d(TAG, "onAdVideoStart");
                notifyAdVideoStart();
            }
        });

        if(nativeAdView == null){
            nativeAdView = new NativeAdView(mContext);
        }
    }


}

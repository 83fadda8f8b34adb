/*
 * Requests one ad from the own ad server for the source, keeps the server's price when it gives
 * one, and wraps the ad as an S2SNative through handleAd; a failed request goes to onAdFailed.
 * adInfoToNativeMaterial maps an AdInfoPoJo and an optional video view onto the NativeMaterial
 * shape the mediation reads. It falls back to other values where creative parts are missing.
 */
package com.yd.saas.s2s.mixNative;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.annotation.MixNativeLoad;
import com.yd.saas.base.type.AdvertiserID;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CacheListener;
import com.yd.saas.s2s.sdk.helper.OnYqAdListener;
import com.yd.saas.s2s.sdk.helper.S2sRequestHelper;
import com.yd.saas.s2s.sdk.util.S2SVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation's own ad (advertiser 5, also the fallback for an advertiser without an adapter):
 * asks the own ad server for one ad of the source and hands it on as an S2SNative.
 */
@Advertiser(value = AdvertiserID.S2S)
public class S2SMixNativeHandler extends MixNativeHandler implements CacheListener {

    /**
     * Nothing to set up here; each load builds its own request.
     */
    @Override
    public void init() {
    }

    @MixNativeLoad
    protected void handle() {
        // A count of 1 is asked for, and only the first ad of the answer is used.
        S2sRequestHelper.getInstance().requestAd(1, getAdSource(), new OnYqAdListener() {
            @Override
            public void onNativeAdReceived(List<AdInfoPoJo> list) {
                // The request helper calls this only with a non-empty list, so index 0 always
                // exists.
                AdInfoPoJo adInfo = list.get(0);
                // A price of zero or less leaves the source's configured price in place.
                getAdSource().price = adInfo.price > 0 ? adInfo.price : getAdSource().price;
                handleAd(adInfo, ad -> new S2SNative(getContext(), ad, getAdSource(), S2SMixNativeHandler.this));
            }

            @Override
            public void onAdFailed(YdError error) {
                S2SMixNativeHandler.this.onAdFailed(error);
            }
        });
    }

    public static NativeMaterial adInfoToNativeMaterial(AdInfoPoJo adInfo, S2SVideoView mediaView) {
        AdInfoPoJo.Creative creative = adInfo.creative;
        // Built once, when the material is made; getMainImageUrl and getImageUrlList both read
        // this same list.
        List<String> images = new ArrayList<>();
        if (creative != null && creative.imgs != null) {
            for (AdInfoPoJo.Img img : creative.imgs) {
                images.add(img.url);
            }
        }
        // The single img_url is used only when the creative gave no images, so the list holds one
        // entry at most from this step.
        if (images.isEmpty() && !TextUtils.isEmpty(adInfo.img_url)) {
            images.add(adInfo.img_url);
        }
        return new NativeMaterial() {
            @Override
            public int getAdType() {
                // 3 when a video view is given, otherwise 1.
                return mediaView != null ? 3 : 1;
            }

            @Override
            public String getTitle() {
                return adInfo.title;
            }

            @Override
            public String getDescription() {
                return adInfo.description;
            }

            @Override
            public String getCallToAction() {
                // An empty button text counts as none and gives null.
                return creative != null && !TextUtils.isEmpty(creative.button) ? creative.button : null;
            }

            @Override
            public String getMainImageUrl() {
                // Null when neither creative images nor img_url exist.
                return images.isEmpty() ? null : images.get(0);
            }

            @Override
            public List<String> getImageUrlList() {
                return images;
            }

            @Override
            public View getAdMediaView() {
                return mediaView;
            }

            @Override
            public Bitmap getAdLogo() {
                return null;
            }

            @Override
            public String getAdLogoUrl() {
                return adInfo.ad_logo;
            }

            @Override
            public String getIconUrl() {
                return adInfo.logo_icon;
            }

            @Override
            public Size getSize() {
                return new Size(adInfo.width, adInfo.height);
            }

            @Override
            public boolean isNativeAppAd() {
                return adInfo.isAppAd();
            }

            @Override
            public String getVideoUrl() {
                return adInfo.video_url;
            }

            @Override
            public double getVideoDuration() {
                // 0 when the creative has no video part.
                return creative != null && creative.video != null ? creative.video.duration : 0;
            }
        };
    }
}

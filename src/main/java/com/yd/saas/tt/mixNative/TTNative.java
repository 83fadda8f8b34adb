/*
 * Wraps one openadsdk TTNativeAd for the SDK's native ad base class. The constructor installs one
 * of two listeners: an express render listener for GroMore express ads, or a video listener for
 * feed ads. Both listeners turn SDK callbacks into the base class's click, impression, failure and
 * video events. render() then either asks the SDK to draw the express ad or registers the host's
 * views for interaction, sometimes adding a shake tip view first. createNativeMaterial and
 * getCustomizeVideo expose text, images, app info and video reporting from the wrapped ad, and the
 * bidding and material methods delegate to TTAdManagerHolder and CsjUtils.
 */
package com.yd.saas.tt.mixNative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdAppInfo;
import com.yd.saas.api.mixNative.NativeCustomizeVideo;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.AdAppInfo;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.widget.ShakeView;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.Check;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.R;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TTNative extends BaseNativeAd<TTNativeAd> implements C2SBiddingECPM, BiddingResult, AdMaterial, ActionView {
    private static final String TAG = CommConstant.getClassTag("TT", NativeAd.class);
    /**
     * Set by bindActionView and read by render: once any action view type has been bound, render
     * no longer adds its own shake tip, so the order of these two calls changes what is shown.
     */
    private Type mType;
    /**
     * Holds the last view returned by the material's getAdMediaView; it is written there on every
     * call.
     */
    private View mediaView;
    /**
     * Assigned in the constructor before initListener runs, because isNativeExpress reads it to
     * pick the listener.
     */
    private final boolean isGromore;
    /**
     * Optional; while it is null, render adds no shake tip and bindActionView returns null for
     * every type.
     */
    private AdSource mAdSource;
    /**
     * Views handed to registerViewForInteraction; render may append the shake tip view to them.
     */
    private List<View> clickViews;
    /**
     * Cache for getCustomizeVideo, filled only when a bridge is successfully built.
     */
    private NativeCustomizeVideo mNativeCustomizeVideo;

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TTNative setAdSource(AdSource adSource) {
        this.mAdSource = adSource;
        return this;
    }

    /**
     * initListener must run after isGromore is set, or isNativeExpress would see false and the
     * express listener would never be installed.
     */
    public TTNative(Context context, boolean isGromore, TTNativeAd ad) {
        super(context, ad);
        this.isGromore = isGromore;
        initListener(ad);
    }

    @Override
    public boolean isNativeExpress() {
        // True only on the GroMore path when the mediation manager reports an express ad; an
        // absent ad or manager yields false through the Optional chain.
        return isGromore && getNativeAdOpt().map(TTNativeAd::getMediationManager)
                .map(MediationNativeManager::isExpress).orElse(false);
    }


    /**
     * Express ads report click, impression and render failure through the express listener, while
     * self-rendered feed ads only get video callbacks here; their clicks and impressions come from
     * the interaction listener registered in render. An ad that is neither express nor a TTFeedAd
     * gets no listener at this stage.
     */
    private void initListener(TTNativeAd ad) {
        if (isNativeExpress()) {
            ad.setExpressRenderListener(new MediationExpressRenderListener() {
                @Override
                public void onRenderSuccess(View view, float width, float height, boolean isExpress) {
                    LogcatUtil.d(TAG, "onRenderSuccess");
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    String message = String.format(Locale.getDefault(), "onRenderFail, code:%d,msg:%s", code, msg);
                    LogcatUtil.e(TAG, message);
                    // A render failure is surfaced as an ad failure carrying the SDK's code and
                    // message.
                    onAdFailedEvent(YdError.create(code, msg));
                }

                @Override
                public void onAdClick() {
                    LogcatUtil.d(TAG, "onAdClick");
                    onAdClickedEvent();
                }

                @Override
                public void onAdShow() {
                    LogcatUtil.d(TAG, "onAdShow");
                    onAdImpressedEvent();
                }
            });
        } else if (ad instanceof TTFeedAd) {
            ((TTFeedAd) ad).setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                    LogcatUtil.d(TAG, "onVideoLoad");
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    String msg = String.format(Locale.getDefault(), "onVideoError, errorCode:%d,extraCode:%d", errorCode, extraCode);
                    LogcatUtil.d(TAG, msg);
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {
                    LogcatUtil.d(TAG, "onVideoAdStartPlay");
                    onAdVideoStartEvent();
                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {
                    LogcatUtil.d(TAG, "onVideoAdPaused");
                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {
                    LogcatUtil.d(TAG, "onVideoAdContinuePlay");
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    // Only the current position is forwarded; the duration argument is dropped.
                    onAdVideoProgress(current);
                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {
                    LogcatUtil.d(TAG, "onVideoAdComplete");
                    onAdVideoEndEvent();
                }
            });
        }
    }

    @Override
    protected void render(TTNativeAd ad, NativePrepareInfo prepareInfo) {
        // Rendering needs a live Activity both for the dislike dialog and for interaction
        // registration, so a null or finishing one fails the ad instead.
        Activity activity = prepareInfo.getActivity();
        if (activity == null || activity.isFinishing()) {
            LogcatUtil.e(TAG, "Activity is inactive or null.");
            onAdFailedEvent(YdError.create(20404, "Activity is inactive or null."));
            return;
        }
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String message, boolean b) {
                // Any dislike selection is treated as the user closing the ad.
                onAdCloseEvent();
            }

            @Override
            public void onCancel() {

            }
        });
        if (isNativeExpress()) {
            // The express path draws through the SDK; its outcome arrives in the express render
            // listener set up by initListener.
            ad.render();
        } else {
            clickViews = prepareInfo.getClickViewList();
            List<View> ctaList = prepareInfo.getCtaViewList();
            // The shake tip is added only when the ad source asks for it, no action view type was
            // bound earlier, and the device has an accelerometer.
            if (mAdSource != null && mAdSource.needShowShakeTips() &&
                    mType == null && DeviceUtil.deviceHasAccelerometerSensor) {//摇一摇提示,在后面添加shakeView
                View tiltView = getShakeTipsView();
                if (clickViews == null) {
                    // A null list from the prepare info is replaced so the tip view can still be
                    // registered as clickable.
                    clickViews = new ArrayList<>();
                }
                // Adding the tip to the click views makes a tap on it count as an ad click.
                clickViews.add(tiltView);
                ((ShakeView) tiltView.findViewById(R.id.yd_shark_view)).setCallback(true);
                FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParms.gravity = Gravity.CENTER;
                // The tip is centred over the native ad container with its natural size.
                getNativeAdView().addView(tiltView, layoutParms);
            }

            // Both the generic click and the creative click callbacks are counted as one click
            // event each, and the show callback counts as the impression.
            ad.registerViewForInteraction(activity, getNativeAdView(), clickViews, ctaList, null
                    , new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            LogcatUtil.d(TAG, "onAdClicked");
                            onAdClickedEvent();
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            LogcatUtil.d(TAG, "onAdCreativeClick");
                            onAdClickedEvent();
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            LogcatUtil.d(TAG, "onAdShow");
                            onAdImpressedEvent();
                        }
                    }, new MediationViewBinder.Builder(0)
                            .build());
        }
    }

    @Override
    protected void init(TTNativeAd ad) {

    }

    /**
     * Returns the cached bridge when present; otherwise it returns null for a missing ad, an
     * express ad, a non-feed ad, a missing SDK custom video, a material type other than 3, or an
     * empty video URL. Null results are not cached, so each later call repeats these checks.
     */
    @Override
    public NativeCustomizeVideo getCustomizeVideo() {
        if (mNativeCustomizeVideo != null) {
            return mNativeCustomizeVideo;
        }
        TTNativeAd nativeAd = getNativeAd();
        if (nativeAd == null) {
            LogcatUtil.d(TAG, "ttNativeAd is null");
            return null;
        }
        if (isNativeExpress()) {
            LogcatUtil.d(TAG, "is native express");
            return null;
        }
        if (nativeAd instanceof TTFeedAd) {
            final TTFeedAd.CustomizeVideo customizeVideo = ((TTFeedAd) nativeAd).getCustomVideo();
            if (customizeVideo == null) {
                LogcatUtil.d(TAG, "customizeVideo is null");
                return null;
            }
            NativeMaterial adMaterial = getAdMaterial();
            // The material maps the image mode to type 3 for video, as the log line states; other
            // types cannot be reported as custom video.
            if (adMaterial.getAdType() != 3) {
                LogcatUtil.d(TAG, "ad material type isn't video:" + adMaterial.getAdType());
                return null;
            }
            if (TextUtils.isEmpty(customizeVideo.getVideoUrl())) {
                LogcatUtil.d(TAG, "VideoUrl is empty");
                return null;
            }
            // Calls are passed one to one to the SDK's CustomizeVideo wherever it has a matching
            // report method.
            mNativeCustomizeVideo = new NativeCustomizeVideo() {

                @Override
                public void reportVideoFirst() {
                }

                @Override
                public void reportVideoStart(long position) {
                }

                @Override
                public void reportVideoStart() {
                    customizeVideo.reportVideoStart();
                }

                @Override
                public void reportVideoPause(long position) {
                    customizeVideo.reportVideoPause(position);
                }

                @Override
                public void reportVideoContinue(long position) {
                    customizeVideo.reportVideoContinue(position);
                }

                @Override
                public void reportVideomMidpoint() {
                }

                @Override
                public void reportVideoThird() {
                }

                @Override
                public void reportVideoFinish() {
                    customizeVideo.reportVideoFinish();
                }

                @Override
                public void reportVideoBreak(long position) {
                    customizeVideo.reportVideoBreak(position);
                }

                @Override
                public void reportVideoAutoStart() {
                    customizeVideo.reportVideoAutoStart();
                }

                @Override
                public void reportVideoStartError(int errorCode, int extraCode) {
                    customizeVideo.reportVideoStartError(errorCode, extraCode);
                }

                @Override
                public void reportVideoError(long position, int errorCode, int extraCode) {
                    customizeVideo.reportVideoError(position, errorCode, extraCode);
                }

                @Override
                public String getVideoUrl() {
                    return customizeVideo.getVideoUrl();
                }
            };
            LogcatUtil.d(TAG, "return CustomizeVideo");
            return mNativeCustomizeVideo;
        }
        LogcatUtil.d(TAG, "ttNativeAd isn't TTFeedAd");
        return null;
    }

    @Override
    protected NativeMaterial createNativeMaterial(TTNativeAd nativeAd) {
        // Builds the material view of the wrapped ad; fields such as the logo bitmap, image URLs
        // and app info are computed on first use and cached inside this object.
        return new NativeMaterial() {

            Bitmap adlogo;

            @Override
            public Size getSize() {
                // Size is reported as 0 by 0 for this ad source.
                return new Size(0, 0);
            }

            @Override
            public int getAdType() {
                // The SDK image mode is converted to the shared ad type codes by
                // TTMixNativeHandler.
                return TTMixNativeHandler.formatTTAdType(nativeAd.getImageMode());
            }

            @Override
            public boolean isNativeAppAd() {
                // Interaction type 4 is the only value treated as an app ad.
                return nativeAd.getInteractionType() == 4;
            }

            @Override
            public String getMainImageUrl() {
                // Type 3 uses the video cover URL, falling back to "" when the cover is missing.
                // Types 1 and 2 return the first non-empty entry of the image list; for example, a
                // list of "a" then "b" yields "a". Any other type returns "".
                int adType = getAdType();
                if (adType == 3) {
                    return getNativeAdOpt().map(TTNativeAd::getVideoCoverImage)
                            .map(TTImage::getImageUrl).orElse("");
                } else if (adType == 1
                        || adType == 2) {
                    List<String> imageUrlList = getImageUrlList();
                    if (imageUrlList != null && !imageUrlList.isEmpty()) {
                        for (String url : imageUrlList) {
                            if (!TextUtils.isEmpty(url)) {
                                return url;
                            }
                        }
                    }
                }
                return "";
            }

            @Override
            public String getTitle() {
                return nativeAd.getTitle();
            }

            @Override
            public String getDescription() {
                return nativeAd.getDescription();
            }

            @Override
            public String getIconUrl() {
                return Check.checkNull(nativeAd.getIcon(), TTImage::getImageUrl);
            }

            @Override
            public View getAdMediaView() {
                // Each call asks the SDK for the view again and overwrites the mediaView field.
                mediaView = nativeAd.getAdView();
                return mediaView;
            }

            @Override
            public String getAdLogoUrl() {
                return null;
            }

            @Override
            public Bitmap getAdLogo() {
                // The bundled logo is decoded once per material object and reused afterwards.
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_tt_logo);
                }
                return adlogo;
            }


            @Override
            public Bitmap getAdLogoBitmap() {
                // Unlike getAdLogo, this returns the logo bitmap supplied by the SDK itself.
                return nativeAd.getAdLogo();
            }

            private List<String> imgUrls;

            @Override
            public List<String> getImageUrlList() {
                // Builds a list of the non-empty image URLs. If the SDK list is null or holds no
                // usable URL, the result is null rather than an empty list. Because the cache
                // check is for null, that case is rebuilt on every call.
                if (imgUrls == null) {
                    imgUrls = (List<String>) Optional.ofNullable(nativeAd.getImageList()).map(list -> {
                        List<String> arrayList = null;
                        for (TTImage ttImage : list) {
                            if (!TextUtils.isEmpty(ttImage.getImageUrl())) {
                                if (arrayList == null) {
                                    arrayList = new ArrayList<>();
                                }
                                arrayList.add(ttImage.getImageUrl());
                            }
                        }
                        return arrayList;
                    }).orElse(null);
                }
                return imgUrls;
            }

            @Override
            public String getCallToAction() {
                return nativeAd.getButtonText();
            }

            @Override
            public String getVideoUrl() {
                return null;
            }

            @Override
            public double getVideoDuration() {
                if (nativeAd instanceof TTFeedAd) {
                    // The SDK duration is scaled by 1000; for example, 15.5 becomes 15500.0.
                    return (((TTFeedAd) nativeAd).getVideoDuration() * 1000.0);
                }
                // Ads that are not feed ads report no duration.
                return 0;
            }

            private NativeAdAppInfo mAppInfo;

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // Compliance info is checked before the cache, so a null value returns null even
                // when an earlier call built the app info.
                ComplianceInfo info = nativeAd.getComplianceInfo();
                if (info == null) {
                    return null;
                }
                if (mAppInfo == null) {
                    // The wrapper reads from the compliance object that was captured when it was
                    // first built, so later calls return that same wrapper.
                    mAppInfo = new AdAppInfo() {

                        @Override
                        public String getAppName() {
                            return info.getAppName();
                        }

                        @Override
                        public String getPublisher() {
                            return info.getDeveloperName();
                        }

                        @Override
                        public String getAppVersion() {
                            return info.getAppVersion();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return info.getPrivacyUrl();
                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return info.getPermissionUrl();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return info.getFunctionDescUrl();
                        }
                    };
                }
                return mAppInfo;
            }
        };

    }

    @Override
    public void destroy() {
        // The base class is torn down before the SDK ad is released; an absent ad skips the SDK
        // call.
        super.destroy();
        getNativeAdOpt().ifPresent(TTNativeAd::destroy);
    }

    @Override
    public View bindActionView(ActionView.Type type) {
        // Recorded even when no view is produced, which still stops render from adding its own
        // shake tip.
        mType = type;
        View moveView = null;
        // Views are chosen by hotspot_type: value 2 gives a shake view for several layout types,
        // value 1 gives a tips view for Spread, and value 6 gives an area shake view for Spread.
        // Any other combination returns null.
        if (mAdSource != null && mAdSource.isHotSpot()) {
            if (mAdSource.hotspot_type == 2 && DeviceUtil.deviceHasAccelerometerSensor) {
                if (type == ActionView.Type.Spread) {

                    moveView = getSpreadShakesView();
                    if (moveView != null) {//贴在按钮位置
                        // The Spread shake view is fixed at 280 by 80 dp and pinned to the bottom
                        // centre.
                        int width = DeviceUtil.dip2px(280.0F);
                        int height = DeviceUtil.dip2px(80.0F);
                        FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(
                                width, height);
                        layoutParms.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        // The margin is three times the pixel size of 10 dp, so on a density of
                        // 2.0 it is 20 × 3 = 60 px.
                        int bottomMargin = DeviceUtil.dip2px(10.0F) * 3;
                        layoutParms.setMargins(0, 0, 0, bottomMargin);
                        moveView.setLayoutParams(layoutParms);
                    }

                } else if (type == ActionView.Type.Interstitial) {
                    moveView = getInterstitalShakesView();
                } else if (type == ActionView.Type.Template || type == Type.Banner) {
                    moveView = getTemplateShakesView();
                }
                if (moveView != null) {
                    ShakeView shakeView = (ShakeView) moveView.findViewById(R.id.yd_shake_view);
                    if (shakeView != null) {
                        // Enabling the shake callback makes a shake on this view act on the ad.
                        shakeView.setCallback(true);
                    }
                }
            } else if (mAdSource.hotspot_type == 1 && type == ActionView.Type.Spread) {
                moveView = getTipsView(mAdSource.scale_type);
            } else if (mAdSource.hotspot_type == 6 && type == ActionView.Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                moveView = getAreaShakesView();
                if (moveView != null) {
                // Height depends on scale_type: 1 gives 300 dp, 2 gives 450 dp, and any other
                // value keeps 150 dp. The view spans the full width at the bottom.
                int height = DeviceUtil.dip2px(150.0F);
                if (mAdSource.scale_type == 1) {
                    //300dp
                    height = DeviceUtil.dip2px(300.0F);
                } else if (mAdSource.scale_type == 2) {
                    height = DeviceUtil.dip2px(450.0F);
                }
                FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                layoutParms.gravity = Gravity.BOTTOM;
                layoutParms.setMargins(0, 0, 0, 0);
                moveView.setLayoutParams(layoutParms);
                    ShakeView shakeView = (ShakeView) moveView.findViewById(R.id.yd_shake_view);
                    if (shakeView != null) {
                        shakeView.setCallback(true);
                    }
                }
            }
        }
        return moveView;
    }

    @Override
    public int getC2SBiddingECPM() {
        // Only the GroMore path reads a price from the mediation manager. The chain sits in a try
        // block, so a null manager, null best-eCPM or an unparsable string falls back to the
        // cached best price instead of throwing. The value is cut to int: "12.9" becomes 12.
        if (isGromore) {
            int price = 0;
            try {
                price = CsjUtils.getBestEcpm(getNativeAd().getMediationManager());
                if (price <= 0) {
                    price = (int) CsjUtils.getBestPriceInCacheNew(getNativeAd());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return price;
        }
        // Outside GroMore, the price is parsed from the ad's media extra info, and an absent ad
        // yields 0.
        return getNativeAdOpt().map(nativeAd -> TTAdManagerHolder.getTTC2SBidECPM(nativeAd.getMediaExtraInfo()))
                .orElse(0);
    }

    @Override
    public void biddingResult(boolean isWin, int winnerPrice, int loseReason, int priceType) {
        // The win or loss result is forwarded to a binder created for this ad; nothing is sent
        // when the ad is absent.
        getNativeAdOpt().ifPresent(nativeAd -> TTAdManagerHolder.bindTTbiddingResult(nativeAd).biddingResult(isWin, winnerPrice, loseReason, priceType));
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Express ads are parsed from their rendered ad view, which may be null, while
        // self-rendered ads are parsed from the ad object itself.
        if (isNativeExpress()) {
            return TTAdManagerHolder.parseAdObjectMaterialData(getNativeAdOpt().
                    map(TTNativeAd::getAdView).orElse(null));
        }
        return TTAdManagerHolder.parseAdMaterialData(getNativeAd(), true);
    }
}

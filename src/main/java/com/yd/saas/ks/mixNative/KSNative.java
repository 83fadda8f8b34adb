/*
 * Adapts a KsNativeAd to the shared native-ad base class. init attaches a video listener, and
 * render registers the host's click and call-to-action views, plus an optional shake-tips view,
 * for interaction; the SDK callbacks are forwarded as click, impression and video events.
 * createNativeMaterial exposes the ad's text, images, video view, logos and app details through a
 * material object that caches some values on first use. bindActionView builds extra shake or tips
 * views from the ad source's hotspot settings and records the requested type, which render later
 * checks. Bidding support reads the ad's eCPM and reports wins or losses back to the SDK.
 */
package com.yd.saas.ks.mixNative;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.api.mixNative.NativeAdAppInfo;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.AdAppInfo;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.widget.ShakeView;
import com.yd.saas.base.widget.WinAdInfo;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Optional;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.R;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KSNative extends BaseNativeAd<KsNativeAd> implements BiddingResult, C2SBiddingECPM, AdMaterial, ActionView
 {
    private static final String TAG = CommConstant.getClassTag("KS", KSNative.class);
    /**
     * Video view built on the first getAdMediaView call and shared by every material created from
     * this wrapper; onDetachedVideo clears it so the next request builds a fresh one.
     */
    private View mediaView;
    private List<View> clickViews;
    /**
     * Ad source settings from setAdSource; while this is null, render adds no shake tips and
     * bindActionView returns null.
     */
    private AdSource mAdSource;

    public KSNative(Context context, KsNativeAd nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Returns this so the call can be chained after construction; it must run before render or
     * bindActionView for their hotspot rules to apply.
     */
    public KSNative setAdSource(AdSource adSource) {
        mAdSource = adSource;
        return this;
    }

    @Override
    protected void init(KsNativeAd ad) {
        // Only start and completion reach the base class as events; playback errors are logged
        // with both codes, and pause, ready and resume are ignored.
        ad.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {

            @Override
            public void onVideoPlayStart() {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoPlayComplete() {
                onAdVideoEndEvent();
            }

            @Override
            public void onVideoPlayError(int errorCode, int extraCode) {
                String errorMsg = String.format(Locale.getDefault(), "onVideoPlayError, errorCode:%d,extraCode:%d", errorCode, extraCode);
                LogcatUtil.d(TAG, errorMsg);
            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayReady() {

            }

            @Override
            public void onVideoPlayResume() {
            }
        });
    }

    @Override
    protected void render(final KsNativeAd nativeAd, NativePrepareInfo nativePrepareInfo) {
        // A missing or finishing activity fails the ad with code 20404 and returns before any view
        // is registered, so no click or impression callbacks will follow.
        final Activity activity = nativePrepareInfo.getActivity();
        if (activity == null || activity.isFinishing()) {
            LogcatUtil.d(TAG, "Activity is inactive or null.");
            onAdFailedEvent(YdError.create(20404, "Activity is inactive or null."));
            return;
        }
        clickViews = nativePrepareInfo.getClickViewList();
        // Maps each view to its interaction kind, with 1 for plain click views and 2 for
        // call-to-action views.
        Map<View, Integer> map = new HashMap<>();
        //添加点击信息
        if (nativePrepareInfo.getClickViewList() != null) {
            for (View view : nativePrepareInfo.getClickViewList()) {
                map.put(view, 1);
            }
        }
        // CTA views are added after click views, so a view in both lists keeps the value 2 because
        // the later put overwrites the earlier 1.
        if (nativePrepareInfo.getCtaViewList() != null) {
            for (View view : nativePrepareInfo.getCtaViewList()) {
                map.put(view, 2);
            }
        }
        // The generic shake tips view is added only when bindActionView has not been called first;
        // once that method has set mType, any shake view comes from it instead.
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null) {
            if (DeviceUtil.deviceHasAccelerometerSensor) {
                View view = getShakeTipsView();
                // The tips view is also registered as a click view, so touching it counts as an ad
                // click.
                map.put(view, 1);
                //启动摇一摇效果
                ShakeView shakeView = view.findViewById(R.id.yd_shark_view);
                shakeView.setCallback(true);
                //添加上去
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Placed at the center of the native ad container at its own wrap-content size.
                getNativeAdView().addView(view,params);
            }
        }
        // Click and show callbacks become the base class's click and impression events; the
        // download dialog callbacks are left empty.
        nativeAd.registerViewForInteraction(activity, getNativeAdView(), map, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                onAdClickedEvent();
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                onAdImpressedEvent();
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }
        });

    }

    /**
     * Set by bindActionView and null until then, which is what lets render add its own shake tips.
     */
    private ActionView.Type mType;

    //----------额外绑定摇一摇与按钮----------------
    @Override
    public View bindActionView(ActionView.Type type) {
        // Recorded before any checks, so even a call that returns null stops render from adding
        // its shake tips.
        mType = type;
        View view = null;
        // Returns null unless the ad source is a hotspot and its hotspot_type and the requested
        // type match one of the branches below; the shake branches also need an accelerometer.
        if (mAdSource != null && mAdSource.isHotSpot()) {
            if (mAdSource.hotspot_type == 2) { //摇避规则
                if (DeviceUtil.deviceHasAccelerometerSensor) {
                    // The spread shake view is 280 by 80 dp, at the bottom center, lifted by three
                    // times the pixel size of 10 dp.
                    if (type == ActionView.Type.Spread) {
                        view = getSpreadShakesView();
                        if (view != null) {
                            int width = DeviceUtil.dip2px(280);
                            int height = DeviceUtil.dip2px(80);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                             params.setMargins(0, 0, 0, 3 * DeviceUtil.dip2px(10));
                            view.setLayoutParams(params);
                        }
                    } else if (type == ActionView.Type.Interstitial) {
                        view = getInterstitalShakesView();
                    } else if (type == ActionView.Type.Template || type == ActionView.Type.Banner) {
                        view = getTemplateShakesView();
                    }
                    // Turns on the shake callback of the inner ShakeView when the chosen layout
                    // contains one.
                    if(view != null) {
                        ShakeView shakeView = view.findViewById(R.id.yd_shake_view);
                        if (shakeView != null) {
                            shakeView.setCallback(true);
                        }
                    }

                }
            } else if (mAdSource.hotspot_type == 1) { //提示规则
                // Only spread ads get a tips view, with the source's scale_type passed through.
                if (type == ActionView.Type.Spread) {
                    view = getTipsView(mAdSource.scale_type);
                }
            } else if (mAdSource.hotspot_type == 6) { //全区摇规则
                if (type == ActionView.Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                    view = getAreaShakesView();
                    // Height follows scale_type: 1 gives 300 dp, 2 gives 450 dp, and any other
                    // value keeps 150 dp, always at full width along the bottom.
                    int height = DeviceUtil.dip2px(150);
                    if (mAdSource.scale_type == 1) {
                        height = DeviceUtil.dip2px(300);
                    } else if (mAdSource.scale_type == 2) {
                        height = DeviceUtil.dip2px(450);
                    }
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    params.gravity = Gravity.BOTTOM;
                    params.setMargins(0, 0, 0, 0);

                    // The layout params are built first but applied only when a view was returned.
                    if(view != null) {
                        view.setLayoutParams(params);
                        ShakeView shakeView = view.findViewById(R.id.yd_shake_view);
                        if (shakeView != null) {
                            shakeView.setCallback(true);
                        }
                    }
                }
            }
        }
        return view;
    }

    @Override
    protected NativeMaterial createNativeMaterial(final KsNativeAd nativeAd) {
        // The fields below cache values per material object, while the media view lives on the
        // outer wrapper.
        return new NativeMaterial() {
            private List<String> imageUrl;
            Bitmap adlogo;
            Bitmap adlogoNoText;
            private NativeAdAppInfo mAdAppInfo;

            @Override
            public Size getSize() {
                // Always reports a zero size.
                return new Size(0, 0);
            }

            @Override
            public int getAdType() {
                return KSMixNativeHandler.formatAdType(nativeAd.getMaterialType());
            }

            @Override
            public boolean isNativeAppAd() {
                // True only when the SDK's interaction type equals 1.
                return nativeAd.getInteractionType() == 1;
            }

            @Override
            public String getMainImageUrl() {
                // The video cover image supplies the main image; without a cover this returns
                // null.
                return Optional.ofNullable(nativeAd.getVideoCoverImage())
                        .map(KsImage::getImageUrl)
                        .orElse(null);
            }

            @Override
            public List<String> getImageUrlList() {
                // Built once and cached. A null or empty SDK list returns null without caching, so
                // later calls check again. Invalid images are skipped, so a list holding only
                // invalid images caches an empty list.
                if (imageUrl == null) {
                    List<KsImage> imageList = nativeAd.getImageList();
                    if(imageList == null || imageList.isEmpty()) return null;
                    imageUrl = new ArrayList<>();
                    for(KsImage image : imageList){
                        if(image.isValid()){
                            imageUrl.add(image.getImageUrl());
                        }
                    }
                }
                return imageUrl;
            }

            @Override
            public String getTitle() {
                return nativeAd.getProductName();
            }

            @Override
            public String getDescription() {
                return nativeAd.getAdDescription();
            }

            @Override
            public String getIconUrl() {
                return nativeAd.getAppIconUrl();
            }


            @Override
            public View getAdMediaView() {
                // Creates the SDK video view with a default play config once, and again only after
                // onDetachedVideo has cleared it.
                if (mediaView == null) {
                    KsAdVideoPlayConfig config = new KsAdVideoPlayConfig.Builder().build();
                    mediaView = nativeAd.getVideoView(getContext(), config);
                }
                return mediaView;
            }

            @Override
            public String getVideoUrl() {
                return nativeAd.getVideoUrl();
            }

            @Override
            public Bitmap getAdLogo() {
                // Logo bitmaps are decoded from resources on first use and reused afterwards.
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_ks_logo);
                }
                return adlogo;
            }

            @Override
            public Bitmap getAdLogoBitmap() {
                if (adlogoNoText == null) {
                    adlogoNoText = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_ks_no_text_logo);
                }
                return adlogoNoText;
            }

            @Override
            public String getAdLogoUrl() {
                return nativeAd.getAdSourceLogoUrl(1);
            }

            @Override
            public String getCallToAction() {
                return nativeAd.getActionDescription();
            }

            @Override
            public double getVideoDuration() {
                return nativeAd.getVideoDuration();
            }

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // Only the wrapper object is cached; each getter reads its value from the ad at
                // call time.
                if (mAdAppInfo == null) {
                    mAdAppInfo = new AdAppInfo() {
                        @Override
                        public String getAppName() {
                            return nativeAd.getAppName();
                        }

                        @Override
                        public String getPublisher() {
                            return nativeAd.getCorporationName();
                        }

                        @Override
                        public String getAppVersion() {
                            return nativeAd.getAppVersion();
                        }
                        @Override
                        public String getAppPrivacyUrl() {
                            return nativeAd.getAppPrivacyUrl();
                        }
                        @Override
                        public String getAppPermissionUrl() {
                            return nativeAd.getPermissionInfoUrl();
                        }
                        @Override
                        public String getFunctionUrl(){return nativeAd.getIntroductionInfoUrl();}
                    };
                }
                return mAdAppInfo;
            }
        };
    }


    @Override
    public void onDetachedVideo() {
        // Clearing the cached view after the base cleanup forces getAdMediaView to build a new
        // one.
        super.onDetachedVideo();
        mediaView = null;
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    public void biddingResult(boolean isBidding, int ecpm, int loserECPM, int sdkId) {
        // Does nothing when no ad is wrapped. A win passes both prices to the SDK, while a loss
        // builds an exposure-failed report.
        getNativeAdOpt().ifPresent(ad -> {
            if (isBidding) {
                ad.setBidEcpm(ecpm, loserECPM);
            } else {
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = ecpm;
                // sdkId 1, 2 and 6 give a named network with reason 2, sdkId 3 gives reason 1, and
                // any other id reports "other" with reason 3. For example, sdkId 6 with ecpm 500
                // sends winEcpm 500 and adnType 2.
                int KS_LOSS_REASON_HIGH = 1, KS_LOSS_REASON_SAME = 2, KS_LOSS_REASON_OTHER = 3;
                String adn;
                int adnType;
                switch (sdkId) {
                    case 1: //穿山甲
                        adn = "chuanshanjia";
                        adnType = KS_LOSS_REASON_SAME;
                        break;
                    case 2: //广点通
                        adn = "guangdiantong";
                        adnType = KS_LOSS_REASON_SAME;
                        break;
                    case 3:
                        adn = "";
                        adnType = KS_LOSS_REASON_HIGH;
                        break;
                    case 6: //百度
                        adn = "baidu";
                        adnType = KS_LOSS_REASON_SAME;
                        break;
                    default:
                        adn = "other";
                        adnType = KS_LOSS_REASON_OTHER;
                        break;
                }
                reason.adnType = adnType;
                reason.adnName = adn;
                // Winner details are copied only when available; otherwise those report fields
                // stay unset.
                WinAdInfo winAdInfo = getWinAdInfo();
                if (winAdInfo != null) {
                    reason.adUserName = winAdInfo.getAdUserName();
                    reason.adTitle = winAdInfo.getTitle();
                    reason.adRequestId = winAdInfo.getPosId();
                }
                ad.reportAdExposureFailed(2, reason);
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // Returns 0 when no ad is wrapped.
        return getNativeAdOpt()
                .map(KsNativeAd::getECPM)
                .orElse(0);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Parsing of the material data is left to KSAdManagerHolder, fed with the wrapped ad.
        return KSAdManagerHolder.parseAdMaterialData(getNativeAd());
    }
}

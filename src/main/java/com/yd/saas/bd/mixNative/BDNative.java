/*
 * Adapts one Baidu native ad response to the platform's native ad model. The base class supplies
 * the response and lifecycle events, `render` attaches click handling and optional shake tips to
 * the native ad view, and `createNativeMaterial` exposes the ad's text, images, media view and app
 * details. `bindActionView` records the requested action type before rendering so that `render`
 * does not add its own shake tips as well. The bidding methods read the ad's eCPM and send win or
 * loss results back to the Baidu SDK.
 */
package com.yd.saas.bd.mixNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.yd.saas.api.mixNative.NativeAdAppInfo;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.baidu.R;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeType;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.base.widget.ShakeView;
import com.yd.saas.bd.config.BdAdManagerHolder;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.StringUtils;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BDNative extends BaseNativeAd<NativeResponse> implements BiddingResult, C2SBiddingECPM, AdValid, AdMaterial, ActionView {
    private static final String TAG = CommConstant.getClassTag("BD", BDNative.class);
    /**
     * Views that trigger a click; taken from the prepare info in render and may gain the shake
     * tips view.
     */
    private List<View> clickViews;
    private final NativeType mNativeType;
    private AdSource mAdSource;
    /**
     * Stays null until bindActionView runs; a non-null value tells render to skip its own centred
     * shake tips.
     */
    private Type mType;
    /**
     * Cached media view shared with the material's getAdMediaView; cleared in onDetachedVideo so
     * the next request builds a new one.
     */
    private View mediaView;

    protected BDNative(Context context, NativeType type, NativeResponse nativeResponse) {
        super(context, nativeResponse);
        this.mNativeType = type;
    }

    /**
     * Returns this so the call can be chained after construction; bindActionView and render both
     * read the source's hotspot settings.
     */
    public BDNative setAdSource(AdSource adSource) {
        this.mAdSource = adSource;
        return this;
    }

    /**
     * Wires the Baidu response to the native ad view and maps its interaction callbacks to the
     * base class click, impression and failure events.
     */
    @Override
    protected void render(NativeResponse nativeAd, NativePrepareInfo prepareInfo) {
        clickViews = prepareInfo.getClickViewList();
        List<View> cts = prepareInfo.getCtaViewList();
        // Centred shake tips are added only when the source asks for them, no action view was
        // bound first, and the device has an accelerometer.
        if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null && DeviceUtil.deviceHasAccelerometerSensor) {
            //摇一摇区域
            View shakeView = getShakeTipsView();
            // The click list may be null in the prepare info, so a new list is made to let the
            // shake tips view receive clicks.
            if (clickViews == null) {
                clickViews = new ArrayList<>();
            }
            clickViews.add(shakeView);
            ShakeView shake_view = shakeView.findViewById(R.id.yd_shark_view);
            shake_view.setCallback(true);
            // A value of -2 is WRAP_CONTENT, so the tips keep their own size and sit centred over
            // the ad view.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
            params.gravity = Gravity.CENTER;
            getNativeAdView().addView(shakeView, params);
        }
        // Registration has to use the final click list, which may already include the shake tips
        // view added above.
        nativeAd.registerViewForInteraction(getNativeAdView(), clickViews, cts, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                onAdClickedEvent();
            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                onAdImpressedEvent();
            }

            // An exposure failure is logged and reported as error 20412 with the SDK code in the
            // message.
            @Override
            public void onADExposureFailed(int code) {
                String msg = String.format(Locale.getDefault(), "BD Native, onADExposureFailed,code:%s", code);
                LogcatUtil.d(TAG, msg);
                onAdFailedEvent(YdError.create(20412, msg));
            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    /**
     * Builds the overlay that matches the source's hotspot_type and the container type, and
     * returns null when there is no source, no hotspot, or no branch matches.
     */
    @Override
    public View bindActionView(Type type) {
        this.mType = type;
        // The type is stored before this early return, so render skips its own shake tips even
        // when no view is built here.
        if (mAdSource == null || !mAdSource.isHotSpot()) return null;
        View shakeView = null;
        // hotspot_type 2 picks a shake layout by container type; Spread, Interstitial, Template
        // and Banner each have one, and any other type gets null.
        if (mAdSource.hotspot_type == 2 && DeviceUtil.deviceHasAccelerometerSensor) {
            //摇一摇
            if (type == Type.Spread) {
                shakeView = getSpreadShakesView();
                if (shakeView != null) {
                    // On a Spread ad the shake box is 280 by 80 dp, pinned to the bottom centre
                    // with a margin of 3 times 10 dp, so 30 dp above the bottom edge.
                    int width = DeviceUtil.dip2px(280);
                    int height = DeviceUtil.dip2px(80);
                    int bottomMargin = DeviceUtil.dip2px(10) * 3;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                    params.setMargins(0, 0, 0, bottomMargin);
                    shakeView.setLayoutParams(params);
                }
            } else if (type == Type.Interstitial) {
                shakeView = getInterstitalShakesView();
            } else if (type == Type.Template || type == Type.Banner) {
                shakeView = getTemplateShakesView();
            }
            if (shakeView != null) {
                ShakeView shake_view = shakeView.findViewById(R.id.yd_shake_view);
                if (shake_view != null) {
                    shake_view.setCallback(true);
                }
            }
        } else if (mAdSource.hotspot_type == 1 && type == Type.Spread) {
            //跳转提示
            shakeView = getTipsView(mAdSource.scale_type);
        } else if (mAdSource.hotspot_type == 6 && type == Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
            //区域摇一摇
            shakeView = getAreaShakesView();
            // The area shake height depends on scale_type: 1 gives 300 dp, 2 gives 450 dp, and any
            // other value keeps 150 dp.
            int height = DeviceUtil.dip2px(150);
            if (mAdSource.scale_type == 1) {
                height = DeviceUtil.dip2px(300);
            } else if (mAdSource.scale_type == 2) {
                height = DeviceUtil.dip2px(450);
            }
            if (shakeView != null) {
                // A width of -1 is MATCH_PARENT, so the area spans the full width along the bottom
                // edge.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, height);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0, 0, 0, 0);
                shakeView.setLayoutParams(params);
                ShakeView shake_view = shakeView.findViewById(R.id.yd_shake_view);
                if (shake_view != null) {
                    shake_view.setCallback(true);
                }
            }
        }
        return shakeView;
    }

    /**
     * Builds the video view for the native type: Feed uses a muted XNativeView and Draw uses a
     * portrait video view with sound and clickable video. Any other type returns null.
     */
    private View createMediaView(NativeResponse nativeResponse) {
        if (mNativeType == NativeType.Feed) {
            XNativeView nativeView = new XNativeView(getContext());
            nativeView.setNativeItem(nativeResponse);
            // The Feed view reports rendering start and completion as the base video start and end
            // events; errors are only logged.
            nativeView.setVideoMute(true);
            nativeView.setNativeVideoListener(new INativeVideoListener() {
                @Override
                public void onRenderingStart() {
                    onAdVideoStartEvent();
                }

                @Override
                public void onCompletion() {
                    onAdVideoEndEvent();
                }

                @Override
                public void onError() {
                    LogcatUtil.d(TAG, "INativeVideoListener onError");
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onResume() {

                }
            });
            nativeView.render();
            return nativeView;
        } else if (mNativeType == NativeType.Draw) {
            // The Draw view reports playback start and completion as video events and ignores its
            // other callbacks.
            FeedPortraitVideoView feedPortraitVideoView = new FeedPortraitVideoView(getContext());
            feedPortraitVideoView.setAdData(nativeResponse);
            feedPortraitVideoView.setCanClickVideo(true);
            feedPortraitVideoView.setVideoMute(false);
            feedPortraitVideoView.setFeedPortraitListener(new IFeedPortraitListener() {
                @Override
                public void playCompletion() {
                    onAdVideoEndEvent();
                }

                @Override
                public void playRenderingStart() {
                    onAdVideoStartEvent();
                }

                @Override
                public void playError() {

                }

                @Override
                public void playPause() {

                }

                @Override
                public void pauseBtnClick() {

                }

                @Override
                public void playResume() {

                }
            });
            return feedPortraitVideoView;
        }
        // With no media view for other types, getAdMediaView keeps returning null and calls this
        // again on each request.
        return null;
    }

    /**
     * Returns a material that reads most fields straight from the Baidu response and builds costly
     * parts only once per material.
     */
    @Override
    protected NativeMaterial createNativeMaterial(NativeResponse nativeAd) {
        return new NativeMaterial() {
            Bitmap adlogo;
            private NativeAdAppInfo mAdAppInfo;

            @Override
            public Size getSize() {
                return new Size(0, 0);
            }

            @Override
            public int getAdType() {
                // The ad type is worked out by the handler from the material type together with
                // the multi-image and main image URLs.
                return BDMixNativeHandler.formatAdType(nativeAd.getMaterialType(), nativeAd.getMultiPicUrls(), nativeAd.getImageUrl());
            }

            @Override
            public boolean isNativeAppAd() {
                return nativeAd.getAdActionType() == 2;
            }

            @Override
            public String getMainImageUrl() {
                return nativeAd.getImageUrl();
            }

            @Override
            public List<String> getImageUrlList() {
                return nativeAd.getMultiPicUrls();
            }

            @Override
            public String getTitle() {
                return nativeAd.getTitle();
            }

            @Override
            public String getDescription() {
                return nativeAd.getDesc();
            }

            @Override
            public String getIconUrl() {
                return nativeAd.getIconUrl();
            }

            @Override
            public View getAdMediaView() {
                // Reuses the shared mediaView, so repeated calls return the same view until
                // onDetachedVideo clears it.
                if (mediaView == null) {
                    mediaView = createMediaView(nativeAd);
                }
                return mediaView;
            }

            @Override
            public String getVideoUrl() {
                return nativeAd.getVideoUrl();
            }

            @Override
            public Bitmap getAdLogoBitmap() {
                return null;
            }

            @Override
            public Bitmap getAdLogo() {
                // The Baidu logo resource is decoded on first request and kept for later calls on
                // this material.
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_bd_logo);
                }
                return adlogo;
            }

            @Override
            public String getAdLogoUrl() {
                return nativeAd.getBaiduLogoUrl();
            }

            @Override
            public String getCallToAction() {
                return nativeAd.getActButtonString();
            }

            @Override
            public double getVideoDuration() {
                // The SDK duration is multiplied by 1000, so a value of 15 is reported as 15000.
                return nativeAd.getDuration() * 1000;
            }

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // The app info wrapper is created once; its getters read the response each time
                // they are called.
                if (mAdAppInfo == null) {
                    mAdAppInfo = new NativeAdAppInfo() {
                        private ClickEvent permissionClick;
                        private ClickEvent privacyClick;
                        private ClickEvent functionClick;

                        @Override
                        public String getAppName() {
                            return nativeAd.getBrandName();
                        }

                        @Override
                        public String getPublisher() {
                            return nativeAd.getPublisher();
                        }

                        @Override
                        public String getAppVersion() {
                            return nativeAd.getAppVersion();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return nativeAd.getAppPrivacyLink();
                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return nativeAd.getAppPermissionLink();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return nativeAd.getAppFunctionLink();
                        }

                        @Override
                        public ClickEvent getPermissonClick() {
                            // Each click handler is a method reference to the matching response
                            // action, created on first request and then reused.
                            if (permissionClick == null) {
                                permissionClick = nativeAd::permissionClick;
                            }
                            return permissionClick;
                        }

                        @Override
                        public ClickEvent getPrivacyClick() {
                            if (privacyClick == null) {
                                privacyClick = nativeAd::privacyClick;
                            }
                            return privacyClick;
                        }

                        @Override
                        public ClickEvent getFunctionClick() {
                            if (functionClick == null) {
                                functionClick = nativeAd::functionClick;
                            }
                            return functionClick;
                        }
                    };
                }
                return mAdAppInfo;
            }
        };
    }

    /**
     * After the base class detaches the video, the cached view is dropped so the material builds a
     * new one.
     */
    @Override
    public void onDetachedVideo() {
        super.onDetachedVideo();
        mediaView = null;
    }

    /**
     * Sends the bidding result to the Baidu response, if one is present; a win reports the winning
     * ecpm and a loss reports oldPrice with reason "203".
     */
    @Override
    public void biddingResult(boolean isSuccess, int oldPrice, int ecpm, int adnType) {
        getNativeAdOpt().ifPresent(nativeResponse -> {
            // 将平台类型映射为百度竞价回传的 adn 值
            int adn = 10;
            // The platform's adnType is turned into Baidu's adn code, e.g. 4 becomes 8 and 21
            // becomes 6; any unlisted value, such as 5, stays 10.
            switch (adnType) {
                case 1:
                    adn = 1;
                    break;
                case 2:
                    adn = 2;
                    break;
                case 3:
                    adn = 3;
                    break;
                case 4:
                    adn = 8;
                    break;
                case 6:
                    adn = 9;
                    break;
                case 7:
                    adn = 4;
                    break;
                case 9:
                    adn = 5;
                    break;
                case 21:
                    adn = 6;
                    break;
            }
            if (isSuccess) {
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("ecpm", ecpm);
                map.put("adn", adn);
                // The timestamp is in seconds, e.g. 1700000000123 ms becomes 1700000000.
                map.put("ad_time", System.currentTimeMillis() / 1000);
                map.put("bid_t", 3);
                nativeResponse.biddingSuccess(map, (success, arg, arg1) -> LogcatUtil.d(TAG, "onBiddingResult:" + arg));
            } else {
                // A loss uses the same fields as a win, plus a reason, but reports oldPrice in
                // place of ecpm.
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("ecpm", oldPrice);
                map.put("adn", adn);
                map.put("ad_time", System.currentTimeMillis() / 1000);
                map.put("bid_t", 3);
                map.put("reason", "203");
                nativeResponse.biddingFail(map, (success, arg, arg1) -> LogcatUtil.d(TAG, "onBiddingResult:" + arg));
            }
        });
    }

    /**
     * Parses the response's eCPM level string into an int, and returns 0 when there is no
     * response.
     */
    @Override
    public int getC2SBiddingECPM() {
        return getNativeAdOpt().map(nativeResponse -> StringUtils.strToInt(nativeResponse.getECPMLevel())).orElse(0);
    }

    /**
     * Valid only while a response exists and the SDK says it is still available in this context.
     */
    @Override
    public boolean isValid() {
        return getNativeAdOpt().map(nativeResponse -> nativeResponse.isAdAvailable(getContext())).orElse(false);
    }

    /**
     * Material data is parsed from the response by the manager holder using the field names
     * "mAdInstanceInfo" and "ai".
     */
    @Override
    public AdMaterial.AdMaterialData getAdMaterialData() {
        return BdAdManagerHolder.parseAdMaterialData(getNativeAd(), "mAdInstanceInfo", "ai");
    }

    @Override
    public boolean isNativeExpress() {
        return false;
    }

    @Override
    protected void init(NativeResponse nativeResponse) {

    }
}

/*
 * Adapts one SDK NativeUnifiedADData to the base native-ad contract so the mediation layer can
 * render it, report its events and use it in bidding. init wires the SDK's exposure, click and
 * error callbacks to the base event methods, and creates a MediaView when the material maps to
 * video. render checks the activity, wraps the ad in a NativeAdContainer, may overlay a shake tip,
 * binds the ad to the views and then binds the media view. bindActionView records the requested
 * hot-zone type in mType, and render reads that field to decide whether to add its own shake tip.
 * Material fields, lifecycle calls, bid win/loss reports, eCPM and validity are read from or
 * passed to the wrapped ad.
 */
package com.yd.saas.gdt.mixNative;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.LADI;
import com.qq.e.comm.util.AdError;
import com.yd.saas.api.mixNative.NativeAdAppInfo;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.AdAppInfo;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.base.interfaces.AdValid;
import com.yd.saas.base.widget.ShakeView;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.R;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one SDK ad object in BaseNativeAd's generic slot. Most forwarding methods below go through
 * getNativeAdOpt, so once no ad is held they do nothing or return a default.
 */
public class GDTNative extends BaseNativeAd<NativeUnifiedADData> implements BiddingResult, C2SBiddingECPM, AdValid, AdMaterial, ActionView {
    private static final String TAG = CommConstant.getClassTag("GDT", GDTNative.class);

    public GDTNative(Context context, NativeUnifiedADData nativeAd) {
        super(context, nativeAd);
    }

    /**
     * Per-slot configuration. When it is null, render skips the shake tip and bindActionView
     * returns null for every type.
     */
    private AdSource mAdSource;

    /**
     * Returns this so the call can be chained right after construction.
     */
    public GDTNative setAdSource(AdSource adSource) {
        this.mAdSource = adSource;
        return this;
    }

    @Override
    protected void init(NativeUnifiedADData nativeUnifiedADData) {
        // Exposure and click are forwarded straight to the base class, so impression and click
        // events come from the SDK's own detection rather than from view callbacks here.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                onAdImpressedEvent();
            }

            @Override
            public void onADClicked() {
                onAdClickedEvent();
            }

            @Override
            public void onADError(AdError adError) {
                String errMsg = String.format(Locale.getDefault(), "onADError, code:%d,msg:%s", adError.getErrorCode(), adError.getErrorMsg());
                LogcatUtil.e(TAG, errMsg);
                // SDK errors are wrapped under code 20412 together with the SDK's code and
                // message. The video error path uses the same code, so listeners see one code for
                // both sources.
                onAdFailedEvent(YdError.create(20412, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onADStatusChanged() {
                // 暂时不用
            }
        });
        // Only material whose getAdType returns 3 gets a MediaView. For any other type, or a null
        // material, mediaView stays null and bindMediaView later returns at once.
        NativeMaterial nativeMaterial = getAdMaterial();
        // 视频素材需要 MediaView
        if (nativeMaterial != null && nativeMaterial.getAdType() == 3) {
            mediaView = new MediaView(getContext());
        }

    }

    /**
     * Attaches the video player to mediaView with fixed playback options. Video start, completion,
     * error and click are forwarded to the base events; the other callbacks only log. render calls
     * this after bindAdToView.
     */
    private void bindMediaView(NativeUnifiedADData nativeUnifiedADData) {
        // 包含了视频素材的 广告条目才能调用
        if (mediaView == null) {
            return;
        }
        VideoOption.Builder builder = new VideoOption.Builder();
        // 设置自动播放策略
        builder.setAutoPlayPolicy(1);
        // 设置视频是否静音
        builder.setAutoPlayMuted(true);
        // 设置是否需要展示视频封面
        builder.setNeedCoverImage(true);
        // 设置是否展示视频播放进度条
        builder.setNeedProgressBar(true);
        // 视频是否可点击跳转落地页
        builder.setEnableDetailPage(true);
        // 设置视频是否可以点击播放暂停
        builder.setEnableUserControl(false);
        VideoOption videoOption = builder.build();
        nativeUnifiedADData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                LogcatUtil.d(TAG, "onVideoInit");
            }

            @Override
            public void onVideoLoading() {
                LogcatUtil.d(TAG, "onVideoLoading");
            }

            @Override
            public void onVideoReady() {
                LogcatUtil.d(TAG, "onVideoReady");
            }

            @Override
            public void onVideoLoaded(int i) {
                LogcatUtil.d(TAG, "onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                LogcatUtil.d(TAG, "onVideoStart");
                // Only start and completion raise video events. Pause, resume, stop, loading and
                // ready are log-only, so listeners never hear about them.
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoPause() {
                LogcatUtil.d(TAG, "onVideoPause");
            }

            @Override
            public void onVideoResume() {
                LogcatUtil.d(TAG, "onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                LogcatUtil.d(TAG, "onVideoCompleted");
                onAdVideoEndEvent();
            }

            @Override
            public void onVideoError(AdError adError) {
                String errMsg = String.format(Locale.getDefault(), "onADError, code:%d,msg:%s", adError.getErrorCode(), adError.getErrorMsg());
                LogcatUtil.e(TAG, errMsg);
                onAdFailedEvent(YdError.create(20412, adError.getErrorCode(), adError.getErrorMsg()));
            }

            @Override
            public void onVideoStop() {
                LogcatUtil.d(TAG, "onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                onAdClickedEvent();
            }
        });
    }

    /**
     * Views that trigger the ad's click handling. They are taken from the prepare info in render,
     * and the shake tip may be appended to them.
     */
    private List<View> clickViews;
    /**
     * Created in init only for video material. Callers reach it through the material's
     * getAdMediaView, which returns null otherwise.
     */
    private MediaView mediaView;

    @Override
    protected void render(NativeUnifiedADData mAdData, NativePrepareInfo nativePrepareInfo) {
        // A null or finishing activity fails with code 20404 and returns before any container is
        // created or any view is bound.
        Activity activity = nativePrepareInfo.getActivity();
        if (activity == null || activity.isFinishing()) {
            String msg = "Activity is inactive or null.";
            LogcatUtil.e(TAG, msg);
            onAdFailedEvent(YdError.create(20404, msg));
            return;
        }
        // The SDK container is attached to this ad's view through bindContainer before
        // bindAdToView receives it.
        NativeAdContainer container = new NativeAdContainer(getContext());
        // 把容器添加到View 上
        bindContainer(container);
        clickViews = nativePrepareInfo.getClickViewList(); // 自定义的交互View，根据需要传入；
        List<View> ctaViewList = nativePrepareInfo.getCtaViewList(); // 用于接收触发行为按钮的View

        // 未绑定热区时，按配置显示摇一摇提示
        if (mAdSource != null && mAdSource.needShowShakeTips() && this.mType == null) {
            // The tip is added only when the source asks for it, mType is still null
            // (bindActionView has not been called), and the device reports an accelerometer.
            if (DeviceUtil.deviceHasAccelerometerSensor) {
                View shakeView = getShakeTipsView();
                // The click list may be absent, so a new list is made. Because the tip is added to
                // this list, tapping it also counts as a click on the ad.
                if (clickViews == null) {
                    clickViews = new ArrayList<>();
                }
                clickViews.add(shakeView);
                ShakeView sharkView = shakeView.findViewById(R.id.yd_shark_view);
                sharkView.setCallback(true); // 打开震动感应
                // 设置一下布局，居中
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Overlaid at its natural size in the centre of the native ad view.
                getNativeAdView().addView(shakeView, params);
            }
        }
        // The ad is bound to the container and the click and CTA view lists first, with zero-size
        // layout params. The media view is bound only after that, in the next call.
        mAdData.bindAdToView(activity, container, new FrameLayout.LayoutParams(0, 0), clickViews, ctaViewList);
        bindMediaView(mAdData);
    }


    /**
     * Last hot-zone type passed to bindActionView. render only checks whether it is null.
     */
    private ActionView.Type mType;

    /**
     * 按热区类型和广告形式创建热区 View，不支持时返回 null
     */
    @Override
    public View bindActionView(ActionView.Type type) {
        // mType is stored before any check, so even a call that ends up returning null stops
        // render from adding its shake tip.
        mType = type;
        View view = null;
        // Handled cases: hotspot_type 2 gives a shake view for splash, interstitial, template and
        // banner; type 1 gives a tip view for splash only; type 6 gives an area shake view for
        // splash only. Types 2 and 6 also need an accelerometer. Every other combination returns
        // null.
        if (mAdSource != null && mAdSource.isHotSpot()) {
            if (mAdSource.hotspot_type == 2 && DeviceUtil.deviceHasAccelerometerSensor) { // 摇动
                if (type == Type.Spread) {
                    view = getSpreadShakesView(); // 开屏
                    if (view != null) {
                        // The splash shake view is fixed at 280 by 80 dp and placed bottom-centre.
                        // Its bottom margin is 10 dp converted to pixels and then tripled.
                        final int containerWidth = DeviceUtil.dip2px(280);
                        final int containerHeight = DeviceUtil.dip2px(80);
                        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(containerWidth, containerHeight);
                        p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        p.setMargins(0, 0, 0, DeviceUtil.dip2px(10) * 3);
                        view.setLayoutParams(p);
                    }
                } else if (type == Type.Interstitial) {
                    view = getInterstitalShakesView(); // 插屏
                } else if (type == Type.Template || type == Type.Banner) {
                    view = getTemplateShakesView(); // 模版 banner
                }
                if (view != null) {
                    // Turns on sensing for the inner ShakeView when the inflated layout contains
                    // one. Layouts without it are returned unchanged.
                    ShakeView sharkView = view.findViewById(R.id.yd_shake_view);
                    if (sharkView != null) {
                        sharkView.setCallback(true);
                    }
                }
                // 其他类型广告暂不支持
            } else if (mAdSource.hotspot_type == 1 && type == Type.Spread) {
                // Unlike the shake views, the tip view gets no layout params here, so its
                // placement is left to the view itself and to the caller.
                view = getTipsView(mAdSource.scale_type);
            } else if (mAdSource.hotspot_type == 6 && type == Type.Spread && DeviceUtil.deviceHasAccelerometerSensor) {
                // 区域摇动
                view = getAreaShakesView();
                // Height defaults to 150 dp. scale_type 1 gives 300 dp and scale_type 2 gives 450
                // dp. For example, scale_type 2 yields a full-width strip 450 dp tall pinned to
                // the bottom.
                int areaShakeHeight = DeviceUtil.dip2px(150);
                if (mAdSource.scale_type == 1) {
                    areaShakeHeight = DeviceUtil.dip2px(300);
                } else if (mAdSource.scale_type == 2) {
                    areaShakeHeight = DeviceUtil.dip2px(450);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, areaShakeHeight);
                params.gravity = Gravity.BOTTOM;
                params.setMargins(0, 0, 0, 0); // 设置边距
                if (view != null) {
                    view.setLayoutParams(params); // 将布局参数应用到 view 上
                    ShakeView sharkView = view.findViewById(R.id.yd_shake_view);
                    if (sharkView != null) {
                        sharkView.setCallback(true);
                    }
                }
            }
        }
        return view;
    }

    @Override
    public boolean isNativeExpress() {
        // Reported as a self-rendered ad, not an express one.
        return false;
    }

    @Override
    protected NativeMaterial createNativeMaterial(final NativeUnifiedADData nativeUnifiedADData) {
        // An anonymous view over the SDK object. Most getters read the ad again on each call,
        // while the two logo bitmaps and the app info wrapper are cached after first use.
        return new NativeMaterial() {

            @Override
            public Size getSize() {
                // Size is always reported as 0 by 0.
                return new Size(0, 0);
            }

            @Override
            public int getAdType() {
                // Any pattern type not listed keeps the value 0. For example, an unlisted pattern
                // gets no MediaView in init, because init only creates one for type 3.
                int type = 0;
                // 广点通广告素材类型映射为本地类型：图文 -> 1，三图 -> 2，视频 -> 3
                switch (nativeUnifiedADData.getAdPatternType()) {
                    case 1:
                    case 4:
                        type = 1;
                        break;
                    case 3:
                        type = 2;
                        break;
                    case 2:
                        type = 3;
                        break;
                }
                return type;
            }

            @Override
            public boolean isNativeAppAd() {
                return nativeUnifiedADData.isAppAd();
            }

            @Override
            public String getMainImageUrl() {
                return nativeUnifiedADData.getImgUrl();
            }

            @Override
            public String getTitle() {
                return nativeUnifiedADData.getTitle();
            }

            @Override
            public String getDescription() {
                return nativeUnifiedADData.getDesc();
            }

            @Override
            public String getIconUrl() {
                return nativeUnifiedADData.getIconUrl();
            }

            @Override
            public String getAdLogoUrl() {
                // No logo URL is offered. Logos come only as bundled bitmaps from the two methods
                // below.
                return null;
            }


            @Override
            public View getAdMediaView() {
                return mediaView;
            }

            @Override
            public Bitmap getAdLogo() {
                // Decoded from the module's resources on first call and reused afterwards.
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_tx_logo);
                }
                return adlogo;
            }


            Bitmap adlogo;

            @Override
            public Bitmap getAdLogoBitmap() {
                if (adLogoNoText == null) {
                    adLogoNoText = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_tx_no_text_logo);
                }
                return adLogoNoText;
            }

            Bitmap adLogoNoText;

            @Override
            public List<String> getImageUrlList() {
                return nativeUnifiedADData.getImgList();
            }

            @Override
            public String getVideoUrl() {
                // No video URL is exposed. Video plays only through the view returned by
                // getAdMediaView.
                return null;
            }

            @Override
            public String getCallToAction() {
                return nativeUnifiedADData.getButtonText();
            }

            @Override
            public double getVideoDuration() {
                return nativeUnifiedADData.getVideoDuration();
            }

            private NativeAdAppInfo mAdAppInfo;

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // Returns null while the SDK has no app info, and that result is not cached, so a
                // later call can still build the wrapper.
                NativeUnifiedADAppMiitInfo info = nativeUnifiedADData.getAppMiitInfo();
                if (info == null) {
                    return null;
                }
                // The wrapper reads the info object captured on its first build. Later calls reuse
                // it even if the SDK would now return a different object.
                if (mAdAppInfo == null) {
                    mAdAppInfo = new AdAppInfo() {

                        @Override
                        public String getAppName() {
                            return info.getAppName();
                        }

                        @Override
                        public String getPublisher() {
                            return info.getAuthorName();
                        }


                        @Override
                        public String getAppVersion() {
                            return info.getVersionName();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return info.getPrivacyAgreement();

                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return info.getPermissionsUrl();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return info.getDescriptionUrl();
                        }
                    };
                }

                return mAdAppInfo;
            }

        };
    }

    @Override
    public void onResume() {
        // Resume and pause affect only video playback, and do nothing when no ad is held.
        getNativeAdOpt().ifPresent(NativeUnifiedADData::resumeVideo);
    }

    @Override
    public void onPause() {
        getNativeAdOpt().ifPresent(NativeUnifiedADData::pauseVideo);
    }

    @Override
    public void destroy() {
        // Base cleanup runs before the SDK object is destroyed.
        super.destroy();
        getNativeAdOpt().ifPresent(NativeUnifiedADData::destroy);
    }

    @Override
    public void biddingResult(boolean win, int price, int highPrice, int customAdn) {
        getNativeAdOpt().ifPresent(nativeUnifiedADData -> {
            Map<String, Object> winExtra = new HashMap<>();
            // A win reports the expected cost price and the highest losing price. A loss reports
            // the ADN id mapped from customAdn, the winning price and loss reason 1.
            if (win) {
                winExtra.put("expectCostPrice", price);
                winExtra.put("highestLossPrice", highPrice);
                nativeUnifiedADData.sendWinNotification(winExtra);// 上报竞胜
            } else {
                winExtra.put("adnId", GDTMixNativeHandler.getBiddingAndId(customAdn));
                winExtra.put("winPrice", price);
                winExtra.put("lossReason", 1);
                nativeUnifiedADData.sendLossNotification(winExtra);// 上报竞败
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // NativeUnifiedADData is read through LADI here. Returns 0 when no ad is held.
        return getNativeAdOpt().map(LADI::getECPM).orElse(0);
    }

    @Override
    public boolean isValid() {
        // An absent ad counts as invalid.
        return getNativeAdOpt().map(LADI::isValid).orElse(false);
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Reads getNativeAd directly rather than through the optional accessor. The four string
        // arguments are passed to the parser as written.
        return GDTManagerHolder.parseAdMaterialData(getNativeAd(),
                "a", "M", "a", "L");
    }

}

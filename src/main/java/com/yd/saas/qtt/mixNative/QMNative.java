/*
 * Wraps one AiClkAdManager native ad for the mix-native framework. In express style, the SDK binds
 * into the framework's ad view. Other styles bind events to the caller's click views and, when the
 * source asks for it and no action view type was set, first add the SDK's shake view. init
 * forwards close and video start and end states, and createNativeMaterial exposes the ad's fields
 * for self-rendering. The class shares two pieces of state: mediaView, reused by getAdMediaView
 * until onDetachedVideo clears it, and mType, recorded by bindActionView and checked by render.
 */
package com.yd.saas.qtt.mixNative;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.example.module_ad_qtt.R;
import com.qumeng.advlib.core.AppInformation;
import com.qumeng.advlib.core.IMultiAdObject;
import com.yd.saas.api.mixNative.NativeAdAppInfo;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.AdAppInfo;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.saas.bean.AdSource;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.common.util.feature.Size;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.List;

public class QMNative extends BaseNativeAd<IMultiAdObject> implements BiddingResult, C2SBiddingECPM, AdMaterial, ActionView {
    private final static String TAG = CommConstant.getClassTag("QM", QMNative.class);
    /**
     * Fixed at construction; decides both isNativeExpress and which binding path render takes.
     */
    private final NativeStyle mStyle;
    /**
     * Set through setAdSource after construction; while it is null, render never adds the shake
     * view.
     */
    private AdSource mAdSource;
    /**
     * Click views taken from the prepare info on the self-render path and passed to bindEvent.
     */
    private List<View> clickViews;
    /**
     * Null until bindActionView runs; any non-null value stops render from adding the shake view.
     */
    private Type mType;
    /**
     * Cached video view; getAdMediaView creates it and onDetachedVideo clears it.
     */
    private View mediaView;

    public QMNative(Context context, NativeStyle style, IMultiAdObject qttRelationInfo) {
        super(context, qttRelationInfo);
        this.mStyle = style;
    }

    /**
     * Returns this so it can be chained onto the constructor, as the handler does.
     */
    public QMNative setAdSource(AdSource adSource) {
        mAdSource = adSource;
        return this;
    }

    @Override
    public boolean isNativeExpress() {
        return mStyle == NativeStyle.EXPRESS;
    }

    @Override
    protected void init(IMultiAdObject qttRelationInfo) {
        // Only state 2 is acted on, as a close event; every other state is ignored.
        qttRelationInfo.setADStateListener((i, bundle) -> {
            if (i == 2) {
                onAdCloseEvent();
            }
        });
        // Only video start and completion are forwarded; stop, resume, ready and pause have no
        // effect.
        qttRelationInfo.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoStart() {
                onAdVideoStartEvent();
            }

            @Override
            public void onVideoResume() {

            }

            @Override
            public void onVideoReady() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoCompleted() {
                onAdVideoEndEvent();
            }
        });
    }

    @Override
    public int getC2SBiddingECPM() {
        // Returns 0 when no native ad is held.
        return getNativeAdOpt().map(IMultiAdObject::getECPM).orElse(0);
    }

    @Override
    public AdMaterial.AdMaterialData getAdMaterialData() {
        return QMMixNativeHandler.parseAdMaterialData(getNativeAd());
    }

    @Override
    protected void render(IMultiAdObject qttRelationInfo, NativePrepareInfo nativePrepareInfo) {
        if (mStyle == NativeStyle.EXPRESS) {
            // In express style the SDK renders into the framework's ad view itself.
            qttRelationInfo.bindView(getNativeAdView(), new QMNativeEventListener());
        } else {
            clickViews = nativePrepareInfo.getAllClickViews();
            // The shake view is added only when an ad source is set, that source asks for shake
            // tips, and bindActionView has not been called.
            if (mAdSource != null && mAdSource.needShowShakeTips() && mType == null) {
                // Both dimensions are wrap_content (-2), so the shake view keeps its own size and
                // is centred in the ad view.
                FrameLayout.LayoutParams shakeParams = new FrameLayout.LayoutParams(-2, -2);
                shakeParams.gravity = Gravity.CENTER;
                getNativeAdView().addView(qttRelationInfo.getTwistView(getContext()), shakeParams);
            }

            // Events are bound after the optional shake view is added, with the caller's click
            // views and a new listener.
            qttRelationInfo.bindEvent(getNativeAdView(), clickViews, new QMNativeEventListener());
        }
    }

    /**
     * Maps the SDK's failure, exposure and click callbacks to the base class events; failures use
     * code 20412.
     */
    class QMNativeEventListener implements IMultiAdObject.ADEventListener {

        @Override
        public void onAdFailed(String s) {
            LogcatUtil.e(TAG, "onAdFailed,msg:" + s);
            onAdFailedEvent(YdError.create(20412, s));
        }

        @Override
        public void onADExposed() {
            onAdImpressedEvent();
        }

        @Override
        public void onAdClick() {
            onAdClickedEvent();
        }
    }

    @Override
    public View bindActionView(Type type) {
        // Only records the type for render and supplies no view of its own.
        mType = type;
        return null;
    }

    @Override
    protected NativeMaterial createNativeMaterial(IMultiAdObject qttRelationInfo) {

        return new NativeMaterial() {
            // Decoded from a resource on first request and reused by later calls on the same
            // material.
            Bitmap adlogo;
            private NativeAdAppInfo mAdAppInfo;

            @Override
            public Size getSize() {
                return new Size(0, 0);
            }

            @Override
            public int getAdType() {
                // Interaction types 4 and 9 give 3 before images are checked; otherwise the image
                // count decides, with none giving 0, one giving 1 and more giving 2. For example,
                // type 1 with two URLs returns 2.
                int type = qttRelationInfo.getInteractionType();
                if (type == 4 || type == 9) {
                    return 3;
                }
                if (getImageUrlList().isEmpty()) {
                    return 0;
                }
                if (getImageUrlList().size() > 1) {
                    return 2;
                }
                return 1;
            }

            @Override
            public boolean isNativeAppAd() {
                // True only for interaction type 2.
                return qttRelationInfo.getInteractionType() == 2;
            }

            @Override
            public List<String> getImageUrlList() {
                return qttRelationInfo.getImageUrls();
            }

            @Override
            public String getTitle() {
                return qttRelationInfo.getTitle();
            }

            @Override
            public String getDescription() {
                return qttRelationInfo.getDesc();
            }

            @Override
            public String getCallToAction() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return qttRelationInfo.getAppLogoUrl();
            }

            @Override
            public String getVideoUrl() {
                return null;
            }

            @Override
            public View getAdMediaView() {
                // The video view is created once and reused; onDetachedVideo clears it so the next
                // call builds a fresh view.
                if (null == mediaView) {
                    // Stored in the outer field, so every material object of this wrapper shares
                    // the same view.
                    mediaView = qttRelationInfo.getVideoView(getContext());
                }
                return mediaView;
            }

            @Override
            public Bitmap getAdLogo() {
                if (adlogo == null) {
                    adlogo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.yd_saas_qm_logo);
                }
                return adlogo;
            }

            @Override
            public String getAdLogoUrl() {
                return qttRelationInfo.getQMLogo();
            }

            @Override
            public Bitmap getAdLogoBitmap() {
                return null;
            }

            @Override
            public double getVideoDuration() {
                return qttRelationInfo.getVideoDuration();
            }

            @Override
            public String getMainImageUrl() {
                return null;
            }

            @Override
            public NativeAdAppInfo getAdAppInfo() {
                // Returns null while the ad has no app information. The first non-null call builds
                // the wrapper, which keeps reading from that first AppInformation object.
                AppInformation appInformation = qttRelationInfo.getAppInformation();
                if (appInformation == null) {
                    return null;
                }
                if (null == mAdAppInfo) {
                    mAdAppInfo = new AdAppInfo() {
                        @Override
                        public String getAppName() {
                            return qttRelationInfo.getAppName();
                        }

                        @Override
                        public String getAppVersion() {
                            return appInformation.getAppVersion();
                        }

                        @Override
                        public String getPublisher() {
                            return appInformation.getDevelopers();
                        }

                        @Override
                        public String getAppPrivacyUrl() {
                            return appInformation.getPrivacyProtocolUrl();
                        }

                        @Override
                        public String getAppPermissionUrl() {
                            return appInformation.getPermissionProtocolUrl();
                        }

                        @Override
                        public String getFunctionUrl() {
                            return appInformation.getFunctionDescUrl();
                        }
                    };
                }
                return mAdAppInfo;
            }
        };
    }

    @Override
    public void onDetachedVideo() {
        // Clearing the cached view makes the next getAdMediaView call ask the SDK for a new one.
        super.onDetachedVideo();
        mediaView = null;
    }

    @Override
    public void biddingResult(boolean isWin, int highestLossPrice, int myPrice, int errReason) {
        // Unlike the adapters, this makes no bid-source check: a notice is sent whenever a native
        // ad is held.
        getNativeAdOpt().ifPresent(nativeAd -> {
            if (isWin) {
                nativeAd.winNotice(myPrice);
            } else {
                // Codes 5, 8, 9 and any unlisted code keep "zs"; for example errReason 7 sends
                // "sigmob" and errReason 10 sends "qumeng".
                String platform = "zs";
                switch (errReason) {
                    case 1:
                        platform = "toutiao";
                        break;
                    case 2:
                        platform = "gdt";
                        break;
                    case 3:
                        platform = "kuaishou";
                        break;
                    case 4:
                        platform = "jingdong";
                        break;
                    case 5:
                        break;
                    case 6:
                        platform = "baidu";
                        break;
                    case 7:
                        platform = "sigmob";
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        platform = "qumeng";
                        break;
                    default:
                }
                nativeAd.lossNotice(highestLossPrice, "101", platform);
            }

        });

    }
}

/*
 * Wraps a loaded GDT unified native ad in the SDK's YdNativePojo and later binds it to the host's
 * views. gdtToYd copies the ad's text, images, button label, logos, price and app details into an
 * anonymous pojo. That pojo's bindViewGroup and bindClickViews store a container and click views
 * in this object's fields. render then calls func, which binds the ad into that container and
 * wires exposure and click reports to the adapter. For pattern type 2, func also binds the
 * MediaView and relays its playback events to the pojo's video listener. A later gdtToYd call on
 * the same object replaces these shared fields.
 */
package com.yd.saas.gdt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.saas.common.pojo.YdDownloadAppInfo;
import com.yd.saas.common.pojo.YdNativePojo;

import java.util.List;

public class GdtPojoTransfer {
    private static final String TAG = "YdSDK-GdtPojoTransfer";
    private Context mContext;
    private GdtNativeAdapter adapter;
    /**
     * Set by bindClickViews and read once by func; if render runs first, whatever value is held at
     * that moment, possibly null, goes to bindAdToView.
     */
    private List<View> clickViewList;
    /**
     * Replaced on every bindViewGroup call, so func binds the ad into whichever container was
     * created last.
     */
    private NativeAdContainer nativeAdContainer;
    private boolean tag = false;
    private FrameLayout frameLayout = null;
    private MediaView mediaView;

    /**
     * The most recently built pojo; the media callbacks read this field rather than a captured
     * local, so they report to the pojo from the latest gdtToYd call.
     */
    YdNativePojo ydNativePojo;

    /**
     * Builds the pojo for one ad. index identifies the ad in the adapter's exposure and click
     * reports, and ecpm is copied onto the pojo unchanged. The view binding itself waits until
     * render is called.
     */
    YdNativePojo gdtToYd(Context context, final int index, final NativeUnifiedADData ad, final boolean showAdLogo, GdtNativeAdapter adapter, int ecpm) {
        this.adapter = adapter;
        mContext = context;

        if (ad.getAdPatternType() == 2) {
            // The frame is created once per transfer object and reused on later calls;
            // removeAllViews drops the previous MediaView before a new one is added.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            } else {
                frameLayout.removeAllViews();
            }
            mediaView = new MediaView(context);

            // The MediaView goes in at child index 0 and fills the frame, which getAdView hands
            // back to the host.
            frameLayout.addView(mediaView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }

        ydNativePojo = new YdNativePojo() {

            public View getAdView() {
                // Only pattern type 2 supplies a view of its own; every other pattern returns null
                // here.
                if (ad.getAdPatternType() == 2) {
                    return frameLayout;
                }
                return null;
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                // A new container is made on each call; func later binds the ad into it, so
                // bindViewGroup must run before render.
                nativeAdContainer = new NativeAdContainer(context);
                handleBindView(context, viewGroup, nativeAdContainer);
            }

            @Override
            public void bindClickViews(List<View> viewList) {
                // Stored as given and read only when render runs, so it has to be set before
                // render to take effect.
                clickViewList = viewList;
            }

            public void render() {
                // Binding is deferred to this call so that the container and click views set by
                // the two bind methods are available.
                func(ad, index, showAdLogo);
            }

            @Override
            public CustomizeVideo getCustomVideo() {
                return null;
            }
        };
        ydNativePojo.setVideoDuration(ad.getVideoDuration());
        ydNativePojo.setTitle(ad.getTitle());
        ydNativePojo.setDesc(ad.getDesc());
        ydNativePojo.setIconUrl(ad.getIconUrl());
        ydNativePojo.setImgUrl(ad.getImgUrl());
        ydNativePojo.setImgWidth(ad.getPictureWidth());
        ydNativePojo.setImgHeight(ad.getPictureHeight());
        ydNativePojo.setImgList(ad.getImgList());
        ydNativePojo.setBtnText(getADButtonText(ad));
        // Both logos come from local drawables: the one with text becomes the corner mark and the
        // no-text one the ad logo bitmap.
        Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.yd_saas_tx_logo);

        ydNativePojo.setCornerMark(bitmap1);
        Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.yd_saas_tx_no_text_logo);
        ydNativePojo.setAdLogoBitmap(bitmap2);
        ydNativePojo.setAdLogoUrl("");
        ydNativePojo.setECPM(ecpm);
        // App details are copied only when getAppMiitInfo returns non-null; otherwise no app info
        // is set on the pojo.
        if (ad.getAppMiitInfo() != null) {
            YdDownloadAppInfo appInfo = new YdDownloadAppInfo();
            appInfo.setAppName(ad.getAppMiitInfo().getAppName());
            appInfo.setDevelopers(ad.getAppMiitInfo().getAuthorName());
            appInfo.setAppVersion(ad.getAppMiitInfo().getVersionName());
            appInfo.setPermissionProtocolUrl(ad.getAppMiitInfo().getPermissionsUrl());
            appInfo.setPrivacyProtocolUrl(ad.getAppMiitInfo().getPrivacyAgreement());
            appInfo.setAppSize(ad.getAppMiitInfo().getPackageSizeBytes());
            appInfo.setFunctionUrl(ad.getAppMiitInfo().getDescriptionUrl());
            ydNativePojo.setAppInfo(appInfo);
        }
        return ydNativePojo;
    }

    /**
     * Order here is bind to views, then attach the event listener, then bind the media view for
     * pattern type 2.
     */
    private void func(NativeUnifiedADData ad, final int index, boolean showAdLogo) {
        FrameLayout.LayoutParams params = null;
        // When the logo is hidden, a 0 by 0 LayoutParams is passed for it; otherwise params stays
        // null.
        if (!showAdLogo) {     // 隐藏广点通logo
            params = new FrameLayout.LayoutParams(0, 0);
        }
        ad.bindAdToView(mContext, nativeAdContainer, params, clickViewList);
        ad.setNativeAdEventListener(new NativeADEventListener() {
            // The flag belongs to this listener, and each render call installs a new one, so
            // exposure is reported at most once per render. The sound setting is applied at that
            // same first exposure.
            private boolean isReportExposure = false;

            @Override
            public void onADExposed() {
                Log.d(TAG, "onADExposed: ");
                if (!isReportExposure) {
                    isReportExposure = true;
                    adapter.soundControl(adapter.isSoundEnable());  // 进入播放页面后续设置静音标签
                    adapter.reportExposure(index);
                }
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked");
                // Unlike exposure, every click is reported.
                if (adapter != null) {
                    adapter.reportClick(index, "");
                }
            }

            @Override
            public void onADError(AdError adError) {
                Log.d(TAG, "onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                Log.d(TAG, "onADStatusChanged: ");
            }
        });
        // mediaView exists only after gdtToYd has run for a pattern-2 ad; the adapter supplies the
        // video options.
        if (ad.getAdPatternType() == 2) {
            if (mediaView != null) {
                ad.bindMediaView(mediaView, adapter.getVideoOption(), new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                        Log.d(TAG, "onVideoInit");
                    }

                    @Override
                    public void onVideoLoading() {
                        Log.d(TAG, "onVideoLoading");
                    }

                    @Override
                    public void onVideoReady() {
                        Log.d(TAG, "onVideoReady");
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                        Log.d(TAG, "onVideoLoaded: duration:" + i);

                    }

                    @Override
                    public void onVideoStart() {
                        Log.d(TAG, "onVideoStart");
                        // Each playback event is forwarded only when a pojo exists and the host
                        // has registered a video listener. Init, loading, ready, loaded, stop and
                        // clicked events are only logged.
                        if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                            ydNativePojo.getVideoEventListener().onVideoStart(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        Log.d(TAG, "onVideoPause");
                        if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                            ydNativePojo.getVideoEventListener().onVideoPaused(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoResume() {
                        Log.d(TAG, "onVideoResume");
                        if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                            ydNativePojo.getVideoEventListener().onVideoResumed(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoCompleted() {
                        Log.d(TAG, "onVideoCompleted");
                        if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                            ydNativePojo.getVideoEventListener().onVideoComplete(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoError(AdError adError) {
                        Log.d(TAG, "onVideoError: code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                        if (ydNativePojo != null && ydNativePojo.getVideoEventListener() != null) {
                            ydNativePojo.getVideoEventListener().onVideoError(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoStop() {
                        Log.d(TAG, "onVideoStop");
                    }

                    @Override
                    public void onVideoClicked() {
                        Log.d(TAG, "onVideoClicked");
                    }
                });
            }
        }
    }

    /**
     * A null ad gives an ellipsis, and any non-app ad gets the "view details" label. For app ads
     * the label follows getAppStatus: 0 download, 1 open, 2 update, 8 install, 16 download failed
     * with retry. Status 4 shows progress, so a progress of 37 gives "37%". Any other status gives
     * the browse label.
     */
    private String getADButtonText(NativeUnifiedADData data) {
        if (data == null) {
            return "……";
        }
        if (!data.isAppAd()) { //非应用推广类广告，点击按钮上显示“查看详情”
            return "查看详情";
        }
        switch (data.getAppStatus()) {
            case 0:
                return "下载";
            case 1:
                return "启动";
            case 2:
                return "更新";
            case 4:
                return data.getProgress() + "%";
            case 8:
                return "安装";
            case 16:
                return "下载失败,点击重试";
            default:
                return "浏览";
        }
    }
}

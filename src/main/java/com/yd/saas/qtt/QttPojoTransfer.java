/*
 * Converts one loaded ad object into a YdNativePojo whose getAdView, bindViewGroup, bindClickViews
 * and render delegate to that object. qttToYd fills in images, icon, texts, logos, button text and
 * eCPM, adds app details for download ads, and keeps the video view for video material types. The
 * caller must call bindViewGroup and bindClickViews before render, because render passes the
 * stored container and click views to bindEvent. Click, exposure and failure events then go to the
 * QttNativeAdapter passed in. The pojo reads this instance's fields, so a second qttToYd call on
 * the same instance would replace what the first pojo uses.
 */
package com.yd.saas.qtt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.example.module_ad_qtt.R;
import com.qumeng.advlib.core.IMultiAdObject;
import com.yd.saas.common.pojo.YdDownloadAppInfo;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.utils.LogcatUtil;

import java.util.ArrayList;
import java.util.List;

public class QttPojoTransfer {
    private static final String TAG = "YdSDK-QttPojoTransfer";
    /**
     * Kept in a field so the media callbacks can pass the pojo to the video event listener.
     */
    private YdNativePojo ydNativePojo;
    /**
     * Stays null for non-video materials, so getAdView returns null and render skips the media
     * listener for them.
     */
    private View videoView;
    /**
     * Set by bindViewGroup and null until then; render hands it to bindEvent as is.
     */
    private ViewGroup mAdContainer;
    /**
     * Set by bindClickViews and null until then; passed to bindEvent along with the container.
     */
    private List<View> mClickViewList;

    public YdNativePojo qttToYd(final Context context, final IMultiAdObject adModel, final QttNativeAdapter module, int ecpm) {

        // material types 4 and 9 are video ads
        if (adModel.getMaterialType() == 4 || adModel.getMaterialType() == 9) {
            // Detaching the view from any previous parent lets it be added to a new container
            // without Android rejecting a child that already has a parent.
            videoView = adModel.getVideoView(context);
            if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
        }

        ydNativePojo = new YdNativePojo() {
            @Override
            public View getAdView() {

                // Fetches and detaches the view again on each call, so a view that was attached
                // elsewhere after conversion can still be added anew.
                if (adModel.getMaterialType() == 4 || adModel.getMaterialType() == 9) {
                    videoView = adModel.getVideoView(context);

                    if (videoView.getParent() != null && videoView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                    }
                }
                return videoView;
            }

            @Override
            public CustomizeVideo getCustomVideo() {
                // No custom video control is offered, so playback stays with the ad's own view.
                return null;
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                mAdContainer = viewGroup;
            }

            @Override
            public void bindClickViews(List<View> views) {
                mClickViewList = views;
            }

            @Override
            public void render() {
                // Media events are wired only when there is a video view. onVideoReady and
                // onVideoStop are left empty, so only start, pause, resume and completion reach
                // the listener.
                if (videoView != null) {
                    adModel.setOnMediaStateListener(new IMultiAdObject.MediaStateListener() {
                        @Override
                        public void onVideoReady() {
                        }

                        @Override
                        public void onVideoStart() {
                            Log.d(TAG, "onVideoStart");
                            // Both checks keep a callback that arrives before a video listener is
                            // set from failing; in that case the event is simply logged.
                            if (ydNativePojo != null && getVideoEventListener() != null) {
                                getVideoEventListener().onVideoStart(ydNativePojo);
                            }
                        }

                        @Override
                        public void onVideoPause() {
                            Log.d(TAG, "onVideoPause");
                            if (ydNativePojo != null && getVideoEventListener() != null) {
                                getVideoEventListener().onVideoPaused(ydNativePojo);
                            }
                        }

                        @Override
                        public void onVideoResume() {
                            Log.d(TAG, "onVideoResume");
                            if (ydNativePojo != null && getVideoEventListener() != null) {
                                getVideoEventListener().onVideoResumed(ydNativePojo);
                            }
                        }

                        @Override
                        public void onVideoStop() {
                        }

                        @Override
                        public void onVideoCompleted() {
                            Log.d(TAG, "onVideoCompleted");
                            if (ydNativePojo != null && getVideoEventListener() != null) {
                                getVideoEventListener().onVideoComplete(ydNativePojo);
                            }
                        }
                    });
                }

                //需要注册点击事件和曝光事件
                adModel.bindEvent(mAdContainer, mClickViewList, new IMultiAdObject.ADEventListener() {
                    @Override
                    public void onAdClick() {
                        // Click and exposure always report index 0, the only pojo in the adapter's
                        // list.
                        LogcatUtil.d("YdSDK-QTT-Video", "onAdClicked");
                        if (module != null) {
                            module.reportClick(0);
                        }
                    }

                    @Override
                    public void onADExposed() {
                        LogcatUtil.d("YdSDK-QTT-Native", "onAdShow");
                        if (module != null) {
                            module.reportDisplay(0);
                        }
                    }

                    @Override
                    public void onAdFailed(String message) {
                        if (module != null) {
                            module.onQttShowAdFailed(message);
                        }
                    }
                });
            }
        };

        // The first URL becomes the main image. For example, with three URLs the image URL is the
        // first one and the list below receives all three.
        if (adModel.getImageUrls() != null && !adModel.getImageUrls().isEmpty()) {
            ydNativePojo.setImgUrl(adModel.getImageUrls().get(0));
        }

        // Guarantees an empty list either way, so the loop only appends. An ad with no image URLs
        // ends with an empty, non-null list.
        if (ydNativePojo.getImgList() == null) {
            ydNativePojo.setImgList(new ArrayList<>());
        } else {
            ydNativePojo.getImgList().clear();
        }

        if (adModel.getImageUrls() != null && !adModel.getImageUrls().isEmpty()) {
            for (int i = 0; i < adModel.getImageUrls().size(); i++) {
                ydNativePojo.getImgList().add(adModel.getImageUrls().get(i));
            }
        }

        ydNativePojo.setIconUrl(adModel.getAppLogoUrl());

        ydNativePojo.setTitle(adModel.getTitle());
        ydNativePojo.setDesc(adModel.getDesc());

        // The bundled corner mark drawable is decoded anew on every conversion.
        Bitmap cornerMarkBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yd_saas_qm_logo);
        ydNativePojo.setCornerMark(cornerMarkBitmap);
        // The ad logo is given only by URL, with the bitmap explicitly cleared.
        ydNativePojo.setAdLogoBitmap(null);
        ydNativePojo.setAdLogoUrl(adModel.getQMLogo());
        ydNativePojo.setBtnText(getBtnText(adModel));
        ydNativePojo.setECPM(ecpm);

        // interaction type 2 is an app download
        if (adModel.getInteractionType() == 2 && adModel.getAppInformation() != null) {
            YdDownloadAppInfo downloadAppInfo = new YdDownloadAppInfo();
            downloadAppInfo.setAppVersion(adModel.getAppInformation().appVersion);
            downloadAppInfo.setDevelopers(adModel.getAppInformation().developers);
            downloadAppInfo.setPrivacyProtocolUrl(adModel.getAppInformation().privacyProtocolUrl);
            downloadAppInfo.setPermissionProtocolUrl(adModel.getAppInformation().permissionProtocolUrl);
            downloadAppInfo.setAppName(adModel.getAppName());
            downloadAppInfo.setFunctionUrl(adModel.getAppInformation().getFunctionDescUrl());
            ydNativePojo.setAppInfo(downloadAppInfo);
        }

        return ydNativePojo;
    }

    /**
     * Interaction type 2 gets the download label. Type 1 and any other value get the same view
     * label.
     */
    private String getBtnText(IMultiAdObject ad) {
        switch (ad.getInteractionType()) {
            case 1:
                return "立即查看";
            case 2:
                return "立即下载";
        }

        return "立即查看";
    }

}

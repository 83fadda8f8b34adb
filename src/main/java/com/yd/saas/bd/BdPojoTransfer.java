/*
 * Converts one SDK native response into a YdNativePojo and wires its display events back to
 * BdNativeAdapter. bdToYd copies the text, image, price and download details, and prepares a video
 * view when the response carries video. It returns a pojo whose bindViewGroup and bindClickViews
 * store views on this transfer. render then registers those views with the SDK, whose listener
 * reports one exposure and every click to the adapter by index. One instance serves one ad, since
 * the bound views are instance fields.
 */
package com.yd.saas.bd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.yd.saas.baidu.R;
import com.yd.saas.common.pojo.YdDownloadAppInfo;
import com.yd.saas.common.pojo.YdNativePojo;

import java.util.ArrayList;
import java.util.List;

public class BdPojoTransfer {

    private static final String TAG = "YdSDK-BDPojoTransfer";
    private XNativeView xNativeView;
    private List<View> clickViewList;
    private ViewGroup viewGroup;
    private BdNativeAdapter adapter;

    YdNativePojo ydNativePojo;

    YdNativePojo bdToYd(Context context,int index,NativeResponse ad, boolean isLogoMatch,BdNativeAdapter adapter,int ecpm) {
        this.adapter = adapter;
        // A response counts as video only when it has a positive duration and a non-empty video
        // URL. The same test picks the view returned by getAdView, and non-video ads get null
        // there.
        if (ad.getDuration() > 0 && !TextUtils.isEmpty(ad.getVideoUrl())) {
            //baidu 的View View预先加载
            xNativeView = new XNativeView(context);
            xNativeView.setNativeItem(ad);
            // The view starts muted when the adapter's sound is off, matching the later toggling
            // in soundControl.
            xNativeView.setVideoMute(!adapter.isSoundEnable());
            xNativeView.render();
            if (ad.getDuration() > 0 && !TextUtils.isEmpty(ad.getVideoUrl())) {
                // adapter.videoViews must already be non-null here; onNativeLoad creates it before
                // converting.
                adapter.videoViews.add(xNativeView);
            }
        }
        ydNativePojo = new YdNativePojo() {
            @Override
            public View getAdView() {
                View adView = null;
                if (ad.getDuration() > 0 && !TextUtils.isEmpty(ad.getVideoUrl())){
                    adView = xNativeView;
                }
                return adView;
            }

            @Override
            public void render() {
                // Registration needs bindViewGroup and bindClickViews to have been called first;
                // otherwise func does nothing.
                func(ad,index,isLogoMatch);
            }

            @Override
            public CustomizeVideo getCustomVideo() {
                return null;
            }

            @Override
            public void bindViewGroup(ViewGroup viewGroup) {
                BdPojoTransfer.this.viewGroup = viewGroup;
            }

            @Override
            public void bindClickViews(List<View> clickViewList) {
                BdPojoTransfer.this.clickViewList = clickViewList;
            }
        };
        // Duration is in seconds and is stored in milliseconds, so 15 becomes 15000.
        ydNativePojo.setVideoDuration(ad.getDuration() * 1000);
        ydNativePojo.setTitle(ad.getTitle());
        ydNativePojo.setDesc(ad.getDesc());
        ydNativePojo.setIconUrl(ad.getIconUrl());
        ydNativePojo.setImgUrl(ad.getImageUrl());
        ydNativePojo.setImgWidth(ad.getMainPicWidth());
        ydNativePojo.setImgHeight(ad.getMainPicHeight());
        ydNativePojo.setImgList(ad.getMultiPicUrls());
        ydNativePojo.setBtnText(getADButtonText(ad));
        // The corner mark comes from a bundled drawable, while the logo is given only as the SDK's
        // URL.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yd_saas_bd_logo);
        ydNativePojo.setCornerMark(bitmap);
        ydNativePojo.setAdLogoBitmap(null);
        ydNativePojo.setAdLogoUrl(ad.getBaiduLogoUrl());
        ydNativePojo.setECPM(ecpm);
        int interactionType = ad.getAdActionType();
        // Download details are filled only for action type 2; other types leave appInfo unset.
        if (interactionType == 2) {
            YdDownloadAppInfo ydDownloadAppInfo = new YdDownloadAppInfo();
            ydDownloadAppInfo.setAppName(ad.getBrandName());
            ydDownloadAppInfo.setDevelopers(ad.getPublisher());
            ydDownloadAppInfo.setAppVersion(ad.getAppVersion());
            ydDownloadAppInfo.setPermissionProtocolUrl(ad.getAppPermissionLink());
            ydDownloadAppInfo.setPrivacyProtocolUrl(ad.getAppPrivacyLink());
            ydDownloadAppInfo.setAppSize(ad.getAppSize());
            ydDownloadAppInfo.setFunctionUrl(ad.getAppFunctionLink());
            ydNativePojo.setAppInfo(ydDownloadAppInfo);
        }
        return ydNativePojo;
    }

    private void func(NativeResponse ad, int index,boolean isLogoMatch) {
        if (viewGroup == null || clickViewList == null) {
            return;
        }
        ad.registerViewForInteraction(viewGroup, clickViewList, new ArrayList<>(), new NativeResponse.AdInteractionListener() {
            // Per-registration flag, so repeated exposure callbacks report only the first one.
            // Clicks are reported every time.
            private boolean isReportExposure = false;

            @Override
            public void onAdClick() {
                if (adapter != null) {
                    adapter.reportClick(index, "");
                }
            }

            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                if (!isReportExposure) {
                    isReportExposure = true;
                    adapter.reportExposure(index);
                }
            }

            @Override
            public void onADExposureFailed(int i) {

            }

            @Override
            public void onADStatusChanged() {
                getADButtonText(ad);

            }
        });
    }

    /**
     * Treats a response as a download ad when version, publisher, privacy link and permission link
     * are all non-empty. Any exception from the getters yields false.
     */
    private boolean isDownloadAdNew(NativeResponse nativeResponse) {
        boolean isDownload;
        try {
            isDownload = !TextUtils.isEmpty(nativeResponse.getAppVersion()) && !TextUtils.isEmpty(nativeResponse.getPublisher()) && !TextUtils.isEmpty(nativeResponse.getAppPrivacyLink()) && !TextUtils.isEmpty(nativeResponse.getAppPermissionLink());
        } catch (Throwable e) {
            return false;
        }

        return isDownload;
    }

    /**
     * Button text for the pojo: null gives an ellipsis, a non-download ad gives the details label,
     * and a download ad gives the download label.
     */
    private String getADButtonText(NativeResponse nativeResponse) {
        if (null == nativeResponse) {
            return "……";
        }
        if (!isDownloadAdNew(nativeResponse)) {
            return "查看详情";
        }
        return "下载";
    }
}

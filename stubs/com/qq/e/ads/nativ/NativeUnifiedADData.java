// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): a loaded native ad.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.pi.LADI;

import java.util.List;
import java.util.Map;

public interface NativeUnifiedADData extends LADI {
    void setBidECPM(int price);

    void sendWinNotification(Map<String, Object> map);

    void sendLossNotification(Map<String, Object> map);

    void sendWinNotification(int price);

    void sendLossNotification(int price, int reason, String adnId);

    int getAdPatternType();

    boolean isAppAd();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    int getPictureWidth();

    int getPictureHeight();

    List<String> getImgList();

    String getButtonText();

    int getVideoDuration();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    /**
     * An app ad's download state (0: not installed, 4: downloading, …).
     */
    int getAppStatus();

    /**
     * An app ad's download progress, in percent.
     */
    int getProgress();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                      List<View> clickViews, List<View> ctaViews);

    default void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                              List<View> clickViews) {
        bindAdToView(context, container, params, clickViews, null);
    }

    void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener);

    void resumeVideo();

    void pauseVideo();

    void startVideo();

    void stopVideo();

    void setVideoMute(boolean mute);

    void resume();

    void destroy();
}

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

    int getAdPatternType();

    boolean isAppAd();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    List<String> getImgList();

    String getButtonText();

    int getVideoDuration();

    NativeUnifiedADAppMiitInfo getAppMiitInfo();

    void setNativeAdEventListener(NativeADEventListener listener);

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                      List<View> clickViews, List<View> ctaViews);

    void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener);

    void resumeVideo();

    void pauseVideo();

    void destroy();
}

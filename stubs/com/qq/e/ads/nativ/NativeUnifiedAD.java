// Stand-in for the Tencent GDT ad SDK (an ad service, not rebuilt): the native ad loader. Each load answers on the main thread
// with one plain image ad built from the request (titled with the placement id), or with onNoAD for an
// invalid request (no placement id, or a count below 1). A bound ad reports one exposure, and a click on
// any of its click or action views.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final String token;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void setMaxVideoDuration(int seconds) {
        // The plain ads carry no video.
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (posId == null || posId.trim().isEmpty() || count < 1) {
                listener.onNoAD(new AdError(5004, "invalid request: posId '" + posId + "', count " + count));
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            ads.add(new PlainAd(posId));
            listener.onADLoaded(ads);
        });
    }

    static class PlainAd implements NativeUnifiedADData {
        private final String posId;
        private int ecpm;
        private boolean destroyed;
        private boolean exposed;
        private NativeADEventListener eventListener;
        Map<String, Object> lastNotice;

        PlainAd(String posId) {
            this.posId = posId;
        }

        @Override
        public int getECPM() {
            return ecpm;
        }

        @Override
        public boolean isValid() {
            return !destroyed;
        }

        @Override
        public void setBidECPM(int price) {
            ecpm = price;
        }

        @Override
        public void sendWinNotification(Map<String, Object> map) {
            lastNotice = map;
        }

        @Override
        public void sendLossNotification(Map<String, Object> map) {
            lastNotice = map;
        }

        /**
         * These price-only notices do nothing in this stub, whereas the SDK reports them to its
         * bidding service.
         */
        @Override
        public void sendWinNotification(int price) {
        }

        @Override
        public void sendLossNotification(int price, int reason, String adnId) {
        }

        @Override
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public String getTitle() {
            return posId;
        }

        @Override
        public String getDesc() {
            return "GDT ad for " + posId;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        /**
         * Image ads from the SDK carry an image URL and picture size. This stub gives null here
         * and zero width and height below.
         */
        @Override
        public String getImgUrl() {
            return null;
        }

        @Override
        public int getPictureWidth() {
            return 0;
        }

        @Override
        public int getPictureHeight() {
            return 0;
        }

        @Override
        public List<String> getImgList() {
            return Collections.emptyList();
        }

        @Override
        public String getButtonText() {
            return "Open";
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
            return null;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                                 List<View> clickViews, List<View> ctaViews) {
            List<View> views = new ArrayList<>();
            if (clickViews != null) {
                views.addAll(clickViews);
            }
            if (ctaViews != null) {
                views.addAll(ctaViews);
            }
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        if (eventListener != null && !destroyed) {
                            eventListener.onADClicked();
                        }
                    });
                }
            }
            // The SDK reports exposure only once the bound views appear on screen. This stub posts
            // it right after binding, once per ad, whether or not the views are visible.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!exposed && !destroyed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            });
        }

        @Override
        public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
            // This stub only reports onVideoInit and never plays anything in the media view,
            // unlike the SDK's video ads.
            listener.onVideoInit();
        }

        @Override
        public void resumeVideo() {
        }

        @Override
        public void pauseVideo() {
        }

        @Override
        public void startVideo() {
        }

        @Override
        public void stopVideo() {
        }

        @Override
        public void setVideoMute(boolean mute) {
        }

        @Override
        public void resume() {
        }

        @Override
        public void destroy() {
            destroyed = true;
            eventListener = null;
        }
    }
}

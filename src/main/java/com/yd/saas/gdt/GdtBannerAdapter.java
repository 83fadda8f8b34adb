/*
 * Adapts the GDT unified banner to the platform's banner adapter: handle initialises the SDK and
 * loads one banner, and the listener turns SDK callbacks into the base class's load, show, click,
 * close and error events. For client-side bid ads it copies the banner's ECPM into the ad source
 * price and later reports the win or loss back to the banner. On the first exposure it picks a
 * refresh interval and posts one delayed reload, which destroy cancels unless the adapter is
 * cached.
 */
package com.yd.saas.gdt;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

@Advertiser(keyClass = {UnifiedBannerView.class}, value = 2)
@SuppressWarnings("all")
public class GdtBannerAdapter extends AdViewBannerAdapter implements BiddingResult, AdMaterial {

    private UnifiedBannerView banner;
    private Runnable refreshRunnable;

    @Override
    public void biddingResult(boolean isWin, int price, int bidType, int reason) {
        // Only client-side bid ads with a created banner report results. Loss reasons map to
        // codes: 2 gives "1", any other value below 900 except 5 gives "2", and 5 or anything from
        // 900 up gives "3"; for example reason 7 sends "2" and reason 950 sends "3".
        if (!getAdSource().isC2SBidAd || null == banner) return;
        if (isWin) {
            banner.sendWinNotification(price);
        } else if (reason != 5 && reason < 900) {
            if (reason == 2) {
                banner.sendLossNotification(price, 1, "1");
            } else {
                banner.sendLossNotification(price, 1, "2");
            }
        } else {
            banner.sendLossNotification(price, 1, "3");
        }
    }

    @Override
    public void handle(Activity activity) {
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        if (getAdSource().isSDKBidAd) {
            banner = new UnifiedBannerView(activity, getAdSource().tagid, bannerADListener, null, getAdSource().token);
        } else {
            banner = new UnifiedBannerView(activity, getAdSource().tagid, bannerADListener);
        }
        // Refresh is off for the first load; onADExposure sets the interval once the banner has
        // been seen.
        banner.setRefresh(0);
        banner.loadAD();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its banner alive; otherwise the pending reload is removed, and
        // isDestroy stops a reload that was already dispatched from calling loadAD.
        if (null != banner && !isCache()) {
            if (null != refreshRunnable) {
                DeviceUtil.removePostUI(refreshRunnable);
            }
            isDestroy = true;
            banner.destroy();
        }
    }

    private boolean isDestroy = false;
    private final UnifiedBannerADListener bannerADListener = new UnifiedBannerADListener() {
        // isLoaded makes onLoadedEvent fire once even when refreshes deliver new banners; isShowed
        // limits refresh setup to the first exposure, while onShowEvent still fires on every
        // exposure.
        private boolean isLoaded = false, isShowed = false;

        @Override
        public void onNoAD(AdError adError) {
            LogcatUtil.d("YdSDK-GDT-Banner", "onNoAD:code:" + adError.getErrorCode() + ", msg:" + adError.getErrorMsg());
            disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADReceive() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADReceive");
            if (null != banner) {
                if (getAdSource().isSDKBidAd) {
                    banner.setBidECPM(getAdSource().bidfloor);
                }
                //竞价广告，获取价格
                if (getAdSource().isC2SBidAd && null != banner) {
                    getAdSource().price = banner.getECPM();
                }
                if (!isLoaded) {
                    isLoaded = true;
                    onLoadedEvent(banner);
                }
            }
        }

        @Override
        public void onADExposure() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADExposure");
            if (!isShowed) {
                // The configured interval is clamped: 0 or less turns refresh off, 1 to 29 becomes
                // 30, and larger values are capped at 120; for example 45 stays 45 and 200 becomes
                // 120.
                int time = 30;
                int refreshInterval = getAutoSlideInterval();
                if (refreshInterval <= 0) {
                    time = 0;
                } else if (refreshInterval < 30) {
                    time = 30;
                } else {
                    time = Math.min(refreshInterval, 120);
                }
                if (time != 0) {
                    banner.setRefresh(time);
                    final int finalTime = time;
                    refreshRunnable = () -> {
                        // Clears its own reference first so that destroy does not try to remove a
                        // runnable that has already run.
                        refreshRunnable = null;
                        if (!isDestroy) {
                            banner.loadAD();
                        }
                    };
                    DeviceUtil.postUIDelayed(finalTime * 1000, refreshRunnable);
                }
            }
            isShowed = true;
            onShowEvent();
        }

        @Override
        public void onADClosed() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADClosed");
            onClosedEvent();
        }

        @Override
        public void onADClicked() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADClicked");
            onClickedEvent();
        }

        @Override
        public void onADLeftApplication() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADLeftApplication");
        }

        public void onADOpenOverlay() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADOpenOverlay");
        }

        public void onADCloseOverlay() {
            LogcatUtil.d("YdSDK-GDT-Banner", "onADCloseOverlay");
        }
    };

    /**
     * 那些key存在那个class中
     */
    @Override
    public AdMaterialData getAdMaterialData() {
        return GDTManagerHolder.parseAdMaterialData(banner, "a", "a", "a", "a", "E", "f", "b", "L");
    }

}

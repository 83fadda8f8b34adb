/*
 * Loads one banner ad through the Ks SDK and hands its view to the shared banner adapter base.
 * handle waits for KSAdManagerHolder initialization, then builds a scene from the ad source's tag
 * id, adding the bid token for SDK-bid sources, and loads the banner. The loaded KsBannerAd is
 * kept in bannerAd so that biddingResult can later report the auction outcome back to the SDK for
 * client-to-server bid sources. Clicks, shows and closes are relayed to the base class event
 * methods, and load, show and init failures all go through disposeError with code 20412.
 */
package com.yd.saas.ks;

import android.app.Activity;
import android.view.View;

import com.kwad.components.core.internal.api.KSAdVideoPlayConfigImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.base.adapter.AdViewBannerAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.common.util.CommConstant;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

/**
 * KS Banner
 */
@Advertiser(keyClass = KsBannerAd.class, value = 3)
public class KSBannerAdapter extends AdViewBannerAdapter implements BiddingResult {

    private static final String TAG = CommConstant.getClassTag("KS",KSBannerAdapter.class);
    /**
     * Set when a banner loads, read by biddingResult, and cleared by destroy unless the adapter is
     * cached.
     */
    private KsBannerAd bannerAd;

    /**
     * Does nothing unless the source is a client-to-server bid and an ad has loaded. A win passes
     * both prices to setBidEcpm. A loss sends reportAdExposureFailed with the winning price and a
     * type and name picked from lossReason: 1, 2 and 6 give type 2 with a fixed name, 3 keeps type
     * 1 with an empty name, and any other value, say 5, gives type 3 named other.
     */
    @Override
    public void biddingResult(boolean isBidWin, int winPrice, int loseBidPrice, int lossReason) {
        if (getAdSource().isC2SBidAd && bannerAd != null) {
            if (isBidWin) {
                bannerAd.setBidEcpm(winPrice, loseBidPrice);
            } else {
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.winEcpm = winPrice;
                String adnName;
                int adnType = 1;
                switch (lossReason) {
                    case 1:
                        adnName = "chuanshanjia";
                        adnType = 2;
                        break;
                    case 2:
                        adnName = "guangdiantong";
                        adnType = 2;
                        break;
                    case 3:
                        adnName = "";
                        break;
                    case 6:
                        adnName = "baidu";
                        adnType = 2;
                        break;
                    default:
                        adnType = 3;
                        adnName = "other";
                        break;
                }
                adExposureFailedReason.adnType = adnType;
                adExposureFailedReason.adnName = adnName;
                bannerAd.reportAdExposureFailed(2, adExposureFailedReason);
            }
        }

    }

    @Override
    public void handle(Activity activity) {
        // Loading starts only after the SDK init callback reports exactly Boolean.TRUE; a false or
        // null result loads nothing and reports an error.
        KSAdManagerHolder.init(getContext(), getAdSource().app_id, isSuc -> {
            if (isSuc == Boolean.TRUE) {
                // Defaults to 0 when tagid is not a valid long; the failure is only logged and the
                // load still goes ahead with position 0.
                long posId = 0;
                try {
                    posId = Long.parseLong(getAdSource().tagid);
                } catch (NumberFormatException e) {
                    LogcatUtil.d("YdSDK-KS-FullVideo", "广告位ID解析异常：" + getAdSource().tagid);
                }
                KsScene.Builder builder = new KsScene.Builder(posId);
                // SDK-bid sources pass the source token to the scene through setBidResponseV2.
                if (getAdSource().isSDKBidAd) {
                    builder.setBidResponseV2(getAdSource().token);
                }
                KsScene scene = builder.build();
                KsAdSDK.getLoadManager().loadBannerAd(scene, new KsLoadManager.BannerAdListener() {

                    @Override
                    public void onError(int i, String s) {
                        disposeError(YdError.create(20412, i, s));
                    }

                    @Override
                    public void onBannerAdLoad(KsBannerAd ksBannerAd) {
                        bannerAd = ksBannerAd;
                        // A null ad returns here before either a loaded or an error event is sent.
                        if (bannerAd == null) return;
                        // The eCPM is copied into the source price before onLoadedEvent, so it is
                        // already set when the loaded event fires.
                        if (getAdSource().isC2SBidAd) {
                            getAdSource().price = bannerAd.getECPM();
                        }
                        View view = bannerAd.getView(getContext(), new KsBannerAd.BannerAdInteractionListener() {

                            @Override
                            public void onAdClicked() {
                                LogcatUtil.d(TAG, "onAdClicked");
                                onClickedEvent();
                            }

                            @Override
                            public void onAdShow() {
                                LogcatUtil.d(TAG, "onShow");
                                onShowEvent();
                            }

                            @Override
                            public void onAdClose() {
                                LogcatUtil.d(TAG, "onAdClose");
                                onClosedEvent();
                            }

                            @Override
                            public void onAdShowError(int i, String s) {
                                disposeError(YdError.create(20412, i, s));

                            }
                        }, new KSAdVideoPlayConfigImpl() {

                            // Video sound is always off for banners, whatever the adapter's mute
                            // setting.
                            @Override
                            public boolean isVideoSoundEnable() {
                                return false;
                            }
                        });
                        onLoadedEvent(view);

                    }
                });
            } else {
                disposeError(YdError.create(20412, -1, "KS SDK init failed"));
            }
        });

    }

    @Override
    public void destroy() {
        super.destroy();
        // A cached adapter keeps its ad after destroy.
        if (!isCache() && bannerAd != null) {
            bannerAd = null;
        }
    }
}

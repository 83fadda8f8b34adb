/*
 * Loads a batch of Ks draw-video ads and wraps each one as a YdNativePojo for the shared
 * draw-video adapter base. handle waits for KSAdManagerHolder initialization and builds a scene
 * asking for getAdCount ads. On load it turns every KsDrawAd into a pojo whose view is built on
 * demand, and whose interaction listener forwards clicks and shows by list position and video
 * events to the pojo's own listener. For client-to-server bid sources the loaded list is kept in
 * adDataList and the first ad's eCPM becomes the source price, so biddingResult can report the
 * outcome to every ad in the batch.
 */
package com.yd.saas.ks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.yd.saas.base.adapter.AdViewDrawVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.ks.config.KSAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = KsDrawAd.class, value = 3)
public class KSDrawVideoAdapter extends AdViewDrawVideoAdapter implements BiddingResult {

    /**
     * Only filled for client-to-server bid sources; otherwise it stays null and biddingResult has
     * nothing to report on.
     */
    private List<KsDrawAd> adDataList;

    /**
     * Applies the same outcome to each stored ad. A win calls setBidEcpm with both prices. A loss
     * builds a fresh AdExposureFailedReason per ad, mapping lossReason 1, 2 and 6 to type 2 with a
     * fixed name, 3 to type 1 with an empty name, and anything else, say 4, to type 3 named other.
     */
    @Override
    public void biddingResult(boolean isBidWin, int winPrice, int loseBidPrice, int lossReason) {
        if (getAdSource().isC2SBidAd) {
            if (adDataList != null && adDataList.size() > 0) {
                for (KsDrawAd mNativeAd : adDataList) {
                    if (isBidWin) {
                        mNativeAd.setBidEcpm(winPrice, loseBidPrice);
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
                        mNativeAd.reportAdExposureFailed(2, adExposureFailedReason);
                    }

                }
            }
        }
    }

    @Override
    public void handle(Activity activity) {
        KSAdManagerHolder.init(getContext(), getAdSource().app_id, isSuc -> {
            if (isSuc == Boolean.TRUE) {
                // Stays 0 when tagid does not parse as a long; the error is logged and the load
                // continues with position 0.
                long posId = 0;
                try {
                    posId = Long.parseLong(getAdSource().tagid);
                } catch (NumberFormatException e) {
                    LogcatUtil.d("YdSDK-KS-DrawVideo", "广告位ID解析异常：" + getAdSource().tagid);
                }
                // adNum asks the SDK for getAdCount ads in one request, so the callback may
                // receive several.
                KsScene.Builder builder = new KsScene.Builder(posId).adNum(getAdCount());
                if (getAdSource().isSDKBidAd) {
                    builder.setBidResponseV2(getAdSource().token);
                }
                KsScene scene = builder.build();
                KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Unlike the init failure path, SDK load errors keep the SDK's own code.
                        disposeError(new YdError(code, "loadNativeAd，onError，code: " + code + ", msg: " + msg));
                    }

                    @Override
                    public void onDrawAdLoad(List<KsDrawAd> list) {
                        LogcatUtil.d("YdSDK-KS-DrawVideo", "onNativeAdLoad: " + (list != null ? list.size() : "null"));
                        // Null and empty lists are both reported as error 110, so onLoadedEvent
                        // never receives an empty batch.
                        if (list == null || list.isEmpty()) {
                            disposeError(new YdError(110, "未能获取到广告信息"));
                            return;
                        }

                        if (getAdSource().isC2SBidAd) {
                            KSDrawVideoAdapter.this.adDataList = list;
                            // The batch price is taken from the first ad only, even when several
                            // are returned.
                            getAdSource().price = list.get(0).getECPM();
                        }
                        List<YdNativePojo> ads = new ArrayList<>();
                        for (KsDrawAd ad : list) {
                            // The position in the loaded list is the index used for click and show
                            // events; indexOf returns the first match, so an ad object listed
                            // twice would get the first position both times.
                            int index = list.indexOf(ad);
                            YdNativePojo pojo = new YdNativePojo() {
                                @Override
                                public View getAdView() {
                                    // Each call builds a new FrameLayout. The draw view is first
                                    // removed from any earlier parent, because Android throws when
                                    // adding a view that already has one, for example when
                                    // getAdView is called a second time.
                                    FrameLayout nativeAdContainer = new FrameLayout(KSDrawVideoAdapter.this.getContext());
                                    View view = ad.getDrawView(KSDrawVideoAdapter.this.getContext());
                                    if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    }
                                    // If the SDK gives no view, the empty container is still
                                    // returned.
                                    if (view != null) {
                                        nativeAdContainer.addView(view, 0, new FrameLayout.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    }
                                    return nativeAdContainer;
                                }

                                // No custom video control is offered, and render and the two bind
                                // methods below do nothing.
                                @Override
                                public CustomizeVideo getCustomVideo() {
                                    return null;
                                }

                                @Override
                                public void render() {

                                }

                                @Override
                                public void bindViewGroup(ViewGroup viewGroup) {

                                }

                                @Override
                                public void bindClickViews(List<View> list) {

                                }
                            };

                            // The listener captures index and pojo from this iteration, so each
                            // ad's events reach its own pojo.
                            ad.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    onClickedEvent(index);
                                }

                                @Override
                                public void onAdShow() {
                                    onShowEvent(index);
                                }

                                @Override
                                public void onVideoPlayStart() {
                                    // Video events are dropped when no video listener has been set
                                    // on the pojo yet.
                                    if (pojo.getVideoEventListener() != null)
                                        pojo.getVideoEventListener().onVideoStart(pojo);
                                }

                                @Override
                                public void onVideoPlayPause() {
                                    if (pojo.getVideoEventListener() != null)
                                        pojo.getVideoEventListener().onVideoPaused(pojo);
                                }

                                @Override
                                public void onVideoPlayResume() {
                                    if (pojo.getVideoEventListener() != null)
                                        pojo.getVideoEventListener().onVideoResumed(pojo);
                                }

                                @Override
                                public void onVideoPlayEnd() {
                                    if (pojo.getVideoEventListener() != null)
                                        pojo.getVideoEventListener().onVideoComplete(pojo);
                                }

                                @Override
                                public void onVideoPlayError() {
                                    if (pojo.getVideoEventListener() != null)
                                        pojo.getVideoEventListener().onVideoError(pojo);
                                }
                            });
                            ads.add(pojo);
                        }
                        // All pojos are handed over in one call, in the same order as the SDK
                        // list.
                        onLoadedEvent(ads);

                    }
                });
            } else {
                disposeError(new YdError(20412, "KS SDK init failed"));
            }
        });

        LogcatUtil.d("YdSDK-KS-DrawVideo", "load");
    }
}

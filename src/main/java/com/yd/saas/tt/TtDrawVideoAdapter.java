/*
 * Loads draw-feed video ads from the CSJ SDK and wraps each in a YdNativePojo for the base
 * draw-video adapter. Once the load succeeds, the whole list is kept in mFeedAds and a client-side
 * bid price is read from the ads. A pojo's getAdView builds a container holding the SDK video view
 * with an inflated overlay of title, description and button. initAdViewAndAction registers that
 * overlay so clicks and shows are reported with the ad's position in the list. destroy,
 * biddingResult and getAdMaterialData all work on the shared mFeedAds.
 */
package com.yd.saas.tt;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.yd.saas.base.adapter.AdViewDrawVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.tt.config.CsjUtils;
import com.yd.saas.tt.config.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = TTAdManager.class, value = 1)
public class TtDrawVideoAdapter extends AdViewDrawVideoAdapter implements BiddingResult, AdMaterial {
    /**
     * Every ad from the last load; biddingResult notifies each non-null entry and
     * getAdMaterialData uses the first non-null one.
     */
    private List<TTDrawFeedAd> mFeedAds;

    @Override
    public void handle(Activity activity) {
        // 0. 初始化
        boolean initResult = TTAdManagerHolder.newInstance().init(getContext(), getAdSource().app_id);
        if (!initResult) {
            disposeError(new YdError(-1, "TT not init."));
            return;
        }
        // 1. 请求广告
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        if (ttAdManager == null) {
            onAdFailed(new YdError(20412, "no ad fill"));
            return;
        }
        ttAdManager
                .createAdNative(activity)
                .loadDrawFeedAd(new AdSlot.Builder()
                        .setCodeId(getAdSource().tagid)
                        .setImageAcceptedSize(DeviceUtil.px2dip(DeviceUtil.getMobileWidth()), DeviceUtil.px2dip(DeviceUtil.getMobileHeight()))
                        .setAdCount(getAdCount())
                        .build(), new TTAdNative.DrawFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        disposeError(new YdError(code, "loadDrawFeedAd，onError，code: " + code + ", msg: " + message));
                    }

                    @Override
                    public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                        LogcatUtil.d("YdSDK-TT-DrawVideo", "onNativeAdLoad: " + (ads != null ? ads.size() : "null"));
                        // As in the banner adapter, an empty or null result is reported as an
                        // error.
                        if (ads == null || ads.isEmpty()) {
                            // A null or empty result is reported as an error and leaves mFeedAds
                            // unchanged.
                            disposeError(new YdError(110, "未能获取到广告信息"));
                            return;
                        }
                        mFeedAds = ads;

                        // The callback writes one shared price field on the ad source, so the
                        // batch is priced by whichever ad the callback receives.
                        Check.filterNullFindFirst(ads, ttFeedAd -> {
                            if (getAdSource().isC2SBidAd) {
                                int adPrice = 0;
                                try {
                                    if (mAdSource.isGromore()) {
                                        adPrice = CsjUtils.getBestEcpm(ttFeedAd.getMediationManager());
                                        if (adPrice <= 0) adPrice = (int) CsjUtils.getBestPriceInCacheNew(ttFeedAd);
                                    } else {
                                        adPrice = TTAdManagerHolder.getTTC2SBidECPM(ttFeedAd.getMediaExtraInfo());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                getAdSource().price = adPrice;
                            }
                        });

                        List<YdNativePojo> localAds = new ArrayList<>();
                        for (TTDrawFeedAd ttAd : ads) {
                            // indexOf gives the first matching position, so the same reference
                            // listed twice would share an index; it is captured for event
                            // reporting.
                            final int index = ads.indexOf(ttAd);
                            YdNativePojo pojo = new YdNativePojo() {
                                @Override
                                public void render() {

                                }

                                @Override
                                public View getAdView() {
                                    // Each call builds a new container, with the SDK video view
                                    // inserted at index 0 so the overlay added later sits above
                                    // it.
                                    FrameLayout container = new FrameLayout(getActivityOrNull());
                                    container.addView(
                                            ttAd.getAdView(),
                                            0,
                                            new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                                    FrameLayout.LayoutParams.MATCH_PARENT));
                                    initAdViewAndAction(ttAd, container, index);
                                    return container;
                                }

                                @Override
                                public CustomizeVideo getCustomVideo() {
                                    return null;
                                }

                                @Override
                                public void bindClickViews(List<View> list) {

                                }

                                @Override
                                public void bindViewGroup(ViewGroup viewGroup) {

                                }
                            };
                            // Download-type ads launch from the activity returned by
                            // getActivityOrNull.
                            ttAd.setActivityForDownloadApp(getActivityOrNull());
                            ttAd.setDrawVideoListener(new TTDrawFeedAd.DrawVideoListener() {
                                @Override
                                public void onClick() {
                                }

                                @Override
                                public void onClickRetry() {
                                }
                            });
                            // Lets playback of this ad's video be interrupted.
                            ttAd.setCanInterruptVideoPlay(true);
                            localAds.add(pojo);
                        }
                        // The base adapter gets all wrappers in one call, in the same order as the
                        // SDK list, so positions match the indexes captured above.
                        onLoadedEvent(localAds);
                    }
                });
        // Logged right after the request is issued.
        LogcatUtil.d("YdSDK-TT-DrawVideo", "load");

    }


    /**
     * Inflates the text and button overlay, pins it 10dp from the bottom-left of the container and
     * registers the views so events report the given position.
     */
    private void initAdViewAndAction(TTDrawFeedAd ttAd, FrameLayout container, int position) {
        View adView = LayoutInflater.from(getActivityOrNull()).inflate(R.layout.yd_saas_draw_video_item, null, false);
        TextView tvTitle = adView.findViewById(R.id.tv_title);
        tvTitle.setText(ttAd.getTitle());
        TextView tvDesc = adView.findViewById(R.id.tv_desc);
        tvDesc.setText(ttAd.getDescription());
        Button btnClick = adView.findViewById(R.id.button_creative);
        btnClick.setText(ttAd.getButtonText());

        // A margin of 10dp converted to pixels for both the left and bottom offsets.
        int padding = DeviceUtil.dip2px(10);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.leftMargin = padding;
        params.bottomMargin = padding;
        container.addView(adView, params);

        List<View> titleAndDes = new ArrayList<>();
        titleAndDes.add(tvTitle);
        titleAndDes.add(tvDesc);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(btnClick);
        //注册广告交互的view
        ttAd.registerViewForInteraction(container, titleAndDes, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                onClickedEvent(position);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                onClickedEvent(position);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                onShowEvent(position);
            }
        });
    }


    @Override
    public void destroy() {
        // The base cleanup runs first; cached ads are kept so that they can still be shown later.
        super.destroy();
        if (!isCache()) {
            Check.filterNullList(mFeedAds, d -> d.destroy());
            Check.clearNullList(mFeedAds);
            // Nulling the list makes later biddingResult and getAdMaterialData calls find no ads.
            mFeedAds = null;
        }

    }


    @Override
    public void biddingResult(boolean isWin, int price, int secondPrice, int reason) {
        Check.filterNullList(mFeedAds, feedAd -> {
            TTAdManagerHolder.bindTTbiddingResult(feedAd).biddingResult(isWin, price, secondPrice, reason);
        });
    }

    @Override
    public AdMaterialData getAdMaterialData() {
        // Material data comes from the first non-null ad, flagged true, even when several were
        // loaded.
        TTDrawFeedAd ad = Check.findFirstNonNull(mFeedAds);
        return TTAdManagerHolder.parseAdMaterialData(ad, true);
    }
}

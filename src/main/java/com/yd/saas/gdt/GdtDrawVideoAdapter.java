/*
 * Adapts GDT unified native ads to the platform's draw-video adapter. handle initialises the SDK
 * and requests getAdCount ads; onADLoaded stores the returned ads in adDataList and wraps each in
 * a YdNativePojo. Each pojo's getAdView builds a media container, overlays title, description and
 * button, and binds the ad to it. adDataList is shared state: it supplies the C2S price, receives
 * the win or loss notices from biddingResult and feeds getAdMaterialData. Exposure, click and
 * video playback callbacks go to the base class and to the pojo's video listener, keyed by ad
 * index.
 */
package com.yd.saas.gdt;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yd.saas.base.adapter.AdViewDrawVideoAdapter;
import com.yd.saas.base.annotation.Advertiser;
import com.yd.saas.base.bidding.BiddingResult;
import com.yd.saas.base.interfaces.AdMaterial;
import com.yd.saas.common.pojo.YdNativePojo;
import com.yd.saas.common.util.Check;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;
import com.yd.saas.config.utils.LogcatUtil;
import com.yd.saas.gdt.config.GDTManagerHolder;

import java.util.ArrayList;
import java.util.List;

@Advertiser(keyClass = {NativeUnifiedAD.class}, value = 2)
@SuppressWarnings("all")
public class GdtDrawVideoAdapter extends AdViewDrawVideoAdapter implements BiddingResult, AdMaterial {

    @Override
    public void biddingResult(boolean isWin, int price, int bidType, int reason) {
        //竞价广告，需要回传竞价结果
        if (!getAdSource().isC2SBidAd || adDataList.size() <= 0) return;
        // A win is sent to every loaded ad, not only the first. Loss reason 2 sends "1", other
        // reasons below 900 except 5 send "2", and 5 or anything from 900 up sends "3"; for
        // example reason 3 sends "2" and reason 901 sends "3".
        if (isWin) {
            for (NativeUnifiedADData adData : adDataList) {
                adData.sendWinNotification(price);
            }
        } else if (reason != 5 && reason < 900) {
            if (reason == 2) {
                reqBidResult(price, "1");
            } else {
                reqBidResult(price, "2");
            }
        } else {
            reqBidResult(price, "3");
        }
    }

    /**
     * 回传竞价失败结果
     */
    private void reqBidResult(int price, String lossReason) {
        // Sends the same price, the fixed value 1 and the loss reason to each ad in the current
        // batch.
        if (adDataList.size() == 0) return;
        for (NativeUnifiedADData adData : adDataList) {
            adData.sendLossNotification(price, 1, lossReason);
        }
    }

    private final NativeADUnifiedListener unifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            LogcatUtil.d("YdSDK-GDT-DrawVideo", "onADLoaded");
            // A null or empty list is treated as a failed load with code 20407, and no loaded
            // event fires.
            if (ads == null || ads.size() == 0) {
                disposeError(new YdError(20407, "gdt:\u672a\u80fd\u83b7\u53d6\u5230\u5e7f\u544a\u4fe1\u606f"));
                return;
            }
            // Clearing first means bidding results and material data refer only to the latest
            // batch.
            adDataList.clear();
            adDataList.addAll(ads);
            //竞价广告，获取价格
            if (getAdSource().isC2SBidAd) {
                // The price is taken from the first ad alone, even when several ads loaded.
                getAdSource().price = adDataList.get(0).getECPM();
            }
            final List<NativeUnifiedADData> adData = ads;
            List<YdNativePojo> nativeResponses = new ArrayList<>();
            for (NativeUnifiedADData unifiedADData : adData) {
                final NativeUnifiedADData ref = unifiedADData;
                // index is the ad's position in the loaded list and tags that ad's show and click
                // events.
                final int index = adData.indexOf(unifiedADData);
                if (getAdSource().isSDKBidAd) {
                    // For SDK-side bidding, each ad gets the configured floor as its bid ECPM.
                    unifiedADData.setBidECPM(getAdSource().bidfloor);
                }
                nativeResponses.add(new YdNativePojo() {
                    @Override
                    public View getAdView() {
                        // Each call builds a new MediaView and container and binds the ad to them
                        // again; the MediaView sits at index 0, so the overlay added later draws
                        // above it.
                        final MediaView mediaView = new MediaView(getContext());
                        final NativeAdContainer container = new NativeAdContainer(getContext());
                        container.addView(mediaView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        initAdViewAndAction(ref, container, index, mediaView, this);
                        return container;
                    }

                    @Override
                    public void bindViewGroup(ViewGroup container) {

                    }

                    @Override
                    public void bindClickViews(List<View> clickViews) {

                    }

                    @Override
                    public CustomizeVideo getCustomVideo() {
                        return null;
                    }

                    @Override
                    public void render() {

                    }
                });
            }
            // There is one pojo per ad, in the SDK's order, so list positions match the index
            // values above.
            onLoadedEvent(nativeResponses);
        }

        @Override
        public void onNoAD(AdError adError) {
            LogcatUtil.d("YdSDK-GDT-DrawVideo", "onNoAD");
            disposeError(new YdError(20412, adError.getErrorCode(), adError.getErrorMsg()));
        }
    };
    private final List<NativeUnifiedADData> adDataList = new ArrayList<>();

    @Override
    public void handle(Activity activity) {
        GDTManagerHolder.init(getContext(), getAdSource().app_id);
        NativeUnifiedAD adModel;
        if (getAdSource().isSDKBidAd) {
            adModel = new NativeUnifiedAD(activity, getAdSource().tagid, unifiedListener, getAdSource().token);
        } else {
            adModel = new NativeUnifiedAD(activity, getAdSource().tagid, unifiedListener);
        }
        // Caps video length at 15 before loading; loadData asks for getAdCount ads, which arrive
        // through unifiedListener.
        adModel.setMaxVideoDuration(15);
        adModel.loadData(getAdCount());
        LogcatUtil.d("YdSDK-GDT-DrawVideo", "load");
    }

    private void initAdViewAndAction(NativeUnifiedADData nativeUnifiedADData, final NativeAdContainer container, final int index, final MediaView mediaView, final YdNativePojo ydNativePojo) {
        View mAdView = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mAdView = inflater.inflate(R.layout.yd_saas_draw_video_item, null, false);
        final TextView titleTxtView = mAdView.findViewById(R.id.tv_title);
        titleTxtView.setText(nativeUnifiedADData.getTitle());
        final TextView descTxtView = mAdView.findViewById(R.id.tv_desc);
        descTxtView.setText(nativeUnifiedADData.getDesc());
        final Button button = mAdView.findViewById(R.id.button_creative);
        button.setText(nativeUnifiedADData.getButtonText());
        // 10 dp is converted to pixels, so the overlay sits 10 dp from the bottom-start corner at
        // any screen density.
        int margin = DeviceUtil.dip2px(10f);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        frameLayoutParams.leftMargin = margin;
        frameLayoutParams.bottomMargin = margin;
        container.addView(mAdView, frameLayoutParams);
        List<View> clickableViews = new ArrayList<View>();
        List<View> mainContainer = new ArrayList<>();
        mainContainer.add(titleTxtView);
        mainContainer.add(descTxtView);
        // Only the button is registered as clickable.
        clickableViews.add(button);
        // Attaches the ad to the container and registers clickableViews; exposure and click then
        // arrive through the listener set below.
        nativeUnifiedADData.bindAdToView(getContext(), container, new FrameLayout.LayoutParams(0, 0), clickableViews);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Show and click events carry the ad's index; errors and status changes are
                // ignored.
                onShowEvent(index);
            }

            @Override
            public void onADClicked() {
                onClickedEvent(index);
            }

            @Override
            public void onADError(com.qq.e.comm.util.AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });

        // Only pattern type 2 gets video playback bound to the MediaView; other types leave the
        // MediaView unbound under the overlay.
        if (nativeUnifiedADData.getAdPatternType() == 2) {
            if (null != mediaView) {
                VideoOption.Builder builder = new VideoOption.Builder();
                // Uses auto-play policy 1, a muted start, a cover image, a progress bar and the
                // detail page, and turns off user control of the player.
                builder.setAutoPlayPolicy(1);
                builder.setAutoPlayMuted(true);
                builder.setNeedCoverImage(true);
                builder.setNeedProgressBar(true);
                builder.setEnableDetailPage(true);
                builder.setEnableUserControl(false);
                nativeUnifiedADData.bindMediaView(mediaView, builder.build(), new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {
                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady() {
                    }

                    @Override
                    public void onVideoLoaded(int i) {
                    }

                    @Override
                    public void onVideoStart() {
                        // Start, pause, resume, completion and error reach the pojo's video
                        // listener when one is set; the other playback callbacks are only logged
                        // or ignored.
                        LogcatUtil.d("onVideoStart");
                        if (null != ydNativePojo && null != ydNativePojo.getVideoEventListener()) {
                            ydNativePojo.getVideoEventListener().onVideoStart(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoPause() {
                        LogcatUtil.d("onVideoPause");
                        if (null != ydNativePojo && null != ydNativePojo.getVideoEventListener()) {
                            ydNativePojo.getVideoEventListener().onVideoPaused(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoResume() {
                        LogcatUtil.d("onVideoResume");
                        if (null != ydNativePojo && null != ydNativePojo.getVideoEventListener()) {
                            ydNativePojo.getVideoEventListener().onVideoResumed(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoCompleted() {
                        LogcatUtil.d("onVideoCompleted");
                        if (null != ydNativePojo && null != ydNativePojo.getVideoEventListener()) {
                            ydNativePojo.getVideoEventListener().onVideoComplete(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoError(com.qq.e.comm.util.AdError adError) {
                        LogcatUtil.d("onVideoError: code:" + adError.getErrorCode() + ",msg:" + adError.getErrorMsg());
                        if (null != ydNativePojo && null != ydNativePojo.getVideoEventListener()) {
                            ydNativePojo.getVideoEventListener().onVideoError(ydNativePojo);
                        }
                    }

                    @Override
                    public void onVideoStop() {
                        LogcatUtil.d("onVideoStop");
                    }

                    @Override
                    public void onVideoClicked() {
                        LogcatUtil.d("onVideoClicked");
                    }
                });
            }
        }
    }

    /**
     * 那些key存在那个class中
     */
    @Override
    public AdMaterialData getAdMaterialData() {
        // Takes one ad from the latest batch through Check.findFirstNonNull and hands it, with the
        // key strings, to the parser.
        return GDTManagerHolder.parseAdMaterialData(Check.findFirstNonNull(adDataList), "a", "M", "a", "L");
    }

}

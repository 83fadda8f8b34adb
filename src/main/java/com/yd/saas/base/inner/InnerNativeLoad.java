package com.yd.saas.base.inner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterix.speedmonitoring.R;
import com.yd.saas.api.AdParams;
import com.yd.saas.api.mixNative.NativeAd;
import com.yd.saas.api.mixNative.NativeAdView;
import com.yd.saas.api.mixNative.NativeEventListener;
import com.yd.saas.api.mixNative.NativeLoadListener;
import com.yd.saas.api.mixNative.NativeMaterial;
import com.yd.saas.api.mixNative.NativePrepareInfo;
import com.yd.saas.base.adapter.MixNativeHandler;
import com.yd.saas.base.adapter.base.BaseAdAdapter;
import com.yd.saas.base.bidding.C2SBiddingECPM;
import com.yd.saas.base.innterNative.ActionView;
import com.yd.saas.base.innterNative.BaseNativeAd;
import com.yd.saas.base.innterNative.NativeStyle;
import com.yd.saas.common.util.ImageLoader;
import com.yd.saas.common.util.feature.Consumer;
import com.yd.saas.config.exception.YdError;
import com.yd.saas.config.utils.DeviceUtil;

/**
 * What the native-backed bases share: one load of a network's mixed-native handler for the base's
 * source, and the drawing of the native ad it answers with as a view of the base's kind (an express
 * ad's own view, or a self-rendered ad's title, text, image or video and action button), whose
 * events go to the base.
 */
public class InnerNativeLoad {
    private final BaseAdAdapter<?> adapter;
    private MixNativeHandler handler;
    private NativeAd nativeAd;

    public InnerNativeLoad(BaseAdAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /**
     * Request settings for an express ad of the given size in dp: the full width for none, a height
     * as the ad needs for none.
     */
    public static AdParams params(String key, float widthDp, float heightDp) {
        return new AdParams.Builder(key)
                .setExpressFullWidth(widthDp <= 0)
                .setExpressWidth(widthDp > 0 ? widthDp : DeviceUtil.px2dip(DeviceUtil.getMobileWidth()))
                .setExpressAutoHeight(heightDp <= 0)
                .setExpressHeight(Math.max(heightDp, 0))
                .build();
    }

    /**
     * Loads the source through the handler; the style is the source's, else the kind's. The ad goes
     * to onLoaded (its C2S price is the source's price), a failure to onFailed.
     */
    public void load(MixNativeHandler mixNativeHandler, Activity activity, AdParams params, NativeStyle kindStyle,
                     Consumer<NativeAd> onLoaded, Consumer<YdError> onFailed) {
        handler = mixNativeHandler;
        if (handler == null) {
            onFailed.accept(YdError.create(20403, "no native handler"));
            return;
        }
        handler.setContext(activity != null ? activity : adapter.getContext());
        handler.setAdSource(adapter.getAdSource());
        handler.setAdParams(params);
        if (NativeStyle.create(adapter.getAdSource().getAdStyle()) == NativeStyle.NONE) {
            handler.setAdStyle(kindStyle);
        }
        handler.setLoadListener(new NativeLoadListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                if (ad instanceof C2SBiddingECPM && adapter.getAdSource().isC2SBidAd) {
                    adapter.getAdSource().price = Math.max(((C2SBiddingECPM) ad).getC2SBiddingECPM(), 0);
                }
                onLoaded.accept(ad);
            }

            @Override
            public void onAdFailed(YdError error) {
                onFailed.accept(error);
            }
        });
        handler.load(activity);
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * Draws the ad into a new container for the kind; its show and click are the adapter's, its
     * other events go to events. Null when the ad failed while it was drawn (events had the
     * failure).
     */
    public NativeAdView render(Activity activity, ActionView.Type type, Events events) {
        NativeAd ad = nativeAd;
        Context context = activity != null ? activity : adapter.getContext();
        NativeAdView adView = new NativeAdView(context);
        NativeMaterial material = ad.getAdMaterial();
        NativePrepareInfo info = new NativePrepareInfo();
        info.setActivity(activity);
        View content;
        if (ad.isNativeExpress()) {
            content = material.getAdMediaView();
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.addView(text(context, material.getTitle(), 16));
            box.addView(text(context, material.getDescription(), 14));
            View media = material.getAdType() == 3 ? material.getAdMediaView() : null;
            if (media == null) {
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                if (!TextUtils.isEmpty(material.getMainImageUrl())) {
                    ImageLoader.loadImage(material.getMainImageUrl(), image);
                }
                media = image;
            }
            detach(media);
            box.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Button action = new Button(context);
            action.setText(TextUtils.isEmpty(material.getCallToAction()) ? context.getString(R.string.yd_saas_tap_tips) : material.getCallToAction());
            box.addView(action);
            info.setClickView(box);
            info.setCtaView(action);
            content = box;
        }
        events.failed = false;
        ad.setNativeEventListener(events);
        ad.renderAdContainer(adView, content);
        if (content != null) {
            detach(content);
            adView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (ad instanceof ActionView) {
            View hotspot = ((ActionView) ad).bindActionView(type);
            if (hotspot != null) {
                detach(hotspot);
                adView.addView(hotspot);
                info.getClickViewList().add(hotspot);
            }
        }
        if (!ad.isNativeExpress()) {
            TextView close = text(context, "\u00d7", 18);
            close.setContentDescription(context.getString(R.string.adcore_ad_close));
            close.setOnClickListener(v -> events.onAdClose(adView));
            adView.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            info.setCloseView(close);
        }
        if (ad instanceof BaseNativeAd) {
            ((BaseNativeAd<?>) ad).bindReport(adapter, adapter.getAdSource());
        }
        ad.prepare(info);
        return events.failed ? null : adView;
    }

    private static TextView text(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        return view;
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (handler != null) {
            handler.destroy();
        }
    }

    /**
     * A native ad's events, each ignored unless overridden; a failure is noted and goes to
     * onFailed.
     */
    public abstract static class Events implements NativeEventListener {
        private boolean failed;

        protected abstract void onFailed(YdError error);

        @Override
        public final void onAdFailed(NativeAdView adView, YdError error) {
            failed = true;
            onFailed(error);
        }

        @Override
        public void onAdClicked(NativeAdView adView) {
        }

        @Override
        public void onAdVideoStart(NativeAdView adView) {
        }

        @Override
        public void onAdVideoProgress(NativeAdView adView, long progress) {
        }

        @Override
        public void onAdVideoEnd(NativeAdView adView) {
        }

        @Override
        public void onAdImpressed(NativeAdView adView) {
        }

        @Override
        public void onAdClose(NativeAdView adView) {
        }
    }
}

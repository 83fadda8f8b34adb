// Stand-in for the Kuaishou ad SDK (an ad service, not rebuilt): the one plain ad that an interstitial, full-screen
// video, splash or banner load answers with, showing its placement id. An interstitial or full-screen ad
// is shown as a dialog: it reports its show (for a video, the play's start), a tap as a click, and on
// dismissal the video's end and the page's close. A splash or banner is a view that reports its show once
// on a window and a tap as a click; the splash has a "skip" control and ends by itself after five seconds,
// the banner has a close control "×".
package com.kwad.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

class KsPlainScreenAd implements KsInterstitialAd, KsFullScreenVideoAd, KsSplashScreenAd, KsBannerAd {
    private static final long SPLASH_MILLIS = 5000;
    private final long posId;
    private int bidEcpm;
    private boolean shown;
    private KsInterstitialAd.AdInteractionListener interstitialListener;
    private FullScreenVideoAdInteractionListener videoListener;
    AdExposureFailedReason lossReason;

    KsPlainScreenAd(long posId) {
        this.posId = posId;
    }

    @Override
    public int getECPM() {
        return bidEcpm;
    }

    @Override
    public void setBidEcpm(int ecpm) {
        bidEcpm = ecpm;
    }

    @Override
    public void setBidEcpm(int ecpm, int highestLossEcpm) {
        bidEcpm = ecpm;
    }

    @Override
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lossReason = reason;
    }

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void setAdInteractionListener(KsInterstitialAd.AdInteractionListener listener) {
        interstitialListener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        videoListener = listener;
    }

    @Override
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        KsInterstitialAd.AdInteractionListener l = interstitialListener;
        if (l != null && showDialog(activity, l::onAdClicked, () -> {
            l.onAdClosed();
            l.onPageDismiss();
        })) {
            l.onAdShow();
        }
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        FullScreenVideoAdInteractionListener l = videoListener;
        if (l != null && showDialog(activity, l::onAdClicked, () -> {
            l.onVideoPlayEnd();
            l.onPageDismiss();
        })) {
            l.onVideoPlayStart();
        }
    }

    private boolean showDialog(Activity activity, Runnable click, Runnable dismiss) {
        if (shown || activity == null || activity.isFinishing()) {
            return false;
        }
        shown = true;
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text(activity, click));
        dialog.setOnDismissListener(d -> dismiss.run());
        dialog.show();
        return true;
    }

    private TextView text(Context context, Runnable click) {
        TextView text = new TextView(context);
        text.setText(String.valueOf(posId));
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(v -> click.run());
        return text;
    }

    /** A view with the ad's text and a control, that runs onShow once it is first on a window. */
    private View screen(Context context, Runnable click, String control, Runnable onControl, Runnable onShow) {
        FrameLayout view = new FrameLayout(context);
        view.addView(text(context, click), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText(control);
        close.setContentDescription("close");
        close.setOnClickListener(v -> onControl.run());
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    onShow.run();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    @Override
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        boolean[] ended = {false};
        Runnable end = () -> {
            if (!ended[0]) {
                ended[0] = true;
                listener.onAdShowEnd();
            }
        };
        return screen(context, listener::onAdClicked, "skip", () -> {
            if (!ended[0]) {
                ended[0] = true;
                listener.onSkippedAd();
            }
        }, () -> {
            listener.onAdShowStart();
            new Handler(Looper.getMainLooper()).postDelayed(end, SPLASH_MILLIS);
        });
    }

    @Override
    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        return screen(context, listener::onAdClicked, "×", listener::onAdClose, listener::onAdShow);
    }
}

/*
 * Shows the ad of a manager that is handed over through a static field before launch, playing its
 * video or showing its image for a countdown. The first resume reports the display with the
 * manager's cache flag. Video start and end, taps and closing are reported and passed back to the
 * manager through onComplete, onClick, onError and onClose. Closing the activity clears any
 * pending countdown and releases the video view.
 */
package com.yd.saas.s2s.sdk.ad.video.fullscreen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.saas.common.util.ImageLoader;
import com.yd.saas.s2s.R;
import com.yd.saas.s2s.sdk.helper.AdInfoPoJo;
import com.yd.saas.s2s.sdk.helper.CommJumpHelper;
import com.yd.saas.s2s.sdk.helper.CommReportHelper;
import com.yd.saas.s2s.sdk.util.AdConfigUtil;
import com.yd.saas.s2s.sdk.util.S2SVideoPlayListener;
import com.yd.saas.s2s.sdk.util.S2SVideoView;

/**
 * Shows the full-screen ad of the manager set by setAdInfo: its video, or its image for
 * rd_countdown seconds. It reports the display when first shown, the video's start and end, and a
 * tap (which jumps); the close button ends it.
 */
public class S2SFullVideoActivity extends Activity {
    /**
     * Set by setAdInfo before the activity starts and taken once by onCreate.
     */
    private static S2SFullVideoADManager sManager;
    private S2SFullVideoADManager manager;
    private AdInfoPoJo adInfo;
    private S2SVideoView videoView;
    private boolean displayed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setAdInfo(S2SFullVideoADManager manager) {
        sManager = manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = sManager;
        // Cleared so that a later launch without a fresh setAdInfo finishes at once instead of
        // showing this ad again.
        sManager = null;
        adInfo = manager != null ? manager.getAdInfoPoJo() : null;
        // Without an ad the activity finishes; onDestroy then skips onClose because adInfo is
        // null.
        if (adInfo == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View media;
        // A video URL wins over the image.
        if (!TextUtils.isEmpty(adInfo.video_url)) {
            videoView = new S2SVideoView(this);
            videoView.setVideo(adInfo);
            videoView.setVideoPlayListener(new S2SVideoPlayListener() {
                @Override
                public void onVideoPlayStart() {
                    // Reports with 0 stored as BEGIN_TIME, which the start URLs' macro reads.
                    CommReportHelper.getInstance().reportVideoStart(adInfo, 0);
                }

                @Override
                public void onVideoPlayComplete() {
                    CommReportHelper.getInstance().reportVideoEnd(adInfo, 0);
                    manager.onComplete();
                }

                @Override
                public void onVideoPlayError(int what, int extra) {
                    manager.onError(what, "video error " + what + "/" + extra);
                }
            });
            media = videoView;
        } else {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadImage(adInfo.img_url, image);
            // An image ad completes after rd_countdown seconds, e.g. 5 gives 5000 ms; closing
            // earlier removes this callback in onDestroy, so no completion fires.
            handler.postDelayed(manager::onComplete, adInfo.rd_countdown * 1000L);
            media = image;
        }
        media.setOnClickListener(v -> {
            // The click type is worked out anew at each tap, before jump reads it.
            adInfo.type = AdConfigUtil.getClickType(this, adInfo);
            CommJumpHelper.getInstance().jump(this, adInfo);
            CommReportHelper.getInstance().reportClick(adInfo);
            manager.onClick();
        });
        root.addView(media, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setId(R.id.s2s_full_video_close);
        close.setText(R.string.s2s_close);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag keeps one display report per activity, since onResume runs again after each
        // return to it.
        if (!displayed && adInfo != null) {
            displayed = true;
            // Set before the report so that its URLs can carry the display time.
            adInfo.showTime = System.currentTimeMillis();
            CommReportHelper.getInstance().reportDisplay(adInfo, manager.isCache());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending image countdown so that onComplete cannot fire after the close.
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.onDestroy();
        }
        if (manager != null && adInfo != null) {
            manager.onClose();
        }
        super.onDestroy();
    }
}

// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): the plain draw ad that the loader builds: a
// PlainAd whose ad view (where the SDK plays the video) is a dark full-size view naming the request's code id.
// It plays no video and offers no download, so its video listener and download activity are never used.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

class PlainDrawAd extends PlainAd implements TTDrawFeedAd {
    private final Context context;
    private final String codeId;
    private TextView adView;

    PlainDrawAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
        codeId = slot.codeId;
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = new TextView(context);
            adView.setText(codeId);
            adView.setGravity(Gravity.CENTER);
            adView.setBackgroundColor(Color.DKGRAY);
            adView.setTextColor(Color.WHITE);
        }
        return adView;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
    }

    @Override
    public void setDrawVideoListener(DrawVideoListener listener) {
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }
}

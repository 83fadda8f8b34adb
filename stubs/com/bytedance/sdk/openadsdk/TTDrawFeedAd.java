// Stand-in for the Pangle (CSJ) ad SDK (an ad service, not rebuilt): a full-screen draw ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTDrawFeedAd extends TTFeedAd {
    void setActivityForDownloadApp(Activity activity);

    void setDrawVideoListener(DrawVideoListener listener);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    interface DrawVideoListener {
        void onClick();

        void onClickRetry();
    }
}

// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the view a portrait video plays in. The plain ads have
// no video, so it shows the ad's title.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

public class FeedPortraitVideoView extends TextView {
    private IFeedPortraitListener listener;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void setAdData(NativeResponse data) {
        setText(data.getTitle());
    }

    public void setCanClickVideo(boolean canClick) {
        setClickable(canClick);
    }

    public void setVideoMute(boolean mute) {
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }
}

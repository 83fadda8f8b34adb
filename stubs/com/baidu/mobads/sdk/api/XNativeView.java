// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the view a feed video plays in. The plain ads have no
// video, so it shows the ad's title.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.TextView;

public class XNativeView extends TextView {
    private NativeResponse item;
    private INativeVideoListener listener;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void setVideoMute(boolean mute) {
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (item != null) {
            setText(item.getTitle());
        }
    }
}

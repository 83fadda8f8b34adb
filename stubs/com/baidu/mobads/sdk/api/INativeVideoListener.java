// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): a feed video's events.
package com.baidu.mobads.sdk.api;

public interface INativeVideoListener {
    void onRenderingStart();

    void onCompletion();

    void onError();

    void onPause();

    void onResume();
}

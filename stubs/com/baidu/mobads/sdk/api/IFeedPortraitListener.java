// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): a portrait video's events.
package com.baidu.mobads.sdk.api;

public interface IFeedPortraitListener {
    void playCompletion();

    void playRenderingStart();

    void playError();

    void playPause();

    void pauseBtnClick();

    void playResume();
}

/*
 * A full-screen video's steps: prepared, play started, clicked, page dismissed.
 */
package com.yd.saas.base.base.listener;

public interface InnerFullVideoListener {
    void onVideoPrepared();

    void onVideoPlayStart();

    void onAdClicked();

    void onPageDismiss();
}

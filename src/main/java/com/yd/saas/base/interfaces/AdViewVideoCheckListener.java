package com.yd.saas.base.interfaces;

/**
 * The reward of a place with server verify, once the server has the show.
 */
public interface AdViewVideoCheckListener {
    void onVideoCheckReward(String reqId);
}

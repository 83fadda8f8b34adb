/*
 * Declares the callbacks that report player status, frame size, playback progress and remind
 * values to a listener.
 */
package com.android.blplayerapplication;

public interface DGPlayerControllerInterface {

    void updatePlayerStatus(DGPlayerControllerStatus status, String errorText);

    void updaterSize(int w, int h);

    void playbackProgress(double playback);
    void updatePlaybackRemind(int playback);
}

/*
 * Callbacks a listener implements to receive progress, player status, render status and frame
 * size.
 */
package com.dalterix.dgplayer;

public interface DGPlayerControllerInterface {
    //播放进度
    void playbackProgress(double progress);
    //更新播放状态
    void updatePlayerStatus(DGPlayerControllerStatus status, String message);
    //更新渲染状态
    void updateRenderStatus(int status);
    //视频帧大小
    void updaterSize(int w, int h);
}

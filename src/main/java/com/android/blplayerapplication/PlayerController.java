/*
 * Sets the contract a player controller meets: opening and closing a stream, sound control,
 * rendering onto registered surfaces with scale and pan, a list of video files, and a listener for
 * status reports.
 */
package com.android.blplayerapplication;

import android.view.SurfaceHolder;

import java.lang.ref.SoftReference;
import java.util.List;

public interface PlayerController {
    /**
     * 开始录音
     */
     void recordingSound(String path);

    /**
     * 停止录音
     */
    void stopRecord();

     /**
      * Returns the renderer whose frame callbacks drive drawing.
      */
     DGVSyncRenderer getDGVSyncRenderer();

    /**
     * 切换url 添加监控
     */
     void switchURL(String url);

    /**
     * 启动监控
     */
    boolean open(String url);
    /**
     * 同步播放进度
     */
    void playBack(double progress);
    /**
     * 启动声音
     */
     void playSound();

    /**
     * 是否可以操作打开监控
     */
    void isCanOperateOpen(boolean isCan);

    /**
     * 关闭声音
     */
     void mute();

    /**
     * 关闭监控
     */
    void close();

    /**
     * 视频渲染
     */
    void startRender();

    /**
     * 视频渲染停止
     */
    void stopRender();


    /**
     * Passes a position together with a player state value to the implementation.
     */
    void updateVideoPosition(int position, int dgState);

    /**
     * surface 渲染
     */
     void surfaceCreatedOther(SurfaceHolder holder, int position, int mKey);


    /**
     * Registers a surface under a key; the file controller returns the key, or -1 when it rejects
     * the surface.
     */
    Integer surfaceCreated(SurfaceHolder holder, int position, int mKey);

    /**
     * surface 尺寸变化
     */
     void surfaceChange(SurfaceHolder holder, int w, int h);

    /**
     * surfaceDestroyed
     */
     void surfaceDestroyed(SurfaceHolder holder);

    /**
     * 销毁监控
     */
     void destroyPlayer();

    /**
     * 设置监听
     */
    void setListener(SoftReference<DGPlayerControllerInterface> dgPlayerControllerListener);


    /**
     * Appends the given items to the playback list.
     */
    void addVideoFiles(List<DGFileItem> files);

    /**
     * Passes a position together with the item list to the implementation.
     */
    void moveVideoFiles(int position, List<DGFileItem> files);

    /**
     * Empties the playback list.
     */
    void clearVideoFiles();

    /**
     * 表面缩放
     */
     void surfaceScale(float scale, float focusX, float focusY,int mKey);

    /**
     * 表面滑动
     */
     void surfaceTranslate(float dx, float dy,int mKey);

}

package com.dalterix.dgplayer;

/**
 * Passed with a message to updatePlayerStatus; these values are chosen by whatever calls
 * callbackStatus, not by DGPlayerController itself.
 */
public enum  DGPlayerControllerStatus {
    //空
    NONE,
    //打开视频成功
    OPEN_SUCCESS ,
    //打开视频失败
    OPEN_FAIL ,
    //停止播放
    STOP_SUCCESS ,
    //播放成功
    PLAY_SUCCESS ,
    //播放声音成功
    PLAY_SOUND_SUCCESS ,
    //播放声音失败
    PLAY_SOUND_FAIL ,
    //静音成功
    MUTE_SUCCESS ,
    //关闭
    CLOSE_SUCCESS ,
    //打开录音
    OPEN_RECORD,
    //录音失败
    OPEN_RECORD_FAIL,
    //录音结束
    STOP_RECORD,
    //其他原因
    OTHER_ERROR;
}

package com.android.blplayerapplication;

/**
 * Outcomes reported to listeners. Each callback action name maps to one success and failure pair.
 */
public enum DGPlayerControllerStatus {

    OPEN_SUCCESS, // 打开成功,代表有画面
    OPEN_FAIL, // 打开失败出错
    OPEN_ERROR_NETWORK, //打开网络错误
    OPEN_ERROR_TIMEOUT,//打开超时
    PLAY_SOUND_SUCCESS, // 开启音频播放成功
    PLAY_SOUND_FAIL, // 开启音频播放失败
    MUTE_SUCCESS, // 关闭音频播放成功
    MUTE_FAIL, // 关闭音频播放失败
    CLOSE_SUCCESS, // 关闭播放器成功
    CLOSE_FAIL, // 关闭播放失败
    OPEN_RECORD, // 录音打开成功
    OPEN_RECORD_FAIL, // 录音打开失败
    OTHER_ERROR // 其他未知异常

}

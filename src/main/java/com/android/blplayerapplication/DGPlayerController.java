/*
 * Wraps a native player from the dgplayers library behind PlayerController and keeps its handle in
 * nativePtr from construction until destroyPlayer sets it to zero. open() needs a nonzero handle,
 * init and mCanOpened, and then sets mOpened. playSound, recordingSound, stopRecord and close all
 * require mOpened. openSound tracks whether the last native sound call was play or mute. Surfaces
 * are kept in a list with caller-given keys so that stopRender can tear them all down. Status,
 * frame size and progress reports are forwarded to a softly referenced listener, and status
 * mapping also updates openSound and mOpened.
 */
package com.android.blplayerapplication;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DGPlayerController implements PlayerController {

    static {
        // The library has to be loaded before any native method below is called, or the first call
        // fails with UnsatisfiedLinkError, so it is loaded once when the class initializes.
        System.loadLibrary("dgplayers");
    }

    private final String TAG = "DGPlayerController_Java";

    /**
     * Becomes true in open() and false only when getDGPlayerControllerStatus meets an unrecognized
     * action; close() leaves it set.
     */
    private boolean mOpened = false;

    public boolean openSound = false;

    /**
     * open() clears this, so a second open() fails until isCanOperateOpen(true) is called.
     */
    private boolean mCanOpened = true;//是否可以打开

    /**
     * Set by the constructor and cleared by destroyPlayer, so destroyPlayer runs its teardown once
     * and open() fails afterwards.
     */
    private boolean init = false;

    private DGVSyncRenderer dgvSyncRenderer;

    private SoftReference<DGPlayerControllerInterface> dgPlayerControllerInterface = null;

    private List<SurfaceData> surfaces = new ArrayList<SurfaceData>();

    /**
     * Zero means there is no native player, both before init and after destroyPlayer, and most
     * methods return early on zero.
     */
    private long nativePtr = (long) 0;

    public DGPlayerController() {
        init = true;
        // The renderer below is given this handle at construction, so the handle has to exist
        // before the renderer is created.
        nativePtr = n_player_controller_init(48000);
        dgvSyncRenderer = new DGVSyncRenderer(nativePtr, false);
    }

    public boolean getTempCondition() {
        // True under the same condition that makes playSound, recordingSound, stopRecord and close
        // return without acting.
        return !mOpened || nativePtr == 0;
    }

    @Override
    public DGVSyncRenderer getDGVSyncRenderer() {
        return dgvSyncRenderer;
    }

    @Override
    public void addVideoFiles(List<DGFileItem> videoFiles) {

    }

    @Override
    public void clearVideoFiles() {

    }

    @Override
    public void moveVideoFiles(int pos, List<DGFileItem> videoFiles) {

    }

    @Override
    public boolean open(String url) {
        Log.e("dgp open url", "open ->" + init + "/" + !mCanOpened + "     " + nativePtr);
        if (nativePtr == 0 || !init || !mCanOpened) {
            Log.e(TAG, "open error");
            return false;
        }
        Log.e("dgp open url= ", url);
        n_player_controller_open(nativePtr, url);
        mOpened = true;
        mCanOpened = false;
        openSound = false;
        // Resetting this lets the next "open" success reach the listener even if an earlier open
        // failed.
        isDealOpenState = false;
        return true;
    }

    @Override
    public void playBack(double value) {
        if (nativePtr == 0) {
            Log.e(TAG, "playback error");
            return;
        }
        n_player_controller_playprogress(nativePtr, value);
    }

    @Override
    public void playSound() {
        if (!mOpened || nativePtr == 0) {
            Log.e(TAG, "mOpened playSound is false");
            return;
        }
        // The flag keeps repeated playSound calls from reaching native. For example, two playSound
        // calls send 1 once; a mute then sends 0 and clears the flag, so the next playSound sends
        // 1 again.
        if (!openSound) {
            openSound = true;
            n_player_controller_mute(nativePtr, 1);
        }
    }

    public void setOpenSound(boolean openSound) {
        this.openSound = openSound;
    }

    @Override
    public void mute() {
        // Unlike playSound, this does not check mOpened; it sends 0 only if the last sound call
        // was playSound.
        if (!openSound || nativePtr == 0) {
            Log.e(TAG, "mOpened mute is false");
        } else {
            openSound = false;
            Log.e(TAG, "mOpened mute is false=n_player_controller_mute");
            n_player_controller_mute(nativePtr, 0);
        }
    }

    @Override
    public void recordingSound(String url) {
        if (!mOpened || nativePtr == 0) {
            Log.e(TAG, "mOpened recordingSound is false");
            return;
        }

        int cur = 1;
        n_player_controller_openRecord(nativePtr, url, cur);
    }

    @Override
    public void switchURL(String url) {
        if (nativePtr == 0) {
            Log.e(TAG, "switch url error");
            return;
        }
        n_player_controller_switch(nativePtr, url);
    }

    @Override
    public void stopRecord() {
        if (!mOpened || nativePtr == 0) {
            Log.e(TAG, "mOpened stopRecord is false");
            return;
        }
        // Reuses the native record call that recordingSound makes, passing 0 instead of 1 and an
        // empty path.
        int cur = 0;
        String path = "";
        n_player_controller_openRecord(nativePtr, path, cur);
    }

    @Override
    public void close() {
        if (!mOpened || nativePtr == 0) {
            Log.e(TAG, "mOpened close is false");
            return;
        }
        Log.e("VideoLiveActivityLog", "VideoLiveActivityLog n_player_controller_close========================================================= close");
        n_player_controller_close(nativePtr);
    }

    /**
     * @param opened 是否允许再次打开播放器
     */
    @Override
    public void isCanOperateOpen(boolean opened) {
        Log.e("dgp open url= ", opened + "=" + opened);
        mCanOpened = opened;
    }

    @Override
    public void startRender() {
        // Returning here when the renderer is already running keeps a second startRender from
        // starting it twice.
        if (null == dgvSyncRenderer || dgvSyncRenderer.isRunning()) {
            Log.e(TAG, "sync render not init or is running");
            return;
        }
        // The Java renderer is started before the handle check, so it can run even when nativePtr
        // is zero.
        dgvSyncRenderer.start();
        if (nativePtr == 0) {
            Log.e(TAG, "start render error nativePtr is nullptr");
            return;
        }
        n_player_start_render(nativePtr);
    }

    @Override
    public void stopRender() {
        // The renderer is stopped first. Each tracked surface is then destroyed natively before
        // native rendering stops, and the list is cleared so surfaceCreated will accept those
        // surfaces again.
        dgvSyncRenderer.stop();
        if (nativePtr == 0)
            return;
        for (SurfaceData surface : surfaces) {
            n_player_surfaceDestroyed(nativePtr, surface.mKey);
        }
        surfaces.clear();
        n_player_stop_render(nativePtr);
    }

    @Override
    public void updateVideoPosition(int w, int h) {
        n_player_update_position(nativePtr, w, h);
    }

    @Override
    public Integer surfaceCreated(SurfaceHolder holder, int position, int key) {
        if (nativePtr == 0) {
            Log.e(TAG, "nativeptr is nullptr");
            return new Integer(-1);
        }
        // Duplicates are detected by Surface equality, not by key, so two different surfaces with
        // the same key are both accepted; a repeated surface returns -1.
        for (SurfaceData surface : surfaces) {
            if (surface.mSurface.equals(holder.getSurface())) {
                Log.e(TAG, "same key");
                return new Integer(-1);
            }
        }
        SurfaceData data = new SurfaceData();
        data.mSurface = holder.getSurface();
        data.mKey = key;
        data.position = position;
        surfaces.add(data);
        n_player_controller_surfaceCreated(nativePtr, data.mKey, data.mSurface, data.position);
        // On success the caller's own key is returned, while every rejection returns -1.
        return new Integer(key);
    }

    @Override
    public void surfaceCreatedOther(SurfaceHolder holder, int width, int key) {
        // Unlike surfaceCreated, nothing is added to the surfaces list, so stopRender and
        // surfaceChange never reach this key.
        n_player_controller_surfaceCreated(nativePtr, key, holder.getSurface(), width);
    }

    @Override
    public void surfaceChange(SurfaceHolder holder, int width, int height) {
        if (nativePtr == 0)
            return;
        // Only the first entry matching the holder's surface is forwarded, and then the loop
        // stops.
        for (SurfaceData surface : surfaces) {
            if (surface.mSurface.equals(holder.getSurface())) {
                n_player_controller_surfaceChanged(nativePtr, surface.mKey, width, height);
                break;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (nativePtr == 0) {
            Log.e(TAG, "destroy error");
            return;
        }
        // Every matching entry is destroyed natively, but entries stay in the list until
        // stopRender clears it, so surfaceCreated keeps rejecting the same Surface until then.
        for (SurfaceData surface : surfaces) {
            if (surface.mSurface.equals(holder.getSurface())) {
                n_player_surfaceDestroyed(nativePtr, surface.mKey);
            }
        }
    }

    @Override
    public void surfaceScale(float scale, float focusX, float focusY, int key) {
        if (nativePtr == 0) {
            Log.e(TAG, "destroy error");
            return;
        }

        // The key is passed straight through without being looked up in the surfaces list.
        n_player_surfaceScale(nativePtr, key, scale, focusX, focusY);
    }

    @Override
    public void surfaceTranslate(float distanceX, float distanceY, int key) {
        if (nativePtr == 0) {
            Log.e(TAG, "destroy error");
            return;
        }
        n_player_surfaceTranslate(nativePtr, key, distanceX, distanceY);
    }

    @Override
    public void destroyPlayer() {
        if (!init)
            return;
        init = false;

        if (nativePtr == 0) {
            Log.e(TAG, "mOpened destroyPlayer is false");
        } else {
            // The renderer was given this handle at construction, so it is stopped before the
            // native player is destroyed and the handle is zeroed.
            dgvSyncRenderer.stop();
            n_player_controller_destroy(nativePtr);
            nativePtr = 0;
        }

    }

    @Override
    public void setListener(SoftReference<DGPlayerControllerInterface> playerControllerInterface) {
        // The listener is held only softly, so it may be cleared under memory pressure, and then
        // callbacks are silently skipped.
        dgPlayerControllerInterface = playerControllerInterface;
    }

    /** The listener, or null when none is set or the garbage collector has already cleared it. */
    private DGPlayerControllerInterface listener() {
        return dgPlayerControllerInterface != null ? dgPlayerControllerInterface.get() : null;
    }

    /**
     * Set by an "open" failure and cleared by open().
     */
    private boolean isDealOpenState = false;

    /**
     * The native status is true for a failure and is negated before mapping. Once an "open"
     * failure is delivered, later "open" results are dropped until the next open() resets the flag.
     */
    public void callbackStatus(String action, boolean status, String text) {
        Log.d("DGPlayerController", "status w:" + action + "   msg:" + text + "/" + status);
        // getDGPlayerControllerStatus is reached only when a listener exists, so its changes to
        // openSound and mOpened happen only then.
        DGPlayerControllerInterface listener = listener();
        if (listener != null) {
            if (action.equals("open")) {
                if (status) {
                    isDealOpenState = true;
                    listener.updatePlayerStatus(getDGPlayerControllerStatus(action, !status), text);
                } else {
                    if (!isDealOpenState) {
                        listener.updatePlayerStatus(getDGPlayerControllerStatus(action, !status), text);
                    }
                }
            } else {
                listener.updatePlayerStatus(getDGPlayerControllerStatus(action, !status), text);
            }
        }
    }

    /**
     * Takes the already negated value, where true means success. For example, ("record", true)
     * gives OPEN_RECORD, while ("mute", false) gives PLAY_SOUND_FAIL.
     */
    private DGPlayerControllerStatus getDGPlayerControllerStatus(String action, boolean status) {
        if (action.equals("open")) {
            return status ? DGPlayerControllerStatus.OPEN_SUCCESS : DGPlayerControllerStatus.OPEN_FAIL;
        } else if (action.equals("close")) {
            // Any "close" report clears openSound, whatever its outcome, so the next playSound
            // sends to native again.
            openSound = false;
            return status ? DGPlayerControllerStatus.CLOSE_SUCCESS : DGPlayerControllerStatus.CLOSE_FAIL;
        } else if (action.equals("mute")) {
            return status ? DGPlayerControllerStatus.PLAY_SOUND_SUCCESS : DGPlayerControllerStatus.PLAY_SOUND_FAIL;
        } else if (action.equals("record")) {
            return status ? DGPlayerControllerStatus.OPEN_RECORD : DGPlayerControllerStatus.OPEN_RECORD_FAIL;
        } else if (action.equals("open_network")) {
            return status ? DGPlayerControllerStatus.OPEN_SUCCESS : DGPlayerControllerStatus.OPEN_ERROR_NETWORK;
        } else if (action.equals("open_timeout")) {
            return status ? DGPlayerControllerStatus.OPEN_SUCCESS : DGPlayerControllerStatus.OPEN_ERROR_TIMEOUT;
        } else {
            // An action not listed above clears mOpened, which blocks playSound, recordingSound,
            // stopRecord and close until the next open(); status is ignored here.
            mOpened = false;
            return DGPlayerControllerStatus.OTHER_ERROR;
        }
    }

    public void updateVideoFrameSize(int w, int h) {
        Log.d("DGPlayerController", "framesize w:" + w + "h:" + h);
        DGPlayerControllerInterface listener = listener();
        if (listener != null)
            listener.updaterSize(w, h);
    }

    public void updatePlaybackProgress(double playback) {
        DGPlayerControllerInterface listener = listener();
        if (listener != null)
            listener.playbackProgress(playback);
    }

    public void updateRemind(int playback) {
        // The value is only logged; the listener is not called.
        Log.d("DGPlayerController", "remind:" + playback);
    }

    public static native byte[] n_deencytToken(byte[] dstBytes);

    /**
     * The argument is passed as given, and the returned handle becomes nativePtr, which every
     * instance native call below takes as its first parameter.
     */
    private native long n_player_controller_init(int in_audio_buffer_size);

    private native void n_player_controller_open(long nativPtr, String url);

    private native void n_player_controller_playprogress(long nativPtr, double value);

    private native void n_player_controller_mute(long nativPtr, int i);

    private native void n_player_controller_openRecord(long nativPtr, String url, int b);

    private native void n_player_controller_close(long nativPtr);

    private native void n_player_controller_surfaceCreated(long nativPtr, int key, Surface surface, int with);

    private native void n_player_controller_surfaceChanged(long nativPtr, int key, int width, int height);

    private native void n_player_start_render(long nativPtr);

    private native void n_player_stop_render(long nativPtr);

    private native void n_player_controller_destroy(long nativPtr);

    private native void n_player_update_position(long nativPtr, int width, int height);

    private native void n_player_controller_switch(long nativePtr, String url);

    private native void n_player_surfaceDestroyed(long nativePtr, int key);

    private native void n_player_surfaceScale(long nativePtr, int key, float scale, float focusX, float focusY);

    private native void n_player_surfaceTranslate(long nativePtr, int key, float distanceX, float distanceY);
}

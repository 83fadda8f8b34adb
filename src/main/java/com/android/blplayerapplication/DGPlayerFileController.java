/*
 * Wraps a native file-playback engine behind PlayerController: the constructor creates the native
 * instance and a vsync renderer, and most later calls pass the stored handle to a native method,
 * returning early once destroyPlayer has zeroed it. Playback calls (playBack, playSound, mute)
 * also need a successful open, which mOpened records. Surfaces registered through surfaceCreated
 * are kept in a list and matched by Surface equality, so SurfaceHolder change and destroy events
 * can find their native key. Status, frame-size and progress reports reach the listener through a
 * soft reference that may already be cleared.
 */
package com.android.blplayerapplication;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class DGPlayerFileController implements PlayerController {
    private final String tag = "DGPlayerController_Java";
    /**
     * True only between an open whose native call returned 0 and the next close or unrecognised
     * status word.
     */
    private boolean mOpened = false;
    /**
     * Set once playSound has sent the unmute flag, and cleared by mute or a "close" status, so
     * repeated playSound calls send nothing.
     */
    public boolean openSound = false;
    private boolean mCanOpened = true;

    /**
     * True from construction until the first destroyPlayer; open refuses to run once it is false.
     */
    private boolean init = false;
    private SoftReference<DGPlayerControllerInterface> dgPlayerControllerInterface = null;
    /**
     * Surfaces registered through surfaceCreated, looked up by Surface equality rather than by
     * key.
     */
    private List<SurfaceData> surfaces = new ArrayList<>();
    /**
     * Native instance handle; 0 means destroyed, and the guards in most methods test for it.
     */
    private long nativePtr = 0;
    private DGVSyncRenderer dgvSyncRenderer;

    private native void n_fileplayer_surfaceTranslate(long nativePtr, int key, float dx, float dy);

    private native void n_fileplayer_surfaceScale(long nativePtr, int key, float scale, float focusX, float focusY);

    private native long n_fileplayer_controller_init(int sample_rate);

    private native int n_fileplayer_controller_open(long nativePtr);

    private native int n_fileplayer_controller_mute(long nativePtr, int flag);

    private native void n_fileplayer_controller_destroy(long nativePtr);

    private native void n_fileplayer_start_render(long nativePtr);

    private native void n_fileplayer_stop_render(long nativePtr);

    private native void n_fileplayer_controller_surfaceCreated(long nativePtr, int key, Surface surface, int position);

    private native void n_fileplayer_controller_surfaceChanged(long nativePtr, int key, int width, int height);

    private native void n_fileplayer_surfaceDestroyed(long nativePtr, int key);

    private native void n_fileplayer_controller_playprogress(long nativePtr, double position);

    private native void n_fileplayer_add(long nativePtr, List<DGFileItem> list);

    private native void n_fileplayer_clear(long nativePtr);

    private native void n_fileplayer_move(long nativePtr, int position, List<DGFileItem> list);

    private native void n_fileplayer_update_position(long nativePtr, int position, int dgplayerState);

    private native void n_fileplayer_controller_close(long nativePtr);

    static {
        System.loadLibrary("dgplayers");
    }

    public DGPlayerFileController() {
        init = true;
        // Creates the native instance with a sample rate of 48000, then hands the handle to a
        // renderer whose true flag makes each frame call the file-player render event.
        nativePtr = n_fileplayer_controller_init(48000);
        dgvSyncRenderer = new DGVSyncRenderer(nativePtr, true);
    }

    @Override
    public void recordingSound(String path) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public DGVSyncRenderer getDGVSyncRenderer() {
        return dgvSyncRenderer;
    }

    @Override
    public void switchURL(String url) {

    }

    /**
     * The url is not used; success depends only on the native open returning 0.
     */
    @Override
    public boolean open(String url) {
        if (nativePtr == 0 || !init) {
            Log.e(tag, "init error");
            return false;
        }
        if (n_fileplayer_controller_open(nativePtr) == 0) {
            mOpened = true;
        } else {
            mOpened = false;
        }
        return mOpened;
    }

    /**
     * Needs both a live handle and a successful open; otherwise it reports OPEN_FAIL to the
     * listener and calls close before returning.
     */
    @Override
    public void playBack(double progress) {
        Log.d(tag + "playBackLog", (nativePtr == 0) + "   " + !mOpened);
        if (nativePtr == 0 || !mOpened) {
            Log.e(tag, "not open");
            if (dgPlayerControllerInterface != null) {
                dgPlayerControllerInterface.get().updatePlayerStatus(DGPlayerControllerStatus.OPEN_FAIL, "no open");
            }
            close();
            return;
        }
        Log.e(tag + "playBackLog", "open playBack " + progress);
        n_fileplayer_controller_playprogress(nativePtr, progress);
    }

    @Override
    public void playSound() {
        // The unmute flag 1 is sent at most once until mute or a "close" status clears openSound.
        if (!mOpened || nativePtr == 0) {
            Log.d(tag, "mOpened playSound is false");
            return;
        }
        Log.d(tag, "mOpened playSound is openSound = " + openSound);
        if (!openSound) {
            openSound = true;
            n_fileplayer_controller_mute(nativePtr, 1);
        }
    }

    @Override
    public void isCanOperateOpen(boolean isOpen) {

    }

    /**
     * Sends flag 0 on every call, even when sound is already off.
     */
    @Override
    public void mute() {
        if (!mOpened || nativePtr == 0) {
            Log.d(tag, "mOpened mute is false");
            return;
        }
        openSound = false;
        n_fileplayer_controller_mute(nativePtr, 0);
    }

    /**
     * The native close runs only while mOpened is true, so a second call does nothing beyond
     * logging.
     */
    @Override
    public void close() {
        if (nativePtr == 0) {
            Log.d(tag, "mOpened close is false");
            return;
        }
        Log.d("startVideo delayCloseVideo", "close:" + mOpened);
        if (mOpened) {
            Log.d("startVideo delayCloseVideo", "close");
            n_fileplayer_controller_close(nativePtr);
            mOpened = false;
        }
    }

    @Override
    public void startRender() {
        // The isRunning check stops repeated calls from posting a second frame callback or
        // restarting native rendering.
        if (dgvSyncRenderer != null && !dgvSyncRenderer.isRunning()) {
            dgvSyncRenderer.start();
            if (nativePtr == 0) {
                return;
            }
            n_fileplayer_start_render(nativePtr);
        }
    }

    /**
     * Frame callbacks stop first so no render event runs while each registered surface is
     * destroyed natively, the list is emptied and native rendering stops.
     */
    @Override
    public void stopRender() {
        dgvSyncRenderer.stop();
        if (nativePtr == 0) {
            return;
        }
        for (SurfaceData surfaceData : surfaces) {
            n_fileplayer_surfaceDestroyed(nativePtr, surfaceData.mKey);
        }
        surfaces.clear();
        n_fileplayer_stop_render(nativePtr);
    }

    @Override
    public void updateVideoPosition(int position, int dgplayerState) {
        Log.e(tag, "updateVideoPosition position = " + position);
        if (nativePtr == 0) {
            return;
        }
        n_fileplayer_update_position(nativePtr, position, dgplayerState);
    }

    /**
     * Has no handle check and does not add the surface to surfaces, so surfaceChange and
     * surfaceDestroyed will not find it through its holder.
     */
    @Override
    public void surfaceCreatedOther(SurfaceHolder holder, int position, int key) {
        n_fileplayer_controller_surfaceCreated(nativePtr, key, holder.getSurface(), position);
    }

    /**
     * Returns -1 when destroyed or when the holder's Surface is already registered; otherwise
     * records it and returns the key. Only Surface equality is checked, so two different surfaces
     * may share a key.
     */
    @Override
    public Integer surfaceCreated(SurfaceHolder holder, int position, int key) {
        if (nativePtr == 0) {
            return -1;
        }
        for (SurfaceData data : surfaces) {
            if (data.mSurface.equals(holder.getSurface())) {
                Log.e(tag, "same key");
                return -1;
            }
        }
        SurfaceData data = new SurfaceData();
        data.mSurface = holder.getSurface();
        data.mKey = key;
        data.position = position;
        surfaces.add(data);
        Log.e(tag, "addSurfaces:key=" + key + "    position:" + data.position + "   size:" + surfaces.size());
        n_fileplayer_controller_surfaceCreated(nativePtr, data.mKey, data.mSurface, data.position);
        return key;
    }

    @Override
    public void surfaceChange(SurfaceHolder holder, int width, int height) {
        if (nativePtr == 0) {
            return;
        }
        // Only the first entry with a matching Surface is sent the new size.
        for (SurfaceData data : surfaces) {
            if (data.mSurface.equals(holder.getSurface())) {
                n_fileplayer_controller_surfaceChanged(nativePtr, data.mKey, width, height);
                break;
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("PlayerController", "surfaceDestroyed " + surfaces.size());
        if (nativePtr == 0) {
            return;
        }
        // Every entry with a matching Surface is destroyed natively; the entries stay in surfaces.
        for (SurfaceData data : surfaces) {
            if (data.mSurface.equals(holder.getSurface())) {
                Log.d("PlayerController", "surfaceDestroyed_log" + ">size:" + surfaces.size() + "       " + holder.getSurface() + "     " + data.mKey);
                n_fileplayer_surfaceDestroyed(nativePtr, data.mKey);
            }
        }
    }

    /**
     * Clearing init first makes a second call return at once; frame callbacks stop before the
     * native instance is freed, and zeroing the handle makes the guarded methods return early
     * afterwards.
     */
    @Override
    public void destroyPlayer() {
        if (!init) {
            return;
        }
        init = false;
        if (nativePtr == 0) {
            Log.d("dgPlayControllerLog", "mOpened destroyPlayer is false");
            return;
        }
        if (dgvSyncRenderer != null) {
            dgvSyncRenderer.stop();
        }
        n_fileplayer_controller_destroy(nativePtr);
        nativePtr = 0;
    }

    /**
     * The listener is held softly, so the garbage collector may clear it and later reports then go
     * nowhere.
     */
    @Override
    public void setListener(SoftReference<DGPlayerControllerInterface> dgPlayerControllerListener) {
        dgPlayerControllerInterface = dgPlayerControllerListener;
    }

    @Override
    public void addVideoFiles(List<DGFileItem> files) {
        if (nativePtr != 0) {
            n_fileplayer_add(nativePtr, files);
        }
    }

    @Override
    public void moveVideoFiles(int position, List<DGFileItem> files) {
        if (nativePtr != 0) {
            n_fileplayer_move(nativePtr, position, files);
        }
    }

    @Override
    public void clearVideoFiles() {
        if (nativePtr != 0) {
            n_fileplayer_clear(nativePtr);
        }
    }


    /** The listener, or null when none is set or the garbage collector has already cleared it. */
    private DGPlayerControllerInterface listener() {
        return dgPlayerControllerInterface != null ? dgPlayerControllerInterface.get() : null;
    }

    public void callbackStatus(String w, boolean success, String msg) {
        Log.d(tag, "status w:" + w + "msg:" + msg + "/" + success);
        DGPlayerControllerInterface listener = listener();
        if (listener != null) {
            listener.updatePlayerStatus(getDGPlayerControllerStatus(w, !success), msg);
        }
    }

    /**
     * Besides mapping w to a status, "close" clears openSound so the next playSound sends unmute
     * again, and any unrecognised word clears mOpened so playback calls refuse until open succeeds
     * again.
     */
    private DGPlayerControllerStatus getDGPlayerControllerStatus(String w, boolean success) {
        DGPlayerControllerStatus status;
        if (w.equals("open")) {
            status = success ? DGPlayerControllerStatus.OPEN_SUCCESS : DGPlayerControllerStatus.OPEN_FAIL;
        } else if (w.equals("close")) {
            openSound = false;
            status = success ? DGPlayerControllerStatus.CLOSE_SUCCESS : DGPlayerControllerStatus.CLOSE_FAIL;
        } else if (w.equals("mute")) {
            status = success ? DGPlayerControllerStatus.PLAY_SOUND_SUCCESS : DGPlayerControllerStatus.PLAY_SOUND_FAIL;
        } else if (w.equals("record")) {
            status = success ? DGPlayerControllerStatus.OPEN_RECORD : DGPlayerControllerStatus.OPEN_RECORD_FAIL;
        } else {
            status = DGPlayerControllerStatus.OTHER_ERROR;
            mOpened = false;
        }
        return status;
    }


    public void updateVideoFrameSize(int width, int height) {
        Log.d("DGPlayerController", "framesize w:" + width + "h:" + height);
        DGPlayerControllerInterface listener = listener();
        if (listener != null) {
            listener.updaterSize(width, height);
        }
    }

    public void updatePlaybackProgress(double progress) {
        DGPlayerControllerInterface listener = listener();
        if (listener != null) {
            listener.playbackProgress(progress);
        }
    }

    public void updatePlaybackRemind(int progress) {
        DGPlayerControllerInterface listener = listener();
        if (listener != null) {
            listener.updatePlaybackRemind(progress);
        }
    }
    @Override
    public void surfaceScale(float scale, float focusX, float focusY, int key) {
        if (nativePtr == 0) {
            Log.e(tag, "destroy error");
            return;
        }
        n_fileplayer_surfaceScale(nativePtr, key, scale, focusX, focusY);
    }

    @Override
    public void surfaceTranslate(float dx, float dy, int key) {
        if (nativePtr == 0) {
            Log.e(tag, "destroy error");
            return;
        }
        n_fileplayer_surfaceTranslate(nativePtr, key, dx, dy);
    }
}

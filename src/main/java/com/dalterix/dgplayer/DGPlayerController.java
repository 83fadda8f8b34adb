/*
 * Wraps one native player handle, created in the constructor, and passes the control calls to
 * native methods that take that handle. The playback calls after open (stop, playSound, mute,
 * recording, close) need open to have run and otherwise only log. destroyPlayer zeroes the handle,
 * so handle-checked calls after it do nothing. Surfaces are registered under increasing integer
 * tags kept in a map, and native code is addressed by tag when they change or go away. A
 * DGVSyncRenderer sharing the handle sends render events each display frame, and callbackStatus,
 * updateVideoFrameSize and updatePlaybackProgress pass events on to the delegate.
 */
package com.dalterix.dgplayer;

import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

//底层逻辑
public class DGPlayerController {

    /**
     * Set by open and cleared by close; stop, playSound, mute, recordingSound, stopRecord and
     * close act only while it is true.
     */
    private boolean mOpened=false;
    /**
     * True from the constructor until destroyPlayer, so open needs it and the destroy body runs at
     * most once.
     */
    private  boolean init=false;
    private boolean _playedAudio=false;
    private String _path;
    /**
     * Last tag given out by surfaceCreated; zero means none yet.
     */
    private int _key=0;
    /**
     * Held as a soft reference, so the garbage collector may clear the delegate under memory
     * pressure, and callbacks are then dropped.
     */
    private SoftReference<DGPlayerControllerInterface> _delegate = null;
    private DGVSyncRenderer dgvSyncRenderer;
    /**
     * Only tags present here are passed to the native surface change and destroy calls.
     */
    private Map<Integer, SurfaceView> surfaceViewMap = new HashMap<>();

    /**
     * Zero means there is no native player, before init or after destroyPlayer.
     */
    private long nativePtr=0;

    static {
        // Runs once, on class initialization, before any native method can be called; if the
        // library is missing, the class fails to load.
        System.loadLibrary("blplayer");
    }

    public DGPlayerController() {
        super();
        //初始化sdk
        nativePtr=n_player_controller_init();
        init=true;
        // The renderer keeps its own copy of the handle, so zeroing nativePtr later does not reach
        // it.
        dgvSyncRenderer = new DGVSyncRenderer(nativePtr);
    }

    //设置路径
    public void setSaveAddr(final String addr){
        // The native call completes before setSaveAddr returns, so later calls such as open()
        // see the address.
        n_player_setAddr(nativePtr,addr);
     }


    /**
     * May be null; each callback checks for that.
     */
    public void setDelegate(SoftReference<DGPlayerControllerInterface> delegate) {
        this._delegate = delegate;
    }

    public void open(String url) {
        if(nativePtr!=0&&init){
            _path = url;
            Log.e("dgp open url= ", url);
            n_player_controller_open(nativePtr, _path);
            // Set once the native open returns, since that call reports no success or failure
            // here.
            mOpened=true;
        }
    }

    //精准回放接口
    public void playBack(double time) {
        if (nativePtr==0){
            return;
        }
        // Needs only a live handle, not a prior open.
        n_player_controller_playback(nativePtr,time);}


    public  void stop() {
        if(mOpened&&nativePtr!=0){
            n_player_controller_stop(nativePtr);
        }
        else{
            Log.d("dgPlayControllerLog", "mOpened stop is false");
        }
    }

    public void playSound() {
        if(mOpened&&nativePtr!=0){
            n_player_controller_playSound(nativePtr);
        }
        else{
            Log.d("dgPlayControllerLog", "mOpened playSound is false");
        }
    }

    //静音
    public void mute() {
        if(mOpened&&nativePtr!=0){
            n_player_controller_mute(nativePtr);
        }
        else{
            Log.d("dgPlayControllerLog", "mOpened mute is false");
        }
    }

    //录音
    public boolean recordingSound(String path) {
        boolean ret=false;
        if(mOpened&&nativePtr!=0){
            // False when not opened or after destroy, else the native result.
            ret=n_player_controller_openRecord(nativePtr,path);
        }
        else{
            Log.d("dgPlayControllerLog", "mOpened recordingSound is false");
        }
        return ret;
    }

    //结束录音
    public void stopRecord(){
        if(mOpened&&nativePtr!=0){
            n_player_controller_closeRecord(nativePtr);
        }
        else{
            Log.d("dgPlayControllerLog", "mOpened stopRecord is false");
        }
    }

    //关闭播放
       public void close() {
           if(mOpened&&nativePtr!=0){
               Log.d("DG_LOG","=========================================close");
               n_player_controller_close(nativePtr);
               // Cleared after a close; destroyPlayer still calls n_player_destroy for this player.
               mOpened=false;
           }
           else{
               Log.d("dgPlayControllerLog", "mOpened close is false");
           }
    }

    //渲染事件
    public void startRender() {
        // Returning when already running keeps a second frame callback chain from being posted.
        if (dgvSyncRenderer == null || dgvSyncRenderer.isRunning()) {
            return;
        }
        dgvSyncRenderer.start();
        if(nativePtr==0){
            return;
        }
        n_player_start_render(nativePtr);
    }

    public void stopRender() {
        if (dgvSyncRenderer == null) {
            return;
        }
        // Stopping the frame callbacks first means no render events follow the native stop.
        dgvSyncRenderer.stop();
        if(nativePtr==0){
            return;
        }
        n_player_stop_render(nativePtr);
    }

    public Integer  surfaceCreated(SurfaceView surfaceView) {
        if (nativePtr==0){
            // Minus one can never be a real tag, as tags start at one.
            return new Integer(-1);
        }
        // Tags start at one and only increase, so a new tag never equals one still in use.
        _key++;
        Integer tag=new Integer(_key);
        surfaceViewMap.put(tag, surfaceView);
        Log.d("DGPlayer_", surfaceView.getHolder().getSurface()+"");
        n_player_controller_surfaceCreated(nativePtr, tag, surfaceView.getHolder().getSurface());
        return tag;
    }


    public void surfaceChange(Integer tag, int width, int height) {
        if (nativePtr==0){
            return;
        }
        // Unknown tags, such as the minus one failure value or a destroyed tag, are ignored.
        if (surfaceViewMap.containsKey(tag)) {
            n_player_controller_surfaceChanged(nativePtr, tag, width, height);
        }
    }

    public void surfaceDestroyed(Integer tag) {
        if (nativePtr==0){
            return;
        }
        if (surfaceViewMap.containsKey(tag)) {
            n_player_surfaceDestroyed(nativePtr, tag);
            // Removed after the native call, so a repeat destroy for the same tag is ignored.
            surfaceViewMap.remove(tag);
        }
    }

    public void destroyPlayer() {
        if(init){
            //释放资源
            init=false;
            // The native destroy runs whenever the handle is non-zero, whether or not the player
            // was opened or has been closed.
            if(nativePtr!=0){
                // The renderer still holds the old handle, so its frame callbacks are stopped
                // before the native player is freed.
                dgvSyncRenderer.stop();
                n_player_destroy(nativePtr);
                // Later handle-checked calls become no-ops.
                nativePtr=0;
            }
            else{
                Log.d("dgPlayControllerLog", "mOpened destroyPlayer is false");
            }
        }
    }

    public static native byte[] n_decenytToken(byte[] buf);

    private native void n_player_surfaceDestroyed(long nativePtr, int key);

    private native void n_player_controller_mute(long nativePtr);

    private native void n_player_controller_surfaceChanged(long nativePtr, int key, int w, int h);

    private native void n_player_controller_stop(long nativePtr);

    private native void n_player_controller_closeRecord(long nativePtr);

    private native boolean n_player_controller_openRecord(long nativePtr,String addr);

    private native void n_player_stop_render(long nativePtr);

    private native void n_player_controller_playback(long nativePtr, double progress);

    private native void n_player_start_render(long nativePtr);

    private native void n_player_controller_open(long nativePtr, String url);

    private native void n_player_controller_surfaceCreated(long nativePtr, int key, Surface surface);

    private native void n_player_controller_close(long nativePtr);

    private native long n_player_controller_init();

    private native void n_player_destroy(long nativePtr);

    private native void n_player_controller_playSound(long nativePtr);

    public native void n_player_setAddr(long nativePtr,String addr);

    /**
     * Passes on the status only when a delegate was set and its soft reference still holds it;
     * otherwise it is dropped.
     */
    public void callbackStatus(DGPlayerControllerStatus status, String message) {
        if (_delegate != null) {
            DGPlayerControllerInterface delegate = _delegate.get();
            if (delegate != null) {
                delegate.updatePlayerStatus(status, message);
            }
        }
    }

    /**
     * Same delegate checks as callbackStatus.
     */
    public void updateVideoFrameSize(int width, int height) {
        if (_delegate != null) {
            DGPlayerControllerInterface delegate = _delegate.get();
            if (delegate != null) {
                delegate.updaterSize(width, height);
            }
        }
    }

    /**
     * Same delegate checks as callbackStatus.
     */
    public void updatePlaybackProgress(double progress) {
        if (_delegate != null) {
            DGPlayerControllerInterface delegate = _delegate.get();
            if (delegate != null) {
                delegate.playbackProgress(progress);
            }
        }
    }
}

/*
 * Sends a native render event once per display frame. start sets the flag and posts itself to the
 * calling thread's Choreographer. Each doFrame sends one event for the stored handle and posts
 * itself again. stop clears the flag and removes the pending callback, and the lock orders these
 * flag reads and writes across threads.
 */
package com.dalterix.dgplayer;

import android.util.Log;
import android.view.Choreographer;

public class DGVSyncRenderer implements Choreographer.FrameCallback {
    private boolean running = false;
    private long nativePtr = 0;
    private Object mStartLock = new Object();

    DGVSyncRenderer(long ptr) {
        nativePtr = ptr;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        Log.d("DGPlayer","sync start");
        synchronized (mStartLock) {
            running = true;
        }
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        Log.d("DGPlayer","sync stop");
        synchronized (mStartLock) {
            running = false;
        }
        Choreographer.getInstance().removeFrameCallback(this);
    }

    @Override
    public void doFrame(long l) {
        synchronized (mStartLock) {
            if (!running) {
                Log.d("DGPlayer","sync render return");
                return ;
            }
        }

        if (nativePtr != 0){
            n_player_render_event(nativePtr);
        }
        // A doFrame that finds running false returns before this line, which ends the chain.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private native void n_player_render_event(long ptr);
}

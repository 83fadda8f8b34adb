/*
 * Drives per-frame native rendering from the Choreographer: start posts a frame callback, and each
 * doFrame calls the render event chosen by the constructor flag and posts itself again until stop
 * clears running. Choreographer.getInstance belongs to the calling thread, which must have a
 * Looper.
 */
package com.android.blplayerapplication;

import android.util.Log;
import android.view.Choreographer;

public class DGVSyncRenderer implements Choreographer.FrameCallback{

	DGVSyncRenderer(long ptr,boolean isYuncun){
		nativePtr = ptr;
		this.isYunCun=isYuncun;
	}
	private boolean isYunCun;

	public boolean isRunning() {
		return running;
	}

	private boolean running = false;

	private final Object mStartLock = new Object();//针对多线程调用时的同

	public void start() {
		Log.d("DGPlayer", "sync start");
		synchronized(mStartLock) {
			running = true;
		}
		Choreographer.getInstance().postFrameCallback(this);
	}

	public void stop() {
		Log.d("DGPlayer", "sync stop");
		if(!running)
			return;
		synchronized(mStartLock){
			running = false;
		}
		Choreographer.getInstance().removeFrameCallback(this);
	}
	@Override
	public void doFrame(long frameTimeNanos){
		// Checking running under the lock means a frame already queued when stop ran returns
		// without rendering or reposting.
		synchronized(mStartLock) {
			if(!running)
				return;
		}
		if(nativePtr != 0) {
			if(!isYunCun){
				n_player_render_event(nativePtr);
			}else {
				n_fileplayer_render_event(nativePtr);
			}
		}
		Choreographer.getInstance().postFrameCallback(this);
	}


	private long nativePtr;
	private native void n_player_render_event(long ptr);
	private native void n_fileplayer_render_event(long ptr);
}

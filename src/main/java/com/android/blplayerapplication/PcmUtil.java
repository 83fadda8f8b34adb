/*
 * Hands a PCM byte buffer to the native dgplayers library's G.711a conversion.
 */
package com.android.blplayerapplication;

public class PcmUtil{


	public byte[] pcmToG711a(byte[] data) {
		return n_pcmToG711a(data);
	}


	public static native byte[] n_pcmToG711a(byte[] data);

	static {
		System.loadLibrary("dgplayers");
	}
}

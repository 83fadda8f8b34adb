/*
 * Pairs a rendering Surface with the key and position it was registered under.
 */
package com.android.blplayerapplication;

import android.view.Surface;

public class SurfaceData {
    public Surface mSurface;
    int mKey = 0;
    int position = 0;
}

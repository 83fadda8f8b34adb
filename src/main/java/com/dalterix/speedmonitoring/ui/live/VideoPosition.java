package com.dalterix.speedmonitoring.ui.live;

/**
 * Where a video window of the recording screen stands: the big window at the top, or one of the
 * two small windows on the left and right.
 */
public enum VideoPosition {
    top, left, right
}

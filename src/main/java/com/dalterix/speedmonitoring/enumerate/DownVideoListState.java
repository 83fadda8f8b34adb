package com.dalterix.speedmonitoring.enumerate;

/** Whether a download of a recording list is under way. */
public enum DownVideoListState {
    RUNNING, FINISH
}

package com.dalterix.speedmonitoring.enumerate;

/** The state of a list that loads: shown by the base helper's progress view. */
public enum DataLoadResult {
    LOADING, FINISH, NO_DATA
}

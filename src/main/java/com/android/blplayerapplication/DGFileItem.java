package com.android.blplayerapplication;

/**
 * One local MP4 file handed to the file player. The native player reads these fields through JNI,
 * so their names stay as they are.
 */
public class DGFileItem {
    /** Local path of the file. */
    public String filepath;
    /** Start of the file, in seconds of the day. */
    public int time;
    /** Length of the file, in seconds. */
    public int duration;
    /** Offset into the file, in seconds, where play starts. */
    public int local;

    public DGFileItem(String filepath, int time, int duration, int local) {
        this.filepath = filepath;
        this.time = time;
        this.duration = duration;
        this.local = local;
    }

    public String getFilepath() {
        return filepath;
    }
}

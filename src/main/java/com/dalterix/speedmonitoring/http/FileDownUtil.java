package com.dalterix.speedmonitoring.http;

/**
 * The recording screen's downloads for buckets of the new logic (flat keys): the day's video index and
 * each clip, handed on to the managers that read the store. Both answer with their broadcasts
 * ("…down.video.file.list.finish", "…down.video.finish").
 */
public class FileDownUtil {

    /** Lists the day's index under the device's video place (prefix). */
    public static void findVideoFileList(String prefix, int downFrom, String selectDate, String sn, String marker, boolean isStartLoad) {
        OOSFileManager.getInstance().downVideoFileList(prefix, downFrom, selectDate, sn, marker, isStartLoad);
    }

    /** Downloads "bucket/key" into the app's videos folder under the key; fileName is the clip's listed name. */
    public static void downVideoFile(String path, String fileName, int downFrom, String sn) {
        OOSVideoManager.getInstance().downVideoFile(path, downFrom, sn);
    }
}

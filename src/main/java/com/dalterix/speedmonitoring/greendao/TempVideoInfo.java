package com.dalterix.speedmonitoring.greendao;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A day's cloud recordings as the recording screen takes them from the index, in time order: their
 * addresses, each clip name with its index entry ("…#address#bucket/key"), the clip names for the
 * timeline, and each clip's place on it ("start:end").
 */
public class TempVideoInfo {
    final List<String> mTempVideoKeyList = new ArrayList<>();
    final Map<String, String> mTempVideoNameMap = new HashMap<>();
    final JSONArray fileNameJsonArray = new JSONArray();
    final ArrayList<String> videoList = new ArrayList<>();
    final ArrayList<String> beforeVideoList = new ArrayList<>();
    final ArrayList<String> visibleVideoList = new ArrayList<>();
    final HashMap<Integer, String> timeRegionVideoMap = new HashMap<>();
    final ArrayList<String> timeRegionVideosList = new ArrayList<>();

    public List<String> getmTempVideoKeyList() {
        return mTempVideoKeyList;
    }

    public Map<String, String> getmTempVideoNameMap() {
        return mTempVideoNameMap;
    }

    public JSONArray getFileNameJsonArray() {
        return fileNameJsonArray;
    }

    public ArrayList<String> getVideoList() {
        return videoList;
    }

    public ArrayList<String> getBeforeVideoList() {
        return beforeVideoList;
    }

    public ArrayList<String> getVisibleVideoList() {
        return visibleVideoList;
    }

    public HashMap<Integer, String> getTimeRegionVideoMap() {
        return timeRegionVideoMap;
    }

    public ArrayList<String> getTimeRegionVideosList() {
        return timeRegionVideosList;
    }
}

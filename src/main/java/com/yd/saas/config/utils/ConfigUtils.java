package com.yd.saas.config.utils;

import com.yd.saas.common.saas.bean.AdPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A place's frequency control: its config sets the least time between two impressions
 * (impress_interval, seconds) and the most impressions an hour and a day (0: no limit). The
 * impressions are counted in this process.
 */
public class ConfigUtils {
    private static final Map<String, AdPlace> places = new HashMap<>();
    private static final Map<String, List<Long>> impressions = new HashMap<>();

    /**
     * One impression of the place's ad, under the limits of its latest config.
     */
    public static synchronized void recordImpress(String key, AdPlace place) {
        if (key == null) return;
        if (place != null) places.put(key, place);
        List<Long> times = impressions.get(key);
        if (times == null) {
            times = new ArrayList<>();
            impressions.put(key, times);
        }
        times.add(System.currentTimeMillis());
    }

    /**
     * Whether the place is over one of its limits now.
     */
    public static synchronized boolean checkImpressFreq(String key) {
        AdPlace place = places.get(key);
        List<Long> times = impressions.get(key);
        if (place == null || times == null || times.isEmpty()) return false;
        long now = System.currentTimeMillis();
        if (place.impress_interval > 0 && now - times.get(times.size() - 1) < place.impress_interval * 1000L) {
            return true;
        }
        int hour = 0, day = 0;
        for (long t : times) {
            if (now - t < 3600_000L) hour++;
            if (now - t < 24 * 3600_000L) day++;
        }
        return (place.impress_freq_hour > 0 && hour >= place.impress_freq_hour)
                || (place.impress_freq_day > 0 && day >= place.impress_freq_day);
    }
}

/*
 * Holds the settings of one ad placement: timing limits, cache options, frequency caps and the
 * ad-source lists, which are grouped by how each source is bought. Its helper methods combine the
 * cache switch with enhanceTarget, or test the bid list, to pick how sources are ranked.
 */
package com.yd.saas.common.saas.bean;

import java.util.ArrayList;
import java.util.List;

public class AdPlace {
    public int all_time = 30000;
    public int cache_time;
    public String group_id;
    public String req_id;
    public String place_id;
    public String track_id;
    public String test_id;
    public int request_num = 1;
    public int api_timeout = 3000;
    public boolean isOpenCache = false;
    //增强 判断 top >优先使用缓存广告 /竞价 >竞价排名 /渠道 >渠道排名
    public int enhanceTarget = 0;
    public double floatingRatio = 1.0;

    //等于0没有有效时间
    public long cacheValidTime = 0;
    public boolean has_api_bid = false;
    public List<AdSource> bid_ad_sources;
    public List<AdSource> c2s_bid_ad_sources;
    public List<AdSource> ad_sources;
    public List<AdSource> bottom_ad_sources;
    public ArrayList<Integer> advCacheabledList;
    //竞败通知 (0:不通知，1:C2S全下发不通知，2:C2S下发2条竞败通知，3:C2S下发3条竞败通知，4:C2S下发4条竞败通知，5:C2S下发5条竞败通知)
    public int bid_notice_type;
    public int timeout = 3000;
    public int requestInterval = 500;

    //频控信息
    public int impress_interval;
    public int impress_freq_hour;
    public int impress_freq_day;

    //刷新次数
    public int refresh_num;
    public int client_timeout = 5000;
    public boolean server_verify = false;
    public long request_logic;
    public long update_time;

    /**
     * True only when bid_ad_sources has at least one entry; null and an empty list both mean no
     * bidding.
     */
    public boolean isBidding() {
        return bid_ad_sources != null && !bid_ad_sources.isEmpty();
    }


    /**
     * Cache must be on and enhanceTarget exactly 2; while isOpenCache is false, the target value
     * is ignored.
     */
    public boolean isCachedECPMFirst() {
        return isOpenCache && enhanceTarget == 2;
    }

    /**
     * Same test as isCachedECPMFirst but for enhanceTarget 1, so at most one of the two can be
     * true at once.
     */
    public boolean isCachedFirst() {
        return isOpenCache && enhanceTarget == 1;
    }

    @Override
    public String toString() {
        // Prints only a subset of the fields, leaving out the bid lists and cache settings.
        return "AdPlace{" +
                "ad_sources=" + ad_sources +
                ", all_time=" + all_time +
                ", cache_time=" + cache_time +
                ", group_id='" + group_id + '\'' +
                ", place_id='" + place_id + '\'' +
                ", request_num=" + request_num +
                ", timeout=" + timeout +
                '}';
    }
}

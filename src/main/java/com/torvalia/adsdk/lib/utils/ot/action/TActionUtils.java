/*
 * Runs an action at most once per time window for each key, through a lazily created process-wide
 * singleton. invoke checks the last recorded run time for the key and either calls onExecution and
 * records the current time, or calls onDiscard.
 */
package com.torvalia.adsdk.lib.utils.ot.action;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Title: 计时执行器
 */
public class TActionUtils {

    /**
     * 按时间窗口限制行为执行，窗口内的执行被丢弃
     */
    private Map<String, Long> timeActionCallbackMap;

    /**
     * 私有构造函数
     */
    private TActionUtils() {
        // The holder's field is still null while the holder itself builds the instance, so only a
        // second construction, such as one by reflection, throws.
        if (SingletonHelper.INSTANCE != null) {
            throw new IllegalStateException("SingletonHelper instance already created.");
        }

    }

    /**
     * Initialization-on-demand holder idiom
     */
    private static class SingletonHelper {
        private static final TActionUtils INSTANCE = new TActionUtils();
    }

    public static TActionUtils getInstance() {
        return SingletonHelper.INSTANCE;
    }

    public void invoke(TActionCallback callback, String uniqueKey, int timeWindow) {
        invoke(callback, uniqueKey, timeWindow, false);
    }

    /**
     * 根据时间窗口限制行为的执行
     * 不能处理多线程,线程不安全,所以要加同步锁
     *
     * @param callback   行为执行回调
     * @param uniqueKey  行为唯一性标识,前提是不同行为需要用不同的标识
     * @param timeWindow 时间窗口（ms）,在窗口期只执行一次,但会在通知一次{@code TActionCallback.onDiscard()}
     * @param force      不判断间隔时间,强制执行
     */
    public void invoke(TActionCallback callback, String uniqueKey, int timeWindow, boolean force) {
        // Callbacks run while this lock is held, so a slow callback delays every other invoke
        // call.
        synchronized (this) {
            if (callback == null) {
                return;
            }
            if (timeActionCallbackMap == null) {
                timeActionCallbackMap = Collections.synchronizedMap(new HashMap<String, Long>());
            }
            // A missing key, a non-positive window or force runs the action at once; a time is
            // recorded only when there is a key, so a later windowed call is measured from this
            // run.
            if (timeWindow <= 0 || TextUtils.isEmpty(uniqueKey) || force) {//开关通知
                if (!TextUtils.isEmpty(uniqueKey)) {
                    timeActionCallbackMap.put(uniqueKey, System.currentTimeMillis());
                }
                callback.onExecution();
            } else {
                Long lastSwitchTime = timeActionCallbackMap.get(uniqueKey);
                // A key never seen before counts as last run at time 0, so its first windowed call
                // executes.
                if (lastSwitchTime == null) {
                    lastSwitchTime = 0L;
                }
                Long currentTime = System.currentTimeMillis();
                // With a 1000 ms window and a run at 5000, a call at 5800 gives 800 and is
                // discarded, while a call at 6001 gives 1001 and runs.
                boolean shouldSwitch = (currentTime - lastSwitchTime) > timeWindow;
                if (shouldSwitch) {
                    timeActionCallbackMap.put(uniqueKey, currentTime);
                    callback.onExecution();
                } else {
                    // Discarded calls leave the stored time unchanged, so the window always counts
                    // from the last executed call.
                    callback.onDiscard();
                }
            }
        }
    }
}

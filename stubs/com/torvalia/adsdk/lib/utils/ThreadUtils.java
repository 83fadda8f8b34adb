package com.torvalia.adsdk.lib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): runs work off the main thread.
 */
public class ThreadUtils {
    private static final ExecutorService IO = Executors.newCachedThreadPool();

    public static void runIO(Runnable runnable) {
        IO.execute(runnable);
    }
}

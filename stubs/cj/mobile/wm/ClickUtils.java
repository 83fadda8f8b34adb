package cj.mobile.wm;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the time of the last accepted click,
 * shared by the SDK's screens to drop quick repeats.
 */
public class ClickUtils {
    public static long lastClickTime;
}

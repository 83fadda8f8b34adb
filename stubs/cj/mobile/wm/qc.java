package cj.mobile.wm;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt; its obfuscated name kept): a callback that
 * AdSensorHelper holds and never calls.
 */
public interface qc {
}

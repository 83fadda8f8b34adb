package cj.mobile.wm;

import com.ixvovo.openadsdk.shake.ActionEvent;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt; its obfuscated name kept): gets the events
 * that AdSensorHelper sends.
 */
public interface oc {
    void dexa(ActionEvent event);
}

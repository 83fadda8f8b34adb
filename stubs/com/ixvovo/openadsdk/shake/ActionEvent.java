package com.ixvovo.openadsdk.shake;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): an event that an ad view is sent, named by
 * its action, with no payload when empty.
 */
public class ActionEvent {
    public final String action;

    private ActionEvent(String action) {
        this.action = action;
    }

    public static ActionEvent obtainEmptyEvent(String action) {
        return new ActionEvent(action);
    }
}

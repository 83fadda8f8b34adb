// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): its constants.
package com.anythink.core.api;

public class ATAdConst {
    public enum CURRENCY {
        USD, RMB
    }
}

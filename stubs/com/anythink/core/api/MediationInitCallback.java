// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): the outcome of a custom network's init.
package com.anythink.core.api;

public interface MediationInitCallback {
    void onSuccess();

    void onFail(String msg);
}

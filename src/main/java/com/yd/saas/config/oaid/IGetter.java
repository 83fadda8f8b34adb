/*
 * Callback pair that reports either a fetched OAID string or the exception that stopped it.
 */
package com.yd.saas.config.oaid;

public interface IGetter{
    void onOAIDGetComplete(String oaid);
    void onOAIDGetError(Exception exception);
}

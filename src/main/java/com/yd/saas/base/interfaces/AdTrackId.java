/*
 * Lets a caller give an object a track id as a string.
 */
package com.yd.saas.base.interfaces;

public interface AdTrackId {
    void setTrackId(String trackId);
}

/*
 * Gives an ad's material as one JSON string through a getter.
 */
package com.yd.saas.base.interfaces;

public interface AdMaterialJson {

    String getMaterialJson();
}

/*
 * Declares an empty interface with no methods or constants.
 */
package com.android.blplayerapplication;

public interface DGController {

}

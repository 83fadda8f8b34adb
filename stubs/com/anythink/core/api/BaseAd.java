// Stand-in for the TopOn mediation SDK (an ad service, not rebuilt): an ad that a custom network hands over.
package com.anythink.core.api;

public abstract class BaseAd {
}

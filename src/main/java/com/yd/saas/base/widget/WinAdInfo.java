package com.yd.saas.base.widget;

/**
 * What a network tells about the ad that won.
 */
public class WinAdInfo {
}

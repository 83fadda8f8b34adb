package com.torvalia.adsdk.inner.beans;

import android.content.res.Resources;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): one loaded plug-in, its class loader,
 * resources and install record.
 */
public class PlClassLoaderInfo {
    public final ClassLoader classLoader;
    public final Resources resources;
    public final PlInstallRecordInfo installRecord;

    public PlClassLoaderInfo(ClassLoader classLoader, Resources resources, PlInstallRecordInfo installRecord) {
        this.classLoader = classLoader;
        this.resources = resources;
        this.installRecord = installRecord;
    }
}

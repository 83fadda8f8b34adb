package com.torvalia.adsdk.inner.beans;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the record of one installed plug-in file:
 * its name, version, path, SHA-256 (lowercase hex) and the addresses told of a failed or good load.
 */
public class PlInstallRecordInfo {
    public String name;
    public long version;
    public String installPath;
    public String hash;
    public String loadErrUrl;
    public String loadSucUrl;
}

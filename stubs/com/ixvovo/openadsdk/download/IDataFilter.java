package com.ixvovo.openadsdk.download;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): a download ad as its download page gets it,
 * in the intent's "data" extra.
 */
public interface IDataFilter extends Serializable {
    IDownloadInfoFilter getDownloadInfo();

    String getTitle();

    HashMap<String, String> getReportParamsMap();
}

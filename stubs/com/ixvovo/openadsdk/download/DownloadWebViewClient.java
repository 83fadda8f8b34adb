package com.ixvovo.openadsdk.download;

import android.webkit.WebViewClient;

/**
 * Stand-in for an internal type of an outside ad SDK (not rebuilt): the download page's web client; pages and
 * their links open inside the page's WebView.
 */
public class DownloadWebViewClient extends WebViewClient {
    public DownloadWebViewClient(DownloadAppActivity activity) {
    }
}

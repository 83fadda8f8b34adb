// Stand-in for the Baidu mobile ads SDK (an ad service, not rebuilt): the full-screen screen its videos play in. It
// shows the ad it was opened for (see BdPlainScreenAd) and ends when the ad is closed.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.os.Bundle;

public class BdPlainAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BdPlainScreenAd ad = BdPlainScreenAd.TO_SHOW.remove(getIntent().getStringExtra("ad"));
        if (ad == null || !ad.present(findViewById(android.R.id.content), "×")) {
            finish();
        }
    }
}

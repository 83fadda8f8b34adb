/*
 * A custom template adapter reports show and click by ad index, and close by view.
 */
package com.yd.saas.base.custom.template;

import android.view.View;

public interface CustomTemplateEventListener {
    void onTemplateAdShow(int index);

    void onTemplateAdClicked(int index);

    void onTemplateAdClose(View view);
}

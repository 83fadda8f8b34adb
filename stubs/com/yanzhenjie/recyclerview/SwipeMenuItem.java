// Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview, not served by the registry): a menu item.
package com.yanzhenjie.recyclerview;

import android.content.Context;

public class SwipeMenuItem {
    final Context context;
    int background;
    int image;
    int width;
    int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /**
     * Like setImage, this keeps only the resource id, while the library loads the drawable from
     * the context here.
     */
    public SwipeMenuItem setBackground(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = resId;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }
}

// Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview): fills a row's menus.
package com.yanzhenjie.recyclerview;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

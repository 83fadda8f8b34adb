// Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview): the menu item that was chosen.
package com.yanzhenjie.recyclerview;

public class SwipeMenuBridge {
    private final int position;

    SwipeMenuBridge(int position) {
        this.position = position;
    }

    /** The item's place in its menu. */
    public int getPosition() {
        return position;
    }
}

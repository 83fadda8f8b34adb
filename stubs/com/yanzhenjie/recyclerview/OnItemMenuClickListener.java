// Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview): a row's menu item was chosen.
package com.yanzhenjie.recyclerview;

public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}

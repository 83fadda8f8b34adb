// Stand-in for the SwipeRecyclerView library (com.yanzhenjie.recyclerview, not served by the registry), on the real
// RecyclerView: a row swiped to the left shows its right menu behind it; swiped past half its width, the menu's
// first item is chosen.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Choosing goes through ItemTouchHelper: on release past the threshold the swipe completes, the
 * listener gets menu item 0, and rows are rebound if the item count is unchanged; the library
 * instead leaves the menu open and reports the item tapped.
 */
public class SwipeRecyclerView extends RecyclerView {
    private SwipeMenuCreator swipeMenuCreator;
    private OnItemMenuClickListener onItemMenuClickListener;
    private boolean swipeItemMenuEnabled = true;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(new MenuCallback()).attachToRecyclerView(this);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.onItemMenuClickListener = listener;
    }

    public void setSwipeItemMenuEnabled(boolean enabled) {
        swipeItemMenuEnabled = enabled;
    }

    /** Brings swiped rows back in place. */
    public void smoothCloseMenu() {
        // Rebinds every row with notifyDataSetChanged, where the library animates the open menu
        // shut.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    SwipeMenu rightMenu(ViewHolder holder) {
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        if (swipeMenuCreator != null) {
            swipeMenuCreator.onCreateMenu(left, right, holder.getItemViewType());
        }
        // The left menu is built but dropped, so swiping right shows no menu here, unlike the
        // library.
        return right;
    }

    private class MenuCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
            boolean hasMenu = swipeItemMenuEnabled && !rightMenu(holder).items.isEmpty();
            return makeMovementFlags(0, hasMenu ? ItemTouchHelper.LEFT : 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder, @NonNull ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull ViewHolder holder, int direction) {
            int position = holder.getAdapterPosition();
            int count = getAdapter().getItemCount();
            if (onItemMenuClickListener != null) {
                onItemMenuClickListener.onItemClick(new SwipeMenuBridge(0), position);
            }
            if (getAdapter().getItemCount() == count) {
                smoothCloseMenu();
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull ViewHolder holder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            View row = holder.itemView;
            int right = row.getRight();
            for (SwipeMenuItem item : rightMenu(holder).items) {
                int left = Math.max(right - item.width, row.getRight() + (int) dX);
                draw(canvas, item.background, left, row.getTop(), right, row.getBottom());
                if (item.image != 0) {
                    Drawable image = item.context.getDrawable(item.image);
                    int w = Math.min(image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : right - left, right - left);
                    int h = image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : w;
                    int cx = (left + right) / 2;
                    int cy = (row.getTop() + row.getBottom()) / 2;
                    draw(canvas, item.image, cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                }
                right -= item.width;
            }
            super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
        }

        private void draw(Canvas canvas, int resId, int left, int top, int right, int bottom) {
            if (resId != 0 && right > left) {
                Drawable drawable = getContext().getDrawable(resId);
                drawable.setBounds(left, top, right, bottom);
                drawable.draw(canvas);
            }
        }
    }
}

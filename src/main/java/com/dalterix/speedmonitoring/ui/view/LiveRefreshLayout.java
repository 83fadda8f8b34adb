package com.dalterix.speedmonitoring.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The live screen's message list frame: a pull from the top asks for a refresh, and while load-more
 * is on, scrolling the list to its end asks for the next page. finishRefresh and finishLoadMore end
 * the wait.
 */
public class LiveRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(LiveRefreshLayout refreshLayout);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(LiveRefreshLayout refreshLayout);
    }

    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private OnLoadMoreListener loadMoreListener;

    public LiveRefreshLayout(Context context) {
        this(context, null);
    }

    public LiveRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                        if (dy > 0 && !list.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        setOnRefreshListener(() -> listener.onRefresh(this));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    /** Asks the listener for the next page, unless load-more is off or a page is on its way. */
    public void loadMore() {
        if (enableLoadMore && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore(this);
        }
    }
}

// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): pull-to-refresh on androidx SwipeRefreshLayout, load-more when the inner RecyclerView reaches its end.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Builds on the androidx SwipeRefreshLayout spinner, whereas the library's own layout draws its
 * header and footer views.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    // Fully qualified: inside this class the simple name means SwipeRefreshLayout's own listener type.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private RecyclerView watchedList;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A pull hands the layout on to the app's listener; without one the spinner just stops.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh(SmartRefreshLayout.this);
                } else {
                    setRefreshing(false);
                }
            }
        });
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        watchList();
    }

    public void setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Shows the spinner and starts a refresh as if the user had pulled. */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishRefresh(int delayMillis) {
        postDelayed(this::finishRefresh, delayMillis);
    }

    /**
     * Only clears the flag that blocks the next load. The library's layout also closes its loading
     * footer, which this stub does not have.
     */
    public void finishLoadMore() {
        loadingMore = false;
    }

    public void finishLoadMore(int delayMillis) {
        postDelayed(this::finishLoadMore, delayMillis);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        watchList();
    }

    /** Hooks the first RecyclerView inside this layout, once there is a load-more listener. */
    private void watchList() {
        if (watchedList != null || loadMoreListener == null) {
            return;
        }
        watchedList = findList(this);
        if (watchedList == null) {
            return;
        }
        watchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                // Load-more starts only when a scroll toward the bottom leaves the list unable to
                // scroll further. The library's pull-up footer gesture does nothing here.
                if (dy > 0 && !list.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        if (loadMoreListener == null || !enableLoadMore || loadingMore || isRefreshing()) {
            return;
        }
        loadingMore = true;
        loadMoreListener.onLoadMore(this);
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

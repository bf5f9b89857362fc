// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): called when the list asks for its next page.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}

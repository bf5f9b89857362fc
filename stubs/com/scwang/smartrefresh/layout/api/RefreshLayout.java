// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh): the layout as its listeners receive it.
package com.scwang.smartrefresh.layout.api;

/** Handed to the refresh and load-more listeners; the app only passes it through. */
public interface RefreshLayout {
}

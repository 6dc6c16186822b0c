// Stand-in for LRecyclerView's com.github.jdsjlzx.interfaces.OnLoadMoreListener, written from the app's callers.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}

package com.ixvimex.commonsdk.base.weight.recycler;

/**
 * LoadMoreRecycler calls this with page numbers starting at 1, where 1 is the first load.
 */
public interface LoadMoreListener {
    /**
     * 加载更多
     *
     * @param page  页码
     */
    void onLoadMore(int page);
}

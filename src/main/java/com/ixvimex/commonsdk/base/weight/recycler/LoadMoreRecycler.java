/*
 * RecyclerView that loads data page by page through a LoadMoreListener and shows the outcome
 * through a BaseRecyclerAdapter. A 1-based page counter is shared by every method. Scrolling down
 * to the end increments it and requests the next page. getFirstPage resets it to 1. The caller
 * must then report back with handleSuccess or handleError, which use page == 1 to tell a first
 * load from an appended page. The adapter must be a BaseRecyclerAdapter and the layout manager a
 * LinearLayoutManager (or a subclass) once load-more is enabled.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.R;
import com.melmemex.widget.recycler.EmptyIcon;

import java.util.List;

public class LoadMoreRecycler extends RecyclerView implements OnRetryListener {

    private LoadMoreListener loadMoreListener;
    /**
     * Number of the page most recently requested. handleError rolls it back by one when a later
     * page fails.
     */
    private int page = 1;
    /**
     * Null means load-more is off. handleSuccess relies on this to mark the list complete after
     * page one.
     */
    private OnScrollListener onScrollListener;

    /**
     * Watches downward scrolls and requests the next page when the last item becomes fully
     * visible.
     */
    private class OnScrollListener extends RecyclerView.OnScrollListener {
        private boolean canLoadMore;

        public OnScrollListener(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // This check runs on every scroll event, so an unsupported adapter throws as soon as
            // the list moves.
            if (view.getAdapter() == null || !(view.getAdapter() instanceof BaseRecyclerAdapter)) {
                throw new IllegalStateException("adapter不能为空,且必须为BaseRecyclerAdapter");
            }
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) view.getAdapter();
            // The adapter's retry callback is re-set on each scroll. It repeats the next-page
            // request, so after handleError lowers page from 3 to 2, a retry asks for 3 again.
            adapter.setOnRetryListener(() -> {
                if (loadMoreListener != null) {
                    page++;
                    loadMoreListener.onLoadMore(page);
                }
            });
            // Requests start only while the adapter reports TYPE_COMPLETE; any other state skips
            // them.
            if (adapter.getViewType() == ViewType.TYPE_COMPLETE) {
                // Only positive dy, i.e. movement toward the end of the list, can trigger a load.
                if (dy > 0) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
                    if (layoutManager != null) {
                        int current = layoutManager.findLastCompletelyVisibleItemPosition();
                        // Example: with 20 items, a last fully visible index of 19 gives 20 >= 20,
                        // so the next page is requested.
                        if (canLoadMore && (current + 1) >= layoutManager.getItemCount()) {//可以加载更多
                            if (loadMoreListener != null) {
                                // The loading footer is shown before page is incremented and the
                                // listener is called.
                                adapter.showLoading();
                                page++;
                                loadMoreListener.onLoadMore(page);
                            }
                        }
                    }
                }
            }
        }
    }

    public LoadMoreRecycler(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecycler(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecycler(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置是否可以上拉加载更多
     *
     * @param canLoadMore true代表可以加载更多,false代表不能加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // At most one scroll listener stays registered: any previous one is removed before the new
        // one is added.
        if (canLoadMore) {
            if (onScrollListener != null) {
                removeOnScrollListener(onScrollListener);
            }
            onScrollListener = new OnScrollListener(canLoadMore);
            addOnScrollListener(onScrollListener);
        } else {
            // Disabling load-more removes the listener and clears the field, which also switches
            // handleSuccess to no-more mode.
            if (onScrollListener != null) {
                removeOnScrollListener(onScrollListener);
                onScrollListener = null;
            }
        }
    }

    /**
     * Only affects an adapter that is already attached; if none is set yet, the call does nothing.
     * The listener receives this recycler as its parent.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        BaseRecyclerAdapter baseRecyclerAdapter = getBaseRecyclerAdapter();
        if (baseRecyclerAdapter != null) {
            baseRecyclerAdapter.setOnItemClickListener((parent, view, position) -> {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(LoadMoreRecycler.this, view, position);
            });
        }
    }

    private BaseRecyclerAdapter getBaseRecyclerAdapter() {
        Adapter adapter = getAdapter();
        BaseRecyclerAdapter baseRecyclerAdapter = null;
        if (adapter != null && adapter instanceof BaseRecyclerAdapter) {
            baseRecyclerAdapter = (BaseRecyclerAdapter) adapter;
        }
        return baseRecyclerAdapter;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Load-more is switched on before the listener is stored, so setting a listener always
        // re-enables paging.
        setCanLoadMore(true);
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 首次加载
     *
     * @param clearData 是否去除数据
     */
    public void getFirstPage(boolean clearData) {
        page = 1;
        // Clearing empties the adapter's list in place and shows the full-screen loading state.
        // Page one is requested whether or not data is cleared.
        if (clearData) {
            if (getBaseRecyclerAdapter() != null) {
                getBaseRecyclerAdapter().getData().clear();
                getBaseRecyclerAdapter().showContentLoading();
            }
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page);
        }
    }

    /**
     * 首次加载
     */
    public void getFirstPage() {
        getFirstPage(true);
    }

    /**
     * 加载数据成功
     */
    public void handleSuccess(List datas, EmptyIcon emptyIcon) {
        // Results are ignored when no BaseRecyclerAdapter is attached.
        BaseRecyclerAdapter baseRecyclerAdapter = getBaseRecyclerAdapter();
        if (baseRecyclerAdapter != null) {
            if (page == 1) {//首次加载
                baseRecyclerAdapter.setData(datas);
                baseRecyclerAdapter.notifyDataChanged();
                // On page one, a null or empty list shows the empty view with the given icon.
                // Otherwise the list jumps back to the top.
                if (datas == null || datas.isEmpty()) {
                    baseRecyclerAdapter.showContentEmpty(emptyIcon);
                } else {
                    scrollToPosition(0);
                    //当前模式为不可以加载更多模式,显示已全部加载完毕
                    if (onScrollListener == null) {
                        // With load-more off, a single page is the whole list, so the no-more
                        // footer is shown straight away.
                        baseRecyclerAdapter.NoMoreLoad();
                    }
                }
            } else {//加载更多
                // For later pages, an empty or null result means the end has been reached;
                // non-empty data is appended and the loading footer is closed.
                if (datas != null && !datas.isEmpty()) {
                    baseRecyclerAdapter.getDataCount();
                    baseRecyclerAdapter.addData(datas);
                    baseRecyclerAdapter.loadMoreComplete();
                    baseRecyclerAdapter.notifyDataChanged();
                } else {
                    baseRecyclerAdapter.NoMoreLoad();
                }
            }
        }
    }

    /**
     * 加载数据成功
     *
     * @param datas 加载的数据
     */
    public void handleSuccess(List datas) {
        // The default icon passes a null offset, so the empty view's margins stay unchanged.
        handleSuccess(datas, new EmptyIcon(R.drawable.ic_list_empty, "暂无数据",null));
    }

    /**
     * 加载数据异常
     */
    public void handleError() {
        BaseRecyclerAdapter baseRecyclerAdapter = getBaseRecyclerAdapter();
        if (baseRecyclerAdapter != null) {
            // A failed first page replaces the whole list with the error view. A failed later page
            // shows the footer error and undoes the increment.
            if (page == 1) {//首次加载
                if (getBaseRecyclerAdapter() != null) {
                    getBaseRecyclerAdapter().showContentError();
                }
            } else {//加载更多
                baseRecyclerAdapter.loadMoreError();
                page--;
            }
        }
    }

    /**
     * Reached from an error view whose parent is this recycler; it discards the data and restarts
     * at page one.
     */
    @Override
    public void onRetry() {
        getFirstPage();
    }

}

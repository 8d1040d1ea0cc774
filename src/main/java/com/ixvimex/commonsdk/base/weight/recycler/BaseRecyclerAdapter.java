// RecyclerView adapter over a list of T with item and child clicks, and the list states that
// LoadMoreRecycler drives: whole-list loading/empty/error, and a bottom row for "loading more",
// "no more" and "load failed, tap to retry".
package com.ixvimex.commonsdk.base.weight.recycler;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melmemex.widget.recycler.EmptyIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass creates its holders in onViewHolderCreate; getViewType(position) gives the item's
 * view type (0 by default). The state is one of ViewType: TYPE_COMPLETE shows the items,
 * TYPE_LOADING/TYPE_EMPTY/TYPE_ERROR show one row instead of them, TYPE_BOTTOM_LOADING/TYPE_NO_MORE/
 * TYPE_BOTTOM_ERROR add a row after them. setData and addData go back to TYPE_COMPLETE.
 * <p>
 * setData, addData and clear change the list only; call notifyDataChanged() afterwards. The
 * one-item changes (addItem, updateItem, removeItem) refresh the list themselves. The adapter puts
 * no header rows before the items.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<BaseViewHolder>
        implements IListAdapter<T> {

    private final List<T> data = new ArrayList<>();
    private int state = ViewType.TYPE_COMPLETE;
    private EmptyIcon emptyIcon;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnRetryListener onRetryListener;
    private RecyclerView recyclerView;

    public abstract VH onViewHolderCreate(ViewGroup parent, int viewType);

    /**
     * Binds the item at position; the default calls holder.bind(getItem(position), position).
     */
    protected void onViewHolderBind(VH holder, int position) {
        holder.bind(getItem(position), position);
    }

    /**
     * The view type of the item at position; must not be one of the ViewType values.
     */
    public int getViewType(int position) {
        return 0;
    }

    /**
     * The list state, one of the ViewType values.
     */
    public int getViewType() {
        return state;
    }

    // region data

    @Override
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        state = ViewType.TYPE_COMPLETE;
    }

    @Override
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        state = ViewType.TYPE_COMPLETE;
    }

    /**
     * The adapter's own list (not a copy): changes to it show after notifyDataChanged().
     */
    @Override
    public List<T> getData() {
        return data;
    }

    @Override
    public void addItem(T t) {
        addItem(data.size(), t);
    }

    @Override
    public void addItem(int index, T t) {
        data.add(index, t);
        if (isWholeListState()) {
            state = ViewType.TYPE_COMPLETE;
            notifyDataSetChanged();
        } else {
            notifyItemInserted(index);
        }
    }

    @Override
    public void updateItem(int index, T t) {
        data.set(index, t);
        if (!isWholeListState()) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void removeItem(int index) {
        data.remove(index);
        if (!isWholeListState()) {
            notifyItemRemoved(index);
        }
    }

    @Override
    public void clear() {
        data.clear();
    }

    @Override
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * The item at position, or null when there is none.
     */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public int getDataCount() {
        return data.size();
    }

    /**
     * Rows before the items: none, this adapter has no headers.
     */
    public int getHeadersCount() {
        return 0;
    }

    // endregion

    // region listeners

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    /**
     * Called when the bottom "load failed" row is tapped.
     */
    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    void dispatchItemChildClick(ViewGroup parent, BaseViewHolder<?> holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION && !isWholeListState()
                && position < data.size()) {
            onItemChildClickListener.onItemChildClick(parent, view, position);
        }
    }

    // endregion

    // region states

    /** Whole list: the first page is loading. */
    public void showContentLoading() {
        setState(ViewType.TYPE_LOADING);
    }

    /** Whole list: nothing to show, with the icon and message of emptyIcon. */
    public void showContentEmpty(EmptyIcon emptyIcon) {
        this.emptyIcon = emptyIcon;
        setState(ViewType.TYPE_EMPTY);
    }

    /** Whole list: the first page failed; a tap on it asks the RecyclerView (OnRetryListener) again. */
    public void showContentError() {
        setState(ViewType.TYPE_ERROR);
    }

    /** Bottom row: the next page is loading. */
    public void showLoading() {
        setState(ViewType.TYPE_BOTTOM_LOADING);
    }

    /** The next page arrived: the items only. */
    public void loadMoreComplete() {
        setState(ViewType.TYPE_COMPLETE);
    }

    /** Bottom row: the next page failed; a tap on it calls the OnRetryListener. */
    public void loadMoreError() {
        setState(ViewType.TYPE_BOTTOM_ERROR);
    }

    /** Bottom row: there are no more pages. */
    public void NoMoreLoad() {
        setState(ViewType.TYPE_NO_MORE);
    }

    private void setState(int newState) {
        if (state == newState && newState == ViewType.TYPE_COMPLETE) {
            return;
        }
        state = newState;
        // Loading more starts from a scroll callback, where the list may be laying out.
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    private boolean isWholeListState() {
        return state == ViewType.TYPE_LOADING || state == ViewType.TYPE_EMPTY || state == ViewType.TYPE_ERROR;
    }

    private boolean hasBottomRow() {
        return state == ViewType.TYPE_BOTTOM_LOADING || state == ViewType.TYPE_NO_MORE
                || state == ViewType.TYPE_BOTTOM_ERROR;
    }

    private static boolean isStateViewType(int viewType) {
        return viewType == ViewType.TYPE_LOADING || viewType == ViewType.TYPE_EMPTY || viewType == ViewType.TYPE_ERROR
                || viewType == ViewType.TYPE_BOTTOM_LOADING || viewType == ViewType.TYPE_NO_MORE
                || viewType == ViewType.TYPE_BOTTOM_ERROR;
    }

    // endregion

    // region RecyclerView.Adapter

    @Override
    public int getItemCount() {
        if (isWholeListState()) {
            return 1;
        }
        return data.size() + (hasBottomRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isWholeListState()) {
            return state;
        }
        if (hasBottomRow() && position == data.size()) {
            return state;
        }
        return getViewType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ViewType.TYPE_EMPTY:
                return new EmptyViewHolder(parent);
            case ViewType.TYPE_ERROR:
                return new LoadErrorViewHolder(parent);
            case ViewType.TYPE_LOADING:
                return new StateViewHolder(parent, true, null, true);
            case ViewType.TYPE_BOTTOM_LOADING:
                return new StateViewHolder(parent, true, "加载中…", false);
            case ViewType.TYPE_NO_MORE:
                return new StateViewHolder(parent, false, "没有更多了", false);
            case ViewType.TYPE_BOTTOM_ERROR:
                StateViewHolder errorRow = new StateViewHolder(parent, false, "加载失败，点击重试", false);
                errorRow.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onRetryListener != null) {
                            showLoading();
                            onRetryListener.onRetry();
                        }
                    }
                });
                return errorRow;
            default:
                final VH holder = onViewHolderCreate(parent, viewType);
                final ViewGroup clickParent = parent;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getBindingAdapterPosition();
                        if (onItemClickListener != null && position != RecyclerView.NO_POSITION
                                && position < data.size()) {
                            onItemClickListener.onItemClick(clickParent, v, position);
                        }
                    }
                });
                return holder;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == ViewType.TYPE_EMPTY) {
            ((EmptyViewHolder) holder).bind(emptyIcon != null ? emptyIcon : new EmptyIcon(0, null, null), position);
        } else if (!isStateViewType(viewType)) {
            onViewHolderBind((VH) holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // State rows take the whole width of a grid.
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isStateViewType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return itemLookup != null ? itemLookup.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams && isStateViewType(holder.getItemViewType())) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
        }
    }

    // endregion

    /**
     * A row built in code: a progress wheel and/or a line of text, centred.
     */
    private static class StateViewHolder extends BaseViewHolder<Object> {

        StateViewHolder(ViewGroup parent, boolean progress, String text, boolean wholeList) {
            super(buildView(parent, progress, text, wholeList), parent);
        }

        private static View buildView(ViewGroup parent, boolean progress, String text, boolean wholeList) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            int padding = dp(parent, 12);
            row.setPadding(padding, padding, padding, padding);
            boolean vertical = parent instanceof RecyclerView && ((RecyclerView) parent).getLayoutManager() != null
                    && !((RecyclerView) parent).getLayoutManager().canScrollHorizontally();
            RecyclerView.LayoutParams params = vertical
                    ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    wholeList ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new RecyclerView.LayoutParams(wholeList ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            row.setLayoutParams(params);
            if (progress) {
                ProgressBar bar = new ProgressBar(parent.getContext());
                int size = dp(parent, wholeList ? 36 : 20);
                row.addView(bar, new LinearLayout.LayoutParams(size, size));
            }
            if (text != null) {
                TextView textView = new TextView(parent.getContext());
                textView.setText(text);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = progress ? dp(parent, 8) : 0;
                row.addView(textView, textParams);
            }
            return row;
        }

        private static int dp(ViewGroup parent, int value) {
            return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    parent.getResources().getDisplayMetrics()));
        }
    }
}

/*
 * Base for BaseQuickAdapter lists of T that adds a search keyword, typed click listeners and
 * load-more helpers. Changing the keyword redraws every row. Each listener setter stores the
 * listener for its getter and also registers it with the parent adapter. closeLoad appends a page
 * and then ends or completes the load-more state.
 */
package com.ixvimex.commonsdk.base.retrofit;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class AbsAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public AbsAdapter(int layoutResId) {
        super(layoutResId);
    }

    public AbsAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public AbsAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public AbsAdapter(List<T> data) {
        super(data);
    }


    public int maxItem = 3;
    public int maxNum = 10;

    public String keyword = "";
    ItemLongClickListener itemLongClickListener;
    ItemClickListener itemClickListener;

    public String getKeyword() {
        return keyword;
    }

    /**
     * Null is stored as an empty string, and notifyDataSetChanged rebinds all rows even when the
     * keyword has not changed.
     */
    public void setKeyword(String keyword) {
        if (keyword == null) {
            this.keyword = "";
        } else {
            this.keyword = keyword;
        }
        notifyDataSetChanged();
    }

    public AbsAdapter.ItemLongClickListener getItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
        setOnItemLongClickListener(this.itemLongClickListener);
    }

    public AbsAdapter.ItemClickListener getItemClickListener() {
        return itemClickListener;
    }


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        setOnItemClickListener(this.itemClickListener);
    }

    /**
     * These add no methods; because they extend the parent's listener types, the setters can pass
     * them straight to setOnItemLongClickListener and setOnItemClickListener.
     */
    public interface ItemLongClickListener extends OnItemLongClickListener {
    }

    public interface ItemClickListener extends OnItemClickListener {
    }


    /**
     * 关闭加载动画
     *
     * @param adds 追加的数据
     * @param more false 显示无更多
     */
    public void closeLoad(List<T> adds, boolean more) {

        // Null adds appends nothing. For example, closeLoad(page, false) adds the page and calls
        // loadMoreEnd, while closeLoad(page, true) adds it and calls loadMoreComplete.
        if (adds != null) {
            addData(adds);
        }
        if (!more)
            loadMoreEnd();
        else
            loadMoreComplete();

    }

    public void closeLoad(List<T> adds, boolean more, boolean ishowsuccess) {

        if (adds != null) {
            addData(adds);
        }
        // Only the no-more case differs: ishowsuccess is forwarded to the parent's
        // loadMoreEnd(boolean).
        if (!more)
            loadMoreEnd(ishowsuccess);
        else
            loadMoreComplete();

    }


    /**
     * 关闭加载动画
     *
     * @param more false 显示无更多
     */
    public void closeLoad(boolean more) {
        closeLoad(null, more);
    }

    public void resetPosition(int mPosition) {

    }
}

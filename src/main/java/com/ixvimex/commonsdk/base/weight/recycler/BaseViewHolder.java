// Base of the list item holders used with BaseRecyclerAdapter: inflates the item's layout, finds
// its views once (init) and shows an item (bind).
package com.ixvimex.commonsdk.base.weight.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * init(Context) runs from the constructor, once the item view exists: a subclass finds its views
 * there (its own field initialisers run only after it). bind(item, position) runs for every item
 * shown.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final ViewGroup parent;

    public BaseViewHolder(@LayoutRes int layoutRes, ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), parent);
    }

    /** For the adapter's own state rows, whose views are built in code. */
    BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
        this.parent = parent;
        init(itemView.getContext());
    }

    /**
     * Finds the item's views; called once.
     */
    protected void init(Context context) {
    }

    /**
     * Shows item, the adapter's item at position.
     */
    public void bind(T item, int position) {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * A click on view (a child of the item) goes to the adapter's OnItemChildClickListener with
     * the item's position.
     */
    public void addOnChildItemClickListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.Adapter<?> adapter = getBindingAdapter();
                if (adapter instanceof BaseRecyclerAdapter) {
                    ((BaseRecyclerAdapter<?, ?>) adapter).dispatchItemChildClick(parent,
                            BaseViewHolder.this, v);
                }
            }
        });
    }
}

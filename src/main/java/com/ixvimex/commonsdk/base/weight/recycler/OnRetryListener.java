/*
 * Retry callback; LoadMoreRecycler implements it to reload from page one.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

public interface OnRetryListener {
    void onRetry();
}

/*
 * Callbacks a list presenter uses to return results, keyed by action id: 1 for the first page, 2
 * for the next page.
 */
package com.ixvimex.commonsdk.base.list;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface OnListActionView extends AbsView {

    void onActionSuccess(int actionId, String data);

    void onActionFailed(int actionId, int status);

    void onActionException(int actionId, String msg);
}

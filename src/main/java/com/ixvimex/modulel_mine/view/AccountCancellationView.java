/*
 * Callbacks reporting a finished account cancellation and a successfully requested SMS code.
 */
package com.ixvimex.modulel_mine.view;

import com.ixvimex.commonsdk.base.retrofit.AbsView;

public interface AccountCancellationView extends AbsView {
    void accountCancelSuccess();
    void getSmsCodeSuccess();
}

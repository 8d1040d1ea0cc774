/*
 * Callback run each time a first-page response with status 1 is handled.
 */
package com.ixvimex.commonsdk.base.list;

public interface LoadingIn {
    void onLOadSuccess();
}

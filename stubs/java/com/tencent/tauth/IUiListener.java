// Stand-in for the QQ open SDK (not served here), written from this project's callers.
// Outcome of a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

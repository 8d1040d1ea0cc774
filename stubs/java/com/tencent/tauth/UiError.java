// Stand-in for the QQ open SDK (not served here), written from this project's callers.
// Why a share failed.
package com.tencent.tauth;

public class UiError {
    public String errorMessage;

    public UiError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "UiError{" + errorMessage + '}';
    }
}

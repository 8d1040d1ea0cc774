// Stand-in for the UPYUN Android SDK (not served here), written from this project's callers.
// Told once when an upload ends: whether it succeeded, and the response body or error text.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}

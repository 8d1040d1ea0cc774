// Stand-in for the UPYUN Android SDK (not served here), written from this project's callers.
// Told how many bytes of the upload request have been sent.
package com.upyun.library.listener;

public interface UpProgressListener {
    void onRequestProgress(long bytesWrite, long contentLength);
}

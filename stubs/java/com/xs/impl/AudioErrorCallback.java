// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Told when the microphone recording cannot start.
package com.xs.impl;

public interface AudioErrorCallback {
    void onAudioError(int code);
}

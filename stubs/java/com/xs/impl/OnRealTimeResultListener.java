// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Engine events; SingEngine calls them from its recording thread (onReady from createEngine's).
package com.xs.impl;

import com.constraint.ResultBody;

import org.json.JSONObject;

public interface OnRealTimeResultListener {
    void onReady();

    void onBegin();

    void onRecordingBuffer(byte[] buffer, int length);

    void onUpdateVolume(int volume);

    void onFrontVadTimeOut();

    void onBackVadTimeOut();

    void onRecordLengthOut();

    void onRecordStop();

    /** Not sent by the stand-in: it scores only the finished recording. */
    void onRealTimeEval(JSONObject result);

    void onResult(JSONObject result);

    void onEnd(ResultBody resultBody);

    void onPlayCompeleted();
}

// Stand-in for Alibaba NUI (not served here), written from this project's callers.
// A recognition result: the JSON text in asrResult.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;

    AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}

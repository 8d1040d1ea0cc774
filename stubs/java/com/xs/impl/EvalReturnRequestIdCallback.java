// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// Receives the id of each evaluation when it starts.
package com.xs.impl;

public interface EvalReturnRequestIdCallback {
    void onGetEvalRequestId(String requestId);
}

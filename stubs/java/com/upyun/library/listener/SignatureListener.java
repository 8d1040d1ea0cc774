// Stand-in for the UPYUN Android SDK (not served here), written from this project's callers.
// Signs a form upload's base64 policy.
package com.upyun.library.listener;

public interface SignatureListener {
    String getSignature(String policy);
}

/*
 * Declares one callback, named OnResult, that receives an org.json JSONObject result.
 */
package com.evrinix.module_listen.exam.iinterface;

import org.json.JSONObject;

public interface ListenTaltResultListener {
    public void OnResult(JSONObject result);
}

/*
 * Declares one callback that receives a result as an org.json JSONObject.
 */
package com.evrinix.module_listen.exam.iinterface;

import org.json.JSONObject;

public interface ListenReadingResultListener {
    public void onResultLi(JSONObject info);
}

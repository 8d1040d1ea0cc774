/*
 * Declares one callback that receives a result string with an integer code.
 */
package com.evrinix.module_listen.exam.iinterface;

public interface ListenSmartTalkResultListener {
    public void onResultLi(String result,int code);
}

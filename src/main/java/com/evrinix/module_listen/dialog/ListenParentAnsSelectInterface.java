/*
 * Callback that receives the text of the answer cell the user tapped.
 */
package com.evrinix.module_listen.dialog;

public interface ListenParentAnsSelectInterface {

    void onSeect(String ans);
}

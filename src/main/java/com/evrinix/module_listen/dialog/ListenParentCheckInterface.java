/*
 * Callback for the outcome of a parent check, passed as a boxed Boolean.
 */
package com.evrinix.module_listen.dialog;

public interface ListenParentCheckInterface {

    void onCheck(Boolean pass);
}

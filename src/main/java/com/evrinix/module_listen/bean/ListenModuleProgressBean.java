package com.evrinix.module_listen.bean;

/**
 * The older screens' name for the lesson progress: the shared bean, so that these screens hand it
 * on to the newer ones unchanged.
 */
public class ListenModuleProgressBean extends com.ixvimex.commonsdk.base.bean.ListenModuleProgressBean {
}

package com.evrinix.module_listen.exam.bean;

import com.ixvimex.commonsdk.base.bean.AbsChooseItem;

/**
 * One picture of a listening choose question: the shared choose item (url, right, choosed).
 */
public class ListenAbsChooseItem extends AbsChooseItem {
}

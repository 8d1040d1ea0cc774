/*
 * Empty BaseFragment subclass that adds no fields or methods.
 */
package com.evrinix.module_listen.exam.fragment;

import com.ixvimex.commonsdk.base.BaseFragment;

public class ListenWriteBaseFragment extends BaseFragment {
}

/*
 * Gives the write module's fragments a shared BaseFragment parent, built either with no arguments
 * or with a layout id passed up.
 */
package com.evrinix.module_write.readwrite.fragment;

import com.ixvimex.commonsdk.base.BaseFragment;

public class WriteBaseFragment extends BaseFragment {

    public WriteBaseFragment() {
        //必须有无参的构造方法
    }
    public WriteBaseFragment(int layoutId) {
        super(layoutId);
    }
}

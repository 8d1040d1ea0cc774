package com.evrinix.module_listen.screen_shot;

import com.ixvimex.commonsdk.base.utils.ToastUtils;

/**
 * Short toasts of the listening screens: the app's shared toast.
 */
public class ToastUtil {

    public static void show(String text) {
        ToastUtils.show(text);
    }
}

package com.ixvimex.commonbridge.components;

import android.content.Context;

import com.ixvimex.commonbridge.service.IFragmentService;
import com.ixvimex.commonbridge.service.IJPushService;
import com.ixvimex.commonbridge.service.IUserInfoService;

/**
 * The service locator between modules: the module apps register their services at start-up and
 * any module reaches them here. One instance per process; the Context argument is not used (module
 * apps pass an Application that was never attached).
 */
public class ComponentServiceFactory {

    private static final ComponentServiceFactory instance = new ComponentServiceFactory();

    private IUserInfoService userInfoService;
    private IJPushService jPushService;
    private IFragmentService mineFragmentService;

    private ComponentServiceFactory() {
    }

    public static ComponentServiceFactory getInstance(Context context) {
        return instance;
    }

    public static ComponentServiceFactory getInstanceNul() {
        return instance;
    }

    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    public IJPushService getJPushService() {
        return jPushService;
    }

    public void setJPushService(IJPushService jPushService) {
        this.jPushService = jPushService;
    }

    public IFragmentService getMineFragmentService() {
        return mineFragmentService;
    }

    public void setMineFragmentService(IFragmentService mineFragmentService) {
        this.mineFragmentService = mineFragmentService;
    }
}

package com.ixvimex.commonsdk.base;

import android.app.Activity;
import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonbridge.base.BuildConfigHelper;
import com.ixvimex.commonsdk.base.retrofit.NetObserver;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.MmkvUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base of the host and of each module app. The host's onCreate sets the instance and
 * does the start-up work that every module relies on (routing, key-value store, the network
 * classes' context); module apps are created with newInstance() and only get initModuleApp.
 */
public class BaseApplication extends BaseApp {

    private static BaseApplication instance;

    private static final List<Activity> activities = new ArrayList<>();

    private final List<BaseAct> acts = new ArrayList<>();

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (BuildConfigHelper.INSTANCE.get_DEBUG()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        MmkvUtil.INSTANCE.init(this, null);
        NetSubscriber.init(this);
        NetObserver.init(this);
    }

    @Override
    public void initModuleData(Application application) {
    }

    @Override
    public void initModuleApp(Application application) {
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void addAct(BaseAct act) {
        acts.add(act);
    }

    /** The toolbar's back button hands its activity here: it leaves the list and closes. */
    public void removeAct(BaseAct act) {
        acts.remove(act);
        act.finish();
    }
}

package com.ixvimex.modulel_mine.base;

import android.app.Application;

import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseApplication;
import com.ixvimex.module_login.util.UserRepository;
import com.ixvimex.modulel_mine.bradge.MineFragmentService;
import com.ixvimex.modulel_mine.bradge.MineUserInfoService;

public class MineApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     * Registers this module's services with the shared ComponentServiceFactory. The factory and
     * UserRepository get the host application passed in, not this instance.
     */
    @Override
    public void initModuleApp(Application application) {
        ComponentServiceFactory.getInstance(application).setMineFragmentService(new MineFragmentService());
        UserRepository.INSTANCE.init(application);
        ComponentServiceFactory.getInstance(application).setUserInfoService(new MineUserInfoService());
    }

    @Override
    public void initModuleData(Application application) {
        super.initModuleData(application);

    }
}

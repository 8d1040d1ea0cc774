/*
 * Fills the activity's listenMonth field from the launching Intent when ARouter injects it. The
 * activity must call inject before reading the field.
 */
package com.ixvimex.modulel_mine.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MineListenMonthDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MineListenMonthDetailActivity substitute = (MineListenMonthDetailActivity)target;
    // If the Intent has no "listen_month" extra, getParcelableExtra returns null and the field
    // stays null.
    substitute.listenMonth = substitute.getIntent().getParcelableExtra("listen_month");
  }
}

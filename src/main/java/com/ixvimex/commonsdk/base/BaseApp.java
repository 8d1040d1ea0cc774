/*
 * Abstract Application base that requires subclasses to supply two initialization hooks, each
 * given an Application.
 */
package com.ixvimex.commonsdk.base;

import android.app.Application;

public abstract class BaseApp extends Application {
   public abstract void initModuleData(Application application);

   public abstract void initModuleApp(Application application);
}

/*
 * Int constants for the screen mode (none, normal or fullscreen), with IntDef limiting annotated
 * ints to 0, 1 and 2.
 */
package com.telrilio.player.ui;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({ScreenType.NONE, ScreenType.NORMAL, ScreenType.FULLSCREEN})
@Retention(RetentionPolicy.SOURCE)
public @interface ScreenType {

  int NONE = 0;
  int NORMAL = 1;
  int FULLSCREEN = 2;
}

/*
 * Int constants for the kind of media being played, with IntDef restricting annotated ints to
 * them.
 */
package com.telrilio.player;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({MediaContentType.NONE, MediaContentType.VIDEO, MediaContentType.MUSIC})
@Retention(RetentionPolicy.SOURCE)
public @interface MediaContentType {

  int NONE = 0;
  // Each value counts up from NONE, giving 0, 1 and 2.
  int VIDEO = NONE + 1;
  int MUSIC = VIDEO + 1;
}

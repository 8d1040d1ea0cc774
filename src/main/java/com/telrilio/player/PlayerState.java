/*
 * String constants for player states; StringDef lets lint flag any other string where a
 * PlayerState is expected, and as strings they must be compared with equals().
 */
package com.telrilio.player;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ PlayerState.IDLE, PlayerState.PLAYING, PlayerState.PAUSE, PlayerState.ENDED, PlayerState.BUFFERING })
@Retention(RetentionPolicy.SOURCE)
public @interface PlayerState {
  String IDLE = "IDLE";
  String PLAYING = "PLAYING";
  String PAUSE = "PAUSE";
  String ENDED = "ENDED";
  String BUFFERING = "BUFFERING";
}

/*
 * Six Chinese text labels for playback conditions such as buffering, finish, failure, playing and
 * pause, with StringDef restricting annotated strings to them.
 */
package com.telrilio.player.studytime;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef({ StudyTimeFrom.BUFFERING, StudyTimeFrom.FINISH, StudyTimeFrom.FAILED, StudyTimeFrom.PLAYING, StudyTimeFrom.PAUSE, StudyTimeFrom.OTHER })
@Retention(RetentionPolicy.SOURCE)
public @interface StudyTimeFrom {

  String BUFFERING = "加载中";
  String FINISH = "播放完毕";
  String FAILED = "播放失败";
  String PLAYING = "正在播放";
  String PAUSE = "播放暂停";
  String OTHER = "其它";
}

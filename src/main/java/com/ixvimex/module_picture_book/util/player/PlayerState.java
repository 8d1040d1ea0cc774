/*
 * Integer codes for player states, from IDLE at 0 to BUFFERING at 5. Source retention keeps the
 * annotation only in source.
 */
package com.ixvimex.module_picture_book.util.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PlayerState {
	/**
	 * 空闲状态
	 */
	int IDLE = 0;
	/**
	 * 播放中
	 */
	int PLAYING = 1;

	int START = 2;
	/**
	 * 播放暂停
	 */
	int PAUSE = 3;
	/**
	 * 播放结束
	 */
	int ENDED = 4;
	/**
	 * 准备完成，准备播放
	 */
	int BUFFERING = 5;
}

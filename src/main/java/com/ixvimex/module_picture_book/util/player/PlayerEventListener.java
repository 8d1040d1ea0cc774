package com.ixvimex.module_picture_book.util.player;

/**
 * state carries one of the PlayerState ints. The annotation is not checked at runtime.
 */
public interface PlayerEventListener {
	/**
	 * 播放器状态改变
	 *
	 * @param state 播放器状态
	 */
	void onPlayerStateChanged(@PlayerState int state);

	/**
	 * 播放器播放报错
	 *
	 * @param error 错误
	 */
	void onPlayerError(Exception error);

	/**
	 * 资源加载完成，可以开始播放了
	 */
	void onResourceReady();

	/**
	 * 文件播放完成
	 */
	void onComplete();
}

package com.ixvimex.module_picture_book.util.player;

/**
 * Only onPlayStart, onPlayEnd, onComplete and onError must be implemented. onPause and onResume
 * default to doing nothing.
 */
public interface PlayCallBack {
	/**
	 * 播放开始
	 *
	 * @param index
	 * @param media
	 */
	void onPlayStart(int index, Media media);

	/**
	 * 播放暂停
	 * @param index
	 * @param media
	 */
	default void onPause(int index, Media media) {

	}

	/**
	 * 播放恢复
	 * @param index
	 * @param media
	 */
	default void onResume(int index, Media media) {

	}

	/**
	 * 播放结束
	 *
	 * @param index
	 * @param media
	 */
	void onPlayEnd(int index, Media media);


	/**
	 * 所有播放任务完成
	 */
	void onComplete();

	/**
	 * 播放报错
	 *
	 * @param index
	 * @param e
	 */
	void onError(int index, Exception e);
}

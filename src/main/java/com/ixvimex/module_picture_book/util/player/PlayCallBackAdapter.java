/*
 * Gives empty bodies for all four abstract PlayCallBack methods, so a listener overrides only the
 * callbacks it needs.
 */
package com.ixvimex.module_picture_book.util.player;

public class PlayCallBackAdapter implements PlayCallBack {
	@Override
	public void onPlayStart(int index, Media media) {

	}

	@Override
	public void onPlayEnd(int index, Media media) {

	}

	@Override
	public void onComplete() {

	}

	@Override
	public void onError(int index, Exception e) {

	}
}

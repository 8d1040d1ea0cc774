/*
 * Lists the stages a playback can be in, from no status to complete.
 */
package com.ixvimex.module_picture_book.util;

public enum PlayStatus {
	NO_STATUS,
	PREPARE,
	PREPARE_PAUSE,
	START,
	PAUSE,
	STOP,
	COMPLETE
}

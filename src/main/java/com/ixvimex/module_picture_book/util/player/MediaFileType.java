/*
 * Integer constants naming where a media file is loaded from. Source retention keeps the
 * annotation out of compiled classes.
 */
package com.ixvimex.module_picture_book.util.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MediaFileType {
	/**
	 * 本地文件类型
	 */
	int FILE = 1;
	/**
	 * 应用安装目录下assets目录里面的文件类型
	 */
	int ASSERT = 2;
	/**
	 * 服务器文件类型
	 */
	int NET = 3;
	/**
	 * 芯片中自带的文件类型
	 */
	int RAW = 4;
}

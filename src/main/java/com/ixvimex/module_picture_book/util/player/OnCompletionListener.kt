package com.ixvimex.module_picture_book.util.player

/**
 *  准备播放资源完成之后的回调
 */
interface OnCompletionListener {

    /**
     * 回调触发视为 准备资源 完成
     */
    fun onComplete()
}

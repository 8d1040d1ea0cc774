package com.ixvimex.module_picture_book.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 绘本跟读返回数据
 */
@Parcelize
data class PicbookFollowResultBean(
    var bookContentId: Int = 0,
    var speakingAudioKey: String? = null,
    var score: Int = 0,
    var wordList: MutableList<FullEvaluationResultBean.Result.Detail>? = null,
    /**
     * 保存自己录制好的音频文件，不需要上传给服务器
     */
    @Transient
    var readAudioLocalFilePath: String? = null
) : Parcelable

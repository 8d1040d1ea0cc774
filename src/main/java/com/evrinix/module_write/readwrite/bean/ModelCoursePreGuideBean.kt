package com.evrinix.module_write.readwrite.bean

import com.google.gson.annotations.SerializedName

/**
 *  图片，文本，音频 "storyTxt": "",
"storyAudioUrl": "",
"storyImageUrl": ""
"guideTxt": "",
"guideAudioUrl": ""
 */
data class ModelCoursePreGuideBean(
    @SerializedName("curriculumId")
    val curriculumId: Long,
    @SerializedName("guideAudioUrl")
    val guideAudioUrl: String,
    @SerializedName("guideTxt")
    val guideTxt: String,
    @SerializedName("storyAudioUrl")
    val storyAudioUrl: String,
    @SerializedName("storyImageUrl")
    val storyImageUrl: String,
    @SerializedName("storyTxt")
    val storyTxt: String
)

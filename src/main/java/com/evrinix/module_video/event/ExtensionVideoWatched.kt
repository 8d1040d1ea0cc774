package com.evrinix.module_video.event

//视频观看完成
class ExtensionVideoWatched

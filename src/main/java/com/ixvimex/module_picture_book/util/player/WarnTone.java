package com.ixvimex.module_picture_book.util.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WarnTone {
    //分级绘本入门配音
    String INTRO_CHOICE_PICTURE = "sound/please_choose_right_picture.m4a";
    String INTRO_CHOICE_AUDIO = "sound/please_choose_right_answer.m4a";

    String RIGHT = "sound/right.mp3"; //音效
    String WRONG = "sound/wrong.mp3"; //音效

    String TRYAGAIN = "sound/try_again.mp3";

    //AI互动注意事项
    String COIN_RECEIVED = "sound/coin_received.m4a";
    String CLASS_EXPIRED_NOTIFY = "sound/class_expired_notify.m4a";
    String CLASS_FINISHED_NOTIFY = "sound/class_finished_notify.m4a";
    String LISTEN_AGAIN_NOT_CLEARLY = "sound/listen_again_not_clearly.m4a";
    String LISTEN_AGAIN_NOT_CLEARLY_OPTION = "sound/listen_again_not_clearly_option.m4a";
    /**
     * The apostrophe is part of the file name and must match the asset exactly.
     */
    String DONT_WORRY_NOT_YET = "sound/don't_worry_not_yet.m4a";
    String ANSWER_CONTINUE = "sound/answer_continue.m4a";

    //AI互动知识问答闯关夺金币
    String EXCELLENT = "sound/record_excellent.m4a";
    String GREAT = "sound/record_great.m4a";
    String GOOD = "sound/record_good.m4a";
    String REPORTER_AFTER_TASK = "sound/reporter_after_task.m4a"; //任务完成之后的播报

    //今日训练
    String TODAY_TASK_COIN = "sound/today_task_coin.m4a";
    String TODAY_TASK_WATCH = "sound/today_task_watch.m4a";
    String TODAY_TASK_NOT_FINISHED = "sound/today_task_not_finished.m4a";
    String TODAY_TASK_NOT_FINISHED_LISTEN = "sound/today_task_not_finished_listen.m4a";
    String TODAY_TASK_LISTEN = "sound/today_task_listen.m4a";
    String TODAY_TASK_COIN_RECEIVED = "sound/today_task_coin_received.m4a";

    //语音评测
    String RECORD_START = "sound/record_start.mp3"; //开始录音音效
    String RECORD_STOP = "sound/record_stop.mp3"; //停止录音音效

    String JUDGE_SUCCESS = "sound/judge_success.mp3"; //组件识别成功音效
    /**
     * Looped playback needs setLooping(true); otherwise reaching the end advances the playlist.
     */
    String JUDGE_LOOP = "sound/judge_loop.mp3"; //组件识别&评分音效 循环播放


    String RECORD_WITH_PRESS_MIC = "sound/press_mic.m4a";
    String STUDY_HARD_TODAY = "sound/study_hard_today.m4a";
}

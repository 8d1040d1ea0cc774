/*
 * Holds the transition type keys passed between screens through intents, maps each key to a video
 * URL, and after the video opens the screen that key leads to. getURL prefers a URL from
 * CommonConstant.sysSetting.previewCartoons and falls back to a built-in address when sysSetting
 * is null or the matching value is empty. For six of the keys, transtion opens the next screen
 * with the course bean. The video activity calls getURL when it is created and transtion when its
 * video ends, so both must agree on the same key strings.
 */
package com.evrinix.module_listen.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.evrinix.module_listen.activity.ListenPadClassRoomHerizontalActivity;
import com.evrinix.module_listen.activity.ListenPreviewHorizontalActivity;
import com.evrinix.module_listen.activity.ListenRetellStoryHerizontalActivity;
import com.evrinix.module_listen.activity.ListenVideoHorizontalActivity;
import com.evrinix.module_listen.bean.ListenModuleProgressBean;
import com.evrinix.module_listen.exam.activity.ListenPostExamActivity;

/**
 * 听力过渡类型与跳转
 */
public class ListenTransitionUtil {
    /**
     * Intent extra key from which the video activity reads the transition type.
     */
    public static String TYPE = "TYPE";
    public static String DATA = "DATA";

    /**
     * Each key's value equals its constant name except TRANSTION_FOLLOW.
     */
    public static String TRANSTION_SONG = "TRANSTION_SONG";                   // 听力儿歌转场页
    public static String TRANSTION_AICOURSE = "TRANSTION_AICOURSE";               // 听力课转场页
    public static String TRANSTION_PRACTICE = "TRANSTION_PRACTICE";               // 趁热打铁转场页
    public static String TRANSTION_VIDEO = "TRANSTION_VIDEO";                   // 听力视频转场页
    public static String TRANSTION_CHANT = "TRANSTION_CHANT";                   // 儿歌练唱转场页
    public static String TRANSTION_GAME = "TRANSTION_GAME";                    // 小游戏转场页
    public static String TRANSTION_SHOW = "TRANSTION_SHOW";                    // 听力展示转场页
    public static String TRANSTION_TODAY_BOOK = "TRANSTION_TODAY_BOOK";                    // 今日荐书转场页
    public static String TRANSTION_WORD = "TRANSTION_WORD";                   // 听力词汇转场页
    public static String TRANSTION_REVIEW = "TRANSTION_REVIEW";                   // 听力复习转场页
    /**
     * The value is "TRANSTION_READING", not the constant's name, so that string is what a caller
     * must pass for the follow-reading transition.
     */
    public static String TRANSTION_FOLLOW = "TRANSTION_READING";                   // 听力跟读转场页


    /**
     * Built-in fallback addresses, returned when sysSetting is null or the matching getter returns
     * null or an empty string.
     */
    private static final String SONG = "https://video.media.example/bops/2021/01/15/upload_uxfi6ep3uicjdunvvh41wailukphpolx_song.mp4?_upt=932f78f23758176821";
    private static final String AICOURSE = "https://video.media.example/bops/2021/01/15/upload_lb4t5piwhasg3upcmyeadknpu05win5w_aicourse.mp4?_upt=208f7dd23758176821";
    private static final String PRACTICE = "https://video.media.example/bops/2021/01/15/upload_tvjm2ja8x4xdvpsuvyn0xt3fuja34bsl_practice.mp4?_upt=259f5cbb3758176821";
    private static final String CHANT = "https://video.media.example/bops/2021/01/15/upload_t1dzgar7frtzdwsbluy4xjhn4y9qb8gn_chant.mp4?_upt=bf5d18f93758176821";
    private static final String GAME = "https://video.media.example/bops/2021/01/15/upload_k8nase03y3lc04deguw74rgd01kqn0vt_game.mp4?_upt=a612d2383758176821";
    private static final String SHOW = "https://video.media.example/bops/2021/01/15/upload_85tfakm6um4vz4zszprrcmhv9bc6jro4_show.mp4";
    private static final String TODAY_BOOK = "https://video.media.example/bops/2021/01/15/upload_1hx6g2cjxfhz49j5im4cy0dnho6nv3qz_today_book.mp4?_upt=66fc25573758176821";
    private static final String WORDS = "https://video.media.example/bops/2021/01/15/upload_kymk40fp75cl54msiqreo6ex8tkiowhm_words.mp4?_upt=a59a33303758176821";
    private static final String REVIEW = "https://video.media.example/bops/2021/01/15/upload_xdz29vov7zc1nlcd3tu6vd4y4neipn6o_review.mp4?_upt=7c33fd123758176821";
    private static final String VIDEO = "https://video.media.example/bops/2021/01/15/upload_eue0gdska4782ibqvyadelmgx9kb6o12_video.mp4?_upt=a7387f843758176821";
    private static final String FOLLOW_READING = "https://video.media.example/bops/2021/01/15/upload_zo7ycndm1rgfst6ua7th1hqzmh7zi1zl_follow_reading.mp4?_upt=f5c4e1cc3758176821";


    /**
     * 获取转场页视频的URL
     */
    public static String getURL(String type) {

        // equals is called on the constant, so a null type matches no branch and reaches the final
        // fallback instead of throwing.
        if (TRANSTION_SONG.equals(type)) {               // 听力儿歌转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_MUSIC())) {
                return SONG;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_MUSIC();
        }

        if (TRANSTION_AICOURSE.equals(type)) {           // 听力课转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_CLASS())) {
                return AICOURSE;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_CLASS();
        }

        if (TRANSTION_PRACTICE.equals(type)) {           // 趁热打铁转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_PRACTICE())) {
                return PRACTICE;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_PRACTICE();
        }

        if (TRANSTION_CHANT.equals(type)) {              // 儿歌练唱转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_CHANT())) {
                return CHANT;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_CHANT();
        }

        if (TRANSTION_GAME.equals(type)) {               // 小游戏转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_GAME())) {
                return GAME;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_GAME();
        }

        if (TRANSTION_SHOW.equals(type)) {               // 听力展示转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_SHOW())) {
                return SHOW;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_SHOW();
        }

        // The today's-book key reads the getTRANSITION_LISTEN setting, not a getter named after
        // the key.
        if (TRANSTION_TODAY_BOOK.equals(type)) {         // 今日荐书转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_LISTEN())) {
                return TODAY_BOOK;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_LISTEN();
        }

        if (TRANSTION_WORD.equals(type)) {               // 听力词汇转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_WORDS())) {
                return WORDS;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_WORDS();
        }

        if (TRANSTION_REVIEW.equals(type)) {               // 听力复习转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_REVIEW())) {
                return REVIEW;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_REVIEW();
        }


        if (TRANSTION_VIDEO.equals(type)) {               // 听力视频转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_VIDEO())) {
                return VIDEO;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_VIDEO();
        }

        if (TRANSTION_FOLLOW.equals(type)) {               // 听力跟读转场页
            if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ())) {
                return FOLLOW_READING;
            }
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ();
        }
        // Any other key, including null, gets the follow-reading video. Because every branch
        // returns either a non-empty setting or a built-in address, getURL never returns null or
        // an empty string.
        if (CommonConstant.sysSetting == null || TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ())) {
            return FOLLOW_READING;
        }
        return CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ();
    }

    /**
     * Passes mCourse under "/listen/course/data" to the next screen; the chant, game, show,
     * today's-book and word keys, and any unknown key, start nothing.
     */
    public static void transtion(Context context, String type, ListenModuleProgressBean mCourse) {
        if (TRANSTION_SONG.equals(type)) {               // 听力儿歌转场页
            //跳转听力儿歌页面
            Intent intent = new Intent(context, ListenPreviewHorizontalActivity.class).putExtra("/listen/course/data", mCourse);
            context.startActivity(intent);
            return;
        }
        if (TRANSTION_AICOURSE.equals(type)) {           // 听力课转场页
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing classroom activity in the task to
            // the front instead of stacking a new one. mCourse.viewType is read here, so mCourse
            // must not be null for this key.
            Intent intent = new Intent(context, ListenPadClassRoomHerizontalActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    .putExtra("/listen/course/data", mCourse).putExtra("/listen/old/viewtype", mCourse.viewType);
            context.startActivity(intent);
            return;
        }

        if (TRANSTION_PRACTICE.equals(type)) {
            //跳转听力趁热打铁页面
            Intent intent = new Intent(context, ListenPostExamActivity.class).putExtra("/listen/course/data", mCourse);
            context.startActivity(intent);
            return;
        }
        if (TRANSTION_VIDEO.equals(type)) {               // 听力视频转场页
            //跳转听力视频页面
            Intent intent = new Intent(context, ListenVideoHorizontalActivity.class).putExtra("/listen/course/data", mCourse);
            context.startActivity(intent);
            return;
        }

        if (TRANSTION_REVIEW.equals(type)) {               // 听力复述转场页面
            //跳转听力复述页面
            Intent intent = new Intent(context, ListenRetellStoryHerizontalActivity.class);
            intent.putExtra("/listen/course/data", mCourse);
            context.startActivity(intent);
            return;

        }



        // Follow reading is started through ListenFollowTeacherUtil instead of an Intent built
        // here; as the last check it needs no return.
        if (TRANSTION_FOLLOW.equals(type)) {
            //跳转听力跟读页面
            ListenFollowTeacherUtil.startListenFollowTeacherActivity(context, mCourse);
        }
    }

}

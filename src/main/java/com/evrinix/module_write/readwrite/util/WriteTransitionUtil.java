/*
 * Resolves the video URL of a transition animation for a lesson step type, and launches the
 * activity for that step. getURL first reads the matching entry of the globally shared
 * CommonConstant.sysSetting.previewCartoons, which may be absent or empty, and otherwise falls
 * back to a built-in URL for that type. transtion is separate: it does not play the animation, but
 * maps the same type keys to an activity and copies fields of a WriteProgressBean into the Intent
 * extras. Both methods match types by string equality, so callers pass one of the TRANSTION_
 * constants.
 */
package com.evrinix.module_write.readwrite.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.evrinix.module_write.readwrite.activity.WriteChantMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteClassRoomHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteFreedomMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadGameActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteWordAct;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;

/**
 * 过渡动画工具类
 */
@Deprecated
public class WriteTransitionUtil {

    /**
     * Intent extra key under which the video-player branches of transtion store the whole
     * WriteProgressBean.
     */
    public static String DATA = "DATA";
    public static String TYPE = "TYPE";

    /**
     * Type keys shared by getURL and transtion; matching uses equals on the text, so any string
     * with the same content selects the same branch.
     */
    public static String TRANSTION_SONG = "TRANSTION_SONG";
    public static String TRANSTION_AICOURSE = "TRANSTION_AICOURSE";
    public static String TRANSTION_PRACTICE = "TRANSTION_PRACTICE";
    public static String TRANSTION_CHANT = "TRANSTION_CHANT";
    public static String TRANSTION_GAME = "TRANSTION_GAME";
    public static String TRANSTION_SHOW = "TRANSTION_SHOW";
    public static String TRANSTION_TODAY_BOOK = "TRANSTION_TODAY_BOOK";
    public static String TRANSTION_WORD = "TRANSTION_WORD";
    public static String TRANSTION_REVIEW = "TRANSTION_REVIEW";
    public static String TRANSTION_VIDEO = "TRANSTION_VIDEO";
    /**
     * Its value is TRANSTION_READING, not TRANSTION_FOLLOW, so a caller passing a literal must use
     * that text.
     */
    public static String TRANSTION_FOLLOW = "TRANSTION_READING";

    /** 歌曲过渡动画 */
    private static String SONG = "https://video.media.example/bops/2021/01/15/upload_uxfi6ep3uicjdunvvh41wailukphpolx_song.mp4?_upt=932f78f23758176821";

    /** 跟读过渡动画 */
    private static String FOLLOW_READING = "https://video.media.example/bops/2021/01/15/upload_zo7ycndm1rgfst6ua7th1hqzmh7zi1zl_follow_reading.mp4?_upt=f5c4e1cc3758176821";

    /** AI课程过渡动画 */
    private static String AICOURSE = "https://video.media.example/bops/2021/01/15/upload_lb4t5piwhasg3upcmyeadknpu05win5w_aicourse.mp4?_upt=208f7dd23758176821";

    /** 练习过渡动画 */
    private static String PRACTICE = "https://video.media.example/bops/2021/01/15/upload_tvjm2ja8x4xdvpsuvyn0xt3fuja34bsl_practice.mp4?_upt=259f5cbb3758176821";

    /** chant过渡动画 */
    private static String CHANT = "https://video.media.example/bops/2021/01/15/upload_t1dzgar7frtzdwsbluy4xjhn4y9qb8gn_chant.mp4?_upt=bf5d18f93758176821";

    /** 游戏过渡动画 */
    private static String GAME = "https://video.media.example/bops/2021/01/15/upload_k8nase03y3lc04deguw74rgd01kqn0vt_game.mp4?_upt=a612d2383758176821";

    /** SHOW过渡动画 */
    private static String SHOW = "https://video.media.example/bops/2021/01/15/upload_85tfakm6um4vz4zszprrcmhv9bc6jro4_show.mp4";

    /** 绘本讲解过渡动画 */
    private static String TODAY_BOOK = "https://video.media.example/bops/2021/01/15/upload_1hx6g2cjxfhz49j5im4cy0dnho6nv3qz_today_book.mp4?_upt=66fc25573758176821";

    /** 单词过渡动画 */
    private static String WORDS = "https://video.media.example/bops/2021/01/15/upload_kymk40fp75cl54msiqreo6ex8tkiowhm_words.mp4?_upt=a59a33303758176821";

    /** 复习过渡动画 */
    private static String REVIEW = "https://video.media.example/bops/2021/01/15/upload_xdz29vov7zc1nlcd3tu6vd4y4neipn6o_review.mp4?_upt=7c33fd123758176821";

    /** 拓展视频过渡动画 */
    private static String VIDEO = "https://video.media.example/bops/2021/01/15/upload_eue0gdska4782ibqvyadelmgx9kb6o12_video.mp4?_upt=a7387f843758176821";

    /**
     * Each type first tries its configured override and then its built-in constant, and a null or
     * unknown type ends in the follow-reading pair at the bottom. Example: for TRANSTION_GAME with
     * sysSetting null, the override check fails and GAME is returned; if getTRANSITION_GAME()
     * returns a non-empty string, that string is returned instead.
     */
    public static String getURL(String type) {
        // The constant is the receiver of equals, so a null type fails every check instead of
        // throwing.
        if (TRANSTION_SONG.equals(type)) {
            // Each override check guards sysSetting and previewCartoons against null, and
            // TextUtils.isEmpty treats both null and an empty string as no override.
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_MUSIC())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_MUSIC();
            }
            // The built-in constant is used only when no non-empty override exists.
            return SONG;
        }
        if (TRANSTION_AICOURSE.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_CLASS())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_CLASS();
            }
            return AICOURSE;
        }
        if (TRANSTION_PRACTICE.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_PRACTICE())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_PRACTICE();
            }
            return PRACTICE;
        }
        if (TRANSTION_CHANT.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_CHANT())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_CHANT();
            }
            return CHANT;
        }
        if (TRANSTION_GAME.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_GAME())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_GAME();
            }
            return GAME;
        }
        if (TRANSTION_SHOW.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_SHOW())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_SHOW();
            }
            return SHOW;
        }
        if (TRANSTION_TODAY_BOOK.equals(type)) {
            // The book step reads the LISTEN setting, and other names differ as well: song uses
            // MUSIC, AI course uses CLASS and follow-reading uses READ.
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_LISTEN())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_LISTEN();
            }
            return TODAY_BOOK;
        }
        if (TRANSTION_WORD.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_WORDS())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_WORDS();
            }
            return WORDS;
        }
        if (TRANSTION_REVIEW.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_REVIEW())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_REVIEW();
            }
            return REVIEW;
        }
        if (TRANSTION_VIDEO.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_VIDEO())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_VIDEO();
            }
            return VIDEO;
        }

        // Every branch returns, so the order of checks only matters if two constants share the
        // same text, which none of them do.
        if (TRANSTION_FOLLOW.equals(type)) {
            if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ())){
                return CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ();
            }
            return FOLLOW_READING;
        }

        // Reached for null or unrecognised types, which get the same URL as TRANSTION_FOLLOW.
        if(CommonConstant.sysSetting != null && CommonConstant.sysSetting.previewCartoons != null && !TextUtils.isEmpty(CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ())){
            return CommonConstant.sysSetting.previewCartoons.getTRANSITION_READ();
        }
        return FOLLOW_READING;
    }

    /**
     * 根据类型跳转
     *
     * @param context
     * @param type
     * @param data
     */
    public static void transtion(Context context, String type, WriteProgressBean data) {
        // Starts at most one activity, and a type that matches no branch starts nothing. data must
        // be non-null for the branches that read its fields (song, chant, book, review, video and
        // follow); the other branches put the bean itself into the Intent.
        if (TRANSTION_SONG.equals(type)) {
            // Four types share WriteVideoPlayHorizontalActivity and differ only in which URL
            // getter of the bean feeds the WriteVideoPlayUrl extra: child song, picture book,
            // review or extend video.
            context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class).putExtra("WriteVideoPlayUrl", data.getChildSongUrl()).putExtra(DATA, data));
        } else if (TRANSTION_AICOURSE.equals(type)) {
            // The lesson_info key carries the whole bean here, but only the id in the chant and
            // follow-reading branches, so each of these target activities reads a different type
            // under the same key.
            context.startActivity(new Intent(context, WriteClassRoomHorizontalActivity.class).putExtra("lesson_info", data));
        } else if (TRANSTION_PRACTICE.equals(type)) {
            context.startActivity(new Intent(context, WriteReadPostExamActivity.class).putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, data));
        } else if (TRANSTION_CHANT.equals(type)) {
            context.startActivity(new Intent(context, WriteChantMainActivity.class).putExtra("lesson_info", data.getId()));
        } else if (TRANSTION_GAME.equals(type)) {
            // The whole bean, not an id, is stored under READ_WRITE_ID.
            context.startActivity(new Intent(context, WriteReadGameActivity.class).putExtra(WriteReadGameActivity.READ_WRITE_ID, data));
        } else if (TRANSTION_SHOW.equals(type)) {

        } else if (TRANSTION_TODAY_BOOK.equals(type)) {
            context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class).putExtra("WriteVideoPlayUrl", data.getPictureBookUrl()).putExtra(DATA, data));
        } else if (TRANSTION_WORD.equals(type)) {
            context.startActivity(new Intent(context, WriteWordAct.class).putExtra(WriteWordAct.READ_WRITE_DATA, data));
        } else if (TRANSTION_REVIEW.equals(type)) {
            context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class).putExtra("WriteVideoPlayUrl", data.getReviewUrl()).putExtra(DATA, data));
        } else if (TRANSTION_VIDEO.equals(type)) {
            context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class).putExtra("WriteVideoPlayUrl", data.getExtendVideoUrl()).putExtra(DATA, data));
        } else if (TRANSTION_FOLLOW.equals(type)) {
            // Like the chant branch, this passes only the id, so this Intent gives the
            // follow-reading activity no other progress data.
            context.startActivity(new Intent(context, WriteFreedomMainActivity.class).putExtra("lesson_info", data.getId()));
        }
    }
}

/*
 * Holds string constants with no methods or state. Each value is exactly its constant's own name,
 * so callers pass on that text unchanged. Editing a value changes the text every caller passes,
 * while renaming only the constant leaves the text as it was.
 */
package com.ixvimex.commonsdk.base.statis;

/**
 * Codes of the click statistics that the app reports (activity/statClick.json).
 */
public class StatisticCode {
    /**
     * Kept in order by name, which makes a duplicate easy to spot when a code is added.
     */
    public static final String AI_CLASS_PREVIEW_CLICK = "AI_CLASS_PREVIEW_CLICK";
    public static final String CLICK_BUY_COURSE = "CLICK_BUY_COURSE";
    public static final String CLICK_DIEA = "CLICK_DIEA";
    public static final String CLICK_HOW_TO_GO = "CLICK_HOW_TO_GO";
    public static final String CLICK_QA = "CLICK_QA";
    public static final String CLICK_SHOW = "CLICK_SHOW";
    public static final String COMPREHENSIVE_PRACTICE_CLICK = "COMPREHENSIVE_PRACTICE_CLICK";
    public static final String COMPREHENSIVE_TEST_CLICK = "COMPREHENSIVE_TEST_CLICK";
    public static final String COURSE_SELL_DETAIL = "COURSE_SELL_DETAIL";
    /**
     * A separate code from COURSE_SELL_DETAIL; the two texts differ only by the suffix.
     */
    public static final String COURSE_SELL_DETAIL_60S = "COURSE_SELL_DETAIL_60S";
    public static final String EXTEND_BANNAR = "EXTEND_BANNAR";
    public static final String FREEDOM_FOLLOW_READ_CLICK = "FREEDOM_FOLLOW_READ_CLICK";
    /**
     * The two share-invite codes differ only by FRIEND_CIRCLE versus FRIEND.
     */
    public static final String FRIEND_CIRCLE_SHARE_INVITE_GIVE_GIFT_FREQUENCY = "FRIEND_CIRCLE_SHARE_INVITE_GIVE_GIFT_FREQUENCY";
    public static final String FRIEND_SHARE_INVITE_GIVE_GIFT_FREQUENCY = "FRIEND_SHARE_INVITE_GIVE_GIFT_FREQUENCY";
    public static final String HOME_ALERT_CLICK = "HOME_ALERT_CLICK";
    public static final String HOME_BARNAR = "HOME_BARNAR";
    public static final String MINE_BANNAR = "MINE_BANNAR";
    public static final String MY_COURSE_BANNAR = "MY_COURSE_BANNAR";
    public static final String PASS_THROUGH_PRACTICE_CLICK = "PASS_THROUGH_PRACTICE_CLICK";
    public static final String READING_GUIDE_BEFORE_CLASS_CLICK = "READING_GUIDE_BEFORE_CLASS_CLICK";
    public static final String READ_WRITE_CORE_WORD_CLICK = "READ_WRITE_CORE_WORD_CLICK";
    public static final String READ_WRITE_GAME_CHALLENGE = "READ_WRITE_GAME_CHALLENGE";
    public static final String READ_WRITE_PICTURE_BOOK_CLASS_CLICK = "READ_WRITE_PICTURE_BOOK_CLASS_CLICK";
    public static final String READ_WRITE_PRATICE_CLICK = "READ_WRITE_PRATICE_CLICK";
    public static final String READ_WRITE_REVIEW_VIDEO_CLICK = "READ_WRITE_REVIEW_VIDEO_CLICK";
    public static final String READ_WRITE_SPELL_CHILDREN_CLICK = "READ_WRITE_SPELL_CHILDREN_CLICK";
    public static final String READ_WRITE_TEACHER_CLICK = "READ_WRITE_TEACHER_CLICK";
    /**
     * The value repeats the name's spelling exactly; the two must change together to stay equal.
     */
    public static final String READ_WRITE_TOADY_PICTURE_BOOK_CLICK = "READ_WRITE_TOADY_PICTURE_BOOK_CLICK";
    public static final String READ_WRITE_VIDEO_EXT_CLICK = "READ_WRITE_VIDEO_EXT_CLICK";
    public static final String RHYTHM_TIME_CLICK = "RHYTHM_TIME_CLICK";
    public static final String SHARE_LISTEN_SPEAK_REPORT = "SHARE_LISTEN_SPEAK_REPORT";
    /**
     * The day number is part of the text itself, so each report day is its own code.
     */
    public static final String SHARE_READ_WRITE_STUDY_REPORT_DAY_1 = "SHARE_READ_WRITE_STUDY_REPORT_DAY_1";
    public static final String SHARE_READ_WRITE_STUDY_REPORT_DAY_2 = "SHARE_READ_WRITE_STUDY_REPORT_DAY_2";
    public static final String SHARE_READ_WRITE_STUDY_REPORT_DAY_4 = "SHARE_READ_WRITE_STUDY_REPORT_DAY_4";
    public static final String SHARE_READ_WRITE_STUDY_REPORT_DAY_5 = "SHARE_READ_WRITE_STUDY_REPORT_DAY_5";
    public static final String SPELLING_CHILDREN_SONG_DAY_1_FREQUENCY = "SPELLING_CHILDREN_SONG_DAY_1_FREQUENCY";
    public static final String TEACHER_FOLLOW_CLICK = "TEACHER_FOLLOW_CLICK";
    public static final String TEACHER_FOLLOW_RECORDING = "TEACHER_FOLLOW_RECORDING";
    /**
     * The two WeChat share codes differ only in their last word, FRIENDS or MOMENTS.
     */
    public static final String TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_FRIENDS = "TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_FRIENDS";
    public static final String TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_MOMENTS = "TEACHER_FOLLOW_WORKS_SHARE_BY_WECHAT_MOMENTS";
}

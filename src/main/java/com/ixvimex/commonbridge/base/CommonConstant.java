/*
 * Holds app-wide constants and a few mutable globals as static members of one class with no
 * instance state. The constants are path strings such as COMMON_WEB, which MessageListFragment
 * passes to ARouter's build call. Longer strings such as COMMON_WEB_URL act as the argument key on
 * that navigation. There are also bare tag strings and numeric lesson types. The non-final fields
 * are process-wide state that any importing module can read or overwrite. FORUM_SERVER_URL,
 * userSetting and sysSetting are computed once, when the class is first initialized.
 */
package com.ixvimex.commonbridge.base;

import com.ixvimex.commonbridge.bean.PointMallSetting;
import com.ixvimex.commonbridge.bean.SysSetting;
import com.ixvimex.commonbridge.bean.UserSetting;

public class CommonConstant {
    /**
     * Read from BuildConfigHelper once, during class initialization; because the field is final,
     * the URL stays fixed for the rest of the process.
     */
    public static final String FORUM_SERVER_URL = BuildConfigHelper.INSTANCE.getSERVER_URL();

    public static final String XINDONGTAAI_CODE = "NEWDYNAMIC";
    public static final String SUNNY_CODE = "SUNNY ENGLISH";
    public static final String APP_SCHOOL_CODE = "MAPLE_BIRCH";
    /**
     * Plain mutable static flag, false at load; every reader sees whatever value was last written
     * by any module.
     */
    public static boolean isLogin = false;

    /**
     * Paths in this group share the /main prefix, and each longer one such as
     * MAIN_MAIN_FIRST_ACCESS extends its parent path with one more segment. COMMON_WEB and
     * COMMON_WEB_URL have the same shape, and MessageListFragment uses them as route and argument
     * key.
     */
    public static final String MAIN_MAIN = "/main/main";
    public static final String MAIN_MAIN_FIRST_ACCESS = "/main/main/first_access";
    public static final String MAIN_MAIN_PAGE_POSITION = "/main/main/page_position";
    public static final String MAIN_PIC = "/main/pic";
    public static final String MAIN_PIC_TITLE = "/main/pic/title";
    public static final String MAIN_PIC_URL = "/main/pic/url";
    //    其它
    public static final String COMMON_PLAY = "/common/play";
    /**
     * The play-url string is the route /common/play plus one segment, in the same
     * parent-then-child layout as the main group.
     */
    public static final String COMMON_PLAY_PLYURL = "/common/play/playurl";
    public static final String COMMON_VERPLAY = "/common/verplay";
    /**
     * Route for the in-app web page; MessageListFragment builds this path and passes the page
     * address under COMMON_WEB_URL.
     */
    public static final String COMMON_WEB = "/common/web";
    public static final String COMMON_WEB_URL = "/common/web/url";
    public static final String COMMON_WEB_TYPE = "/common/web/type";
    public static final String COMMON_WEB_TYPE_REPEAT_GUIDE = "/common/web/type/repeatGuide";

    public static final String ASSOCIATION_SHOW = "/association/show";

    //    微信登录
    public static final String WX_KEY = "type_normal";//微信key
    public static final String LOGIN_WX_CODE = "/login/wx/code";
    public static final String LOGIN_U = "/login/u";
    public static final String LOGIN_PASSWORD = "/login/password";
    public static final String LOGIN_FORGETPASSWORD = "/login/forget/password";
    public static final String LOGIN_SMS = "/login/sms";
    /**
     * Each player group here (cartoon, song, extension video) pairs a base path with longer
     * strings made by appending a segment such as /id, /url or /list.
     */
    public static final String CARTOON_PLAY = "/cartoon/play";
    public static final String CARTOON_PLAY_ID = "/cartoon/play/id";
    public static final String CARTOON_PLAY_URL = "/cartoon/play/url";
    public static final String CARTOON_ALBUM_LIST = "/cartoon/album/list";

    public static final String EXTENSION_VIDEO_SERIES = "/extension/video/series";
    public static final String EXTENSION_VIDEO_SEASONS = "/extension/video/seasons";
    public static final String EXTENSION_VIDEO_EPISODES = "/extension/video/episodes";

    public static final String SONG_PLAY = "/song/play";
    public static final String SONG_PLAY_ID = "/song/play/id";
    public static final String SONG_PLAY_URL = "/song/play/url";
    public static final String SONG_LIST = "/song/list";

    //    听力训练
    public static final String LISTEN_GUIDE = "/listen/guide";//引导页
    public static final String LISTEN_PRE_GUIDE = "/listen/preGuide"; //练前引导
    public static final String LISTEN_MUSIC = "/listen/music";//歌曲播放
    public static final String LISTEN_VIDEO = "/listen/vido";//精听视频播放
    public static final String LISTEN_AI_CLASSROOM = "/listen/aiClassroom";
    public static final String LISTEN_SCENE_ANIMATION = "/listen/sceneAnimation";//场景动画
    public static final String LISTEN_FOLLOW_TEACHER = "/listen/followTeacher";//教师讲解
    public static final String LISTEN_RETELL_STORY = "/listen/retellStory";//复述故事
    public static final String LISTEN_POST_EXAM = "/listen/postExam";//终测验
    public static final String LISTEN_END = "/listen/end";//终测验完成页
    public static final String LISTEN_NEXT_PROGRESS_ROUTE = "/listen/nextProgressRoute";


    //    听力训练
    public static final String LISTEN_REPORT_NEW = "/listen/report/new";
    /**
     * Both strings are the new report path plus one more segment, matching the route-then-key
     * layout of COMMON_WEB and COMMON_WEB_URL.
     */
    public static final String LISTEN_REPORT_NEW_COURSE_LESSON_ID = "/listen/report/new/courseLessonId";
    public static final String LISTEN_REPORT_NEW_COURSE_MODULE_ID = "/listen/report/new/courseModuleId";

    //新课程
    public static final String LISTEN_FIRST_STAGE_CLASS_PROGRESS = "/listen/first/classprogress";
    public static final String LISTEN_SECOND_STAGE_CLASS_PROGRESS = "/listen/second/classprogress";
    //    旧课程
    public static final String LISTEN_OLD_CLASS_PROGRESS = "/listen/old/classprogress";
    public static final String LISTEN_OLD_VIEWTYPE = "/listen/old/viewtype";
    /**
     * Placed among the old-course strings, but it shares the /initiation/level prefix with the
     * INITIATION_LEVEL group further down.
     */
    public static final String INITIATION_LEVEL_TOTAL_CLASS = "/initiation/level/courseLessonTotalClass";

    //    班级进度
    public static final String LISTEN_CLASS_PROGRESS_NEW = "/listen/classProgress/new";
    public static final String LISTEN_CLASS_PROGRESS_COURSE_LESSON_ID = "/listen/classProgress/courseId";
    public static final String LISTEN_CLASS_PROGRESS_COURSE_MODULE_CODE = "/listen/classProgress/moduleCode";
    public static final String LISTEN_CLASS_PROGRESS_COURSE_LESSON_BACKGROUND = "/listen/classProgress/background";


    //    课程数据
    public static final String LISTEN_COURSE_DATA = "/listen/course/data";

    //    智慧绘本
    public static final String PICTURE_BOOK_LIST = "/picture_book/list";
    /**
     * Identical text to PICBOOK_DETAIL below, so both constants name the same path string and
     * compare equal with equals().
     */
    public static final String PICTURE_BOOK_DETAIL = "/picture_book/detail";
    public static final String PICTURE_BOOK_PROGRESS = "/picture_book/progress";
    public static final String PICTURE_BOOK_PROGRESS_ID = "/picture_book/progress/id";
    public static final String PICTURE_BOOK_REPORT = "/picture_book/report";
    public static final String PICTURE_BOOK_DETAIL_DATA_PRACTICE = "/picture_book/detail/data/practice";
    public static final String PICTURE_BOOK_LIST_DATA_PRACTICE = "/picture_book/list/data/practice";
    /**
     * Same text as WX_KEY in the login group, so the two compare equal; editing either one leaves
     * the other unchanged.
     */
    public static final String TYPE_NORMAL = "type_normal";
    public static final String TYPE_PRACTICE = "type_practice";

    //    我的
    public static final String MINE_INFO = "/mine/info";
    public static final String MINE_SETTING = "/mine/setting";
    public static final String MINE_PARENT = "/mine/parent";
    public static final String MINE_FOLLOW = "/mine/follow";
    public static final String MINE_INVITE = "/mine/invite";
    public static final String MINE_GIFT = "/mine/gift";
    public static final String MINE_PLAY = "/mine/play";
    public static final String MINE_PLAY_PLYURL = "/mine/play/playurl";
    //    承接页面
    public static final String MINE_PLAY_INTRO_ID = "/mine/play/introId";
    public static final String MINE_PLAY_INTRO_CONTENT_ID = "/mine/play/introContentId";


    public static final String MINE_OPTIONLLIST = "/mine/optionlist";
    public static final String MINE_BUYRECORD = "/mine/buyrecord";
    public static final String MINE_STUDYRECORD = "/mine/studyrecord";
    public static final String MINE_CLOCKMEALLIST = "/mine/clockmeallist";

    //    家长功能
    public static final String MINE_SETTING_PLAYER_SETTINGS = "/mine/setting/playersettings";
    public static final String MINE_SETTING_CLASS_FUNC_SETTINGS = "/mine/setting/classfuncsettings";
    public static final String MINE_STUDY_SUMMARY = "/mine/study/summary";
    public static final String MINE_STUDY_MONTH_DETAIL = "/mine/study/month_detail";
    public static final String MINE_LISTEN_SUMMARY = "/mine/listen/summary";
    public static final String MINE_LISTEN_MONTH_DETAIL = "/mine/listen/month_detail";
    public static final String MINE_MARKET = "/mine/market";

    //    绘本阅读
    public static final String PICBOOK_CATEGRY_LIST = "/picture_book/category/list";
    /**
     * Same value as PICTURE_BOOK_DETAIL; the two names are interchangeable as strings.
     */
    public static final String PICBOOK_DETAIL = "/picture_book/detail";
    //    消息中心
    public static final String MESSAGE_CENTER = "/message/center/list";

    //    课程相关
    public static final String COURSE_MAIN_HE = "/course/mian/he";
    public static final String COURSE_MAIN_HE_CODE = "/course/mian/he/code";
    public static final String COURSE_MAIN_HE_ID = "/course/mian/he/id";
    public static final String COURSE_MAIN_HE_DESC = "/course/mian/he/desc";
    public static final String COURSE_MINE_LIST = "/course/mine/list";
    public static final String COURSE_MINE_LIST_DETAIL = "/course/mine/list/detail";
    public static final String COURSE_BUY_MALL = "/course/buy/mall";
    public static final String COURSE_BUY_DETAIL = "/course/buy/detail";
    public static final String COURSE_BUY_DETAIL_ID = "/course/buy/detail/dataid";
    public static final String COURSE_BUY_DETAIL_POSITION = "/course/buy/detail/position";
    public static final String COURSE_BUY_ORDER = "/course/buy/order";
    public static final String COURSE_BUY_ORDER_DATAID = "/course/buy/order/dataid";
    public static final String COURSE_REDEEM = "/course/redeem";
    public static final String COURSE_COUPON = "/course/coupon";
    /**
     * From COURSE_EXT down to SCIENCE the values are bare words without slashes, so they are tag
     * strings rather than paths.
     */
    public static final String COURSE_EXT = "course_ext";
    public static final String SPELLING = "spelling";
    public static final String ENLIGHTEN = "enlighten";
    public static final String COMPREHENSIVE_REVIEW = "comprehensive_review";
    public static final String ERUPT = "erupt";
    public static final String ACCUMULATED = "accumulated";
    public static final String ACTIVITY = "activity";
    public static final String EXPERIENCE = "experience";
    public static final String READING_EGGS = "readingeggs";
    public static final String SCIENCE = "science";

//    测试页面
    public static final String TSET_ACTIVITY = "/test/activity";//测试页面

    /**
     * Stored as the strings "0", "1" and "2" rather than ints, so they must be compared with
     * equals() against other strings.
     */
    public static final String PROGRESS_ORIGINAL = "0";//课程进度打点  原版
    public static final String PROGRESS_CLASS = "1";//课程进度打点  班级数据
    public static final String PROGRESS_REVIEW = "2";//课程进度打点  复习打点

    /**
     * Created eagerly at class load, so userSetting and sysSetting are non-null until something
     * assigns null. By contrast, mallSetting below has no initializer and stays null until
     * assigned, so readers must check it first.
     */
    public static UserSetting userSetting = new UserSetting();
    public static SysSetting sysSetting = new SysSetting();
    //商城配置信息
    public static PointMallSetting mallSetting;

    public static final String WRITE_DAY_1="/write/day1";
    public static final String WRITE_DAY_23="/write/day23";
    public static final String WRITE_DAY_4="/write/day4";
    public static final String WRITE_DAY_5="/write/day5";
    public static final String WRITE_DAY_DATA="/write/day/data";
    public static final String WRITE_DYNAMIC_ASSEMBLY="/write/DynamicAssembly";//动态组装页面
    public static final String WRITE_DYNAMIC_ASSEMBLY_CURRICULUM_ID="/write/DynamicAssembly/curriculumId";//动态组装页面参数key,课程id
    public static final String STUDY_RECORD="/study/write_record";
    public static final String STUDY_REPORT="/study/report";
    public static final String STUDY_REPORT_DATA="/study/report/data";
   //ai智能课堂
    public static final String COMMON_LESSON_AI_HOMEWORK="/common_lesson/ai_homework";
    public static final String COMMON_LESSON_AI_READING="/common_lesson/ai_reading";
    public static final String COMMON_LESSON_AI_READING_PARAMS_COURSELESSON_ID="/common_lesson/ai_reading/params/CourseLessonId";
    public static final String COMMON_LESSON_AI_READING_PARAMS_TITLE_NAME="/common_lesson/ai_reading/params/title_name";
    public static final String COMMON_LESSON_AI_READING_PARAMS_CURRICULUMID="/common_lesson/ai_reading/params/curriculumid";
    public static final String COMMON_LESSON_AI_READING_PARAMS_BARRIERID="/common_lesson/ai_reading/params/barrierid";
//课程来源
  public static final String COMMON_LESSON_AI_READING_PARAMS_SOURCE="/common_lesson/ai_reading/params/source";
    /**
     * Unlike the other ai_reading parameter strings, this one is not a path under
     * /common_lesson/ai_reading/params but the bare text PARAM_BATCHNUM.
     */
    public static final String COMMON_LESSON_AI_READING_PARAMS_BATCHNUM="PARAM_BATCHNUM";//批次号

    public static final String WEB_GAME_PAGE = "/web/game";
    /**
     * Lowercase tags with no slash, set apart from the route paths around them.
     */
    public static final String LIKE_PRIMARY = "like_primary";
    public static final String LIKE_ENLIGHTEN = "like_enlighten";
    public static final String LIKE_READ_WRITE = "like_read_write";

    public static final String WRITE_EXPERENCE="read_write_experience";//读写任务体验课id标志
    public static final String WRITE_LEVEL1="level_1";
    /**
     * Mutable global, false at load; like isLogin, it is shared by every caller in the process.
     */
    public static boolean isTodayRun=false;
    /**
     * These two keys are not final, so any code may reassign them and every later reader sees the
     * new text.
     */
    public static String PARAM_WEB_GAME_MODULE_PAGE = "param_module_page";
    public static String PARAM_WEB_GAME_MODULE_PAGE_FINALLY = "param_module_page_finally";

    /**
     * Not final, so this starting number can be replaced at run time; readers get whatever value
     * was last stored.
     */
    public static long VERSION_CODE = 400273;//app版本号

    public static final String NEW_WOW_LEVEL = "/new_wow/level";

    public static final String NEW_WOW_LEVEL_LESSON = "/new_wow/level/lesson";

    public static final String INITIATION_LEVEL="/initiation/level";
    /**
     * Each INITIATION_LEVEL string extends /initiation/level by one segment;
     * INITIATION_LEVEL_TOTAL_CLASS, declared earlier, uses the same prefix.
     */
    public static final String INITIATION_LEVEL_ID="/initiation/level/id";
    public static final String INITIATION_LEVEL_NAME="/initiation/level/courseLessonName";
    public static final String INITIATION_LEVEL_LESSON="/initiation/level/courseLesson";
    public static final String INITIATION_LEVEL_LESSONID="/initiation/level/courseLessonId";

    /**
     * The Boolean flags below are boxed, mutable and shared. Each starts non-null, but assigning
     * null would make a plain if test on it throw NullPointerException when unboxed.
     */
    public static Boolean isCartoonTransVisable = false;

    public static Boolean isFfmpeg = false;

    public static Boolean isEasy = false;

    /**
     * isPad and isLowPerforms start true, while the other flags in this run start false.
     */
    public static Boolean isPad = true;

    public static Boolean isHarmonyOS=false;

    public static Boolean isLowPerforms = true;


    /**
     * Module-scoped picture-book detail path, distinct from /picture_book/detail, the value of
     * PICTURE_BOOK_DETAIL and PICBOOK_DETAIL.
     */
    public static final String MODULE_PICBOOK_DETAIL = "/module/picture_book/detail";
    //课程类型
    public static final int LESSONTYPE_PRIMARY_COURSE=1;//分级课程
    public static final int LESSONTYPE_ENLIGHTEN_COURSE=2;//启蒙课程
    public static final int LESSONTYPE_PICTURE_BOOK=3;//绘本
    public static final int LESSONTYPE_READ_WRITE=4;//读写任务
    /**
     * The lesson types are plain ints with no IntDef, so the compiler accepts any number; the
     * values defined here are 1 to 4 and 10.
     */
    public static final int LESSON_TYPE_WRITE_DYNAMIC_ASSEMBLY=10;//读写动态组装课程
    public static final String USE = "use";
    public static final String USE_PICTURE_BOOK = "user_picture_book";

}

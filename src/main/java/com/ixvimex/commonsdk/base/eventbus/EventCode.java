/*
 * Integer codes that tag event-bus messages so receivers can tell them apart. Each constant must
 * keep a value of its own, since only the number travels with a message. The values are not in
 * declaration order and leave gaps: 1 to 8, 17 to 25 and 32 to 38 are taken, with 17 to 19
 * declared after 20 to 25.
 */
package com.ixvimex.commonsdk.base.eventbus;

public class EventCode {
    /**
     * 广告超时消息
     */
    public static final int FRONVAdTUMEOUT = 1;
    /**
     * 首页视频完成通知
     */
    public static final int EXAMFORVIDEORELEASE = 2;
    /**
     * 首页题目完成通知
     */
    public static final int EXAMTONEXTPAGR = 3;
    /**
     * 首页播放音频完成通知
     */
    public static final int EXAMPLAYMUSIC = 4;
    /**
     * 首页时间到通知
     */
    public static final int TIMEFORCLASS = 5;
    /**
     * 刷新金币数量
     */
    public static final int REFRESHSTAR = 6;
    /**
     * 刷新积分
     */
    public static final int REFRESHBAG = 7;
    /**
     * 刷新我的页面头像
     */
    public static final int REFRESHHEADER = 8;


    /**
     * 分享视频活动结束
     */
    public static final int CHANTVIDEOEND = 20;

    /**
     * 分享视频活动结束回主页面
     */
    public static final int CHANTENDMAIN = 21;
    /**
     * 分享视频功能跳转到分享详情页
     */
    public static final int CHANTTORESULT = 22;
    /**
     * 退出登录/APP 被其他设备挤下线
     */
    public static final int LOGOUT = 23;
    /**
     * 可以移动到首页第二页
     */
    public static final int INITATIONMOVERIGHT = 24;
    /**
     * 播放课程回答内容语音
     */
    public static final int INITATIONHINTPLAYANSWER = 25;
    /**
     * 刷新用户信息
     */
    public static final int REFRESH_INFO = 19;
    /**
     * 关闭所有意外的主页面
     */
    public static final int CLOSE_ALL = 18;
    /**
     * 打开主页面
     */
    public static final int OPENMAIN = 17;
    /**
     * 关闭兑换课程等消息
     */
    public static final int CLOSEEXCEPTMAIN = 32;
    /**
     * 选中主页面某个位置
     */
    public static final int SELECTMAINPAGE = 33;
    /**
     * 去购买课程页面
     */
    public static final int MAINGOTOBUYCOURSE = 34;
    /**
     * 去兑换课程页面
     */
    public static final int MAINGOTOEXCHANGECOURSE = 35;
    /**
     * 关闭加载进度条
     */
    public static final int DISMISS_LOADING_DIALOG = 36;

    /**
     * These two codes carry no description; a new code has to take a value not already used in
     * this class, such as 39, or it would collide with an existing message.
     */
    public static final int STOP_MEDIA_AND_RECORDING = 37;
    public static final int INITIATION_ENABLE_MANUAL_SWIPE = 38;
}

/*
 * Applies global video player settings at startup from saved preferences. playerGlobalSet logs
 * device build fields, sets the display type from CommonPrefs and silences the library and
 * ijkplayer logs. It then applies any saved render and decode types through setRenderType and
 * setDecodeType. If either saved value is negative, autoSet picks render type 1 and, on devices
 * flagged as low performance, hardware decoding.
 */
package com.ixvimex.commonsdk.base.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Description : 播放器全局属性设置
 */
public class PlayerGlobalSettingsUtil {
    public static void playerGlobalSet() {
        String text = "MANUFACTURER=" + Build.MANUFACTURER + "\r\nMODEL=" + Build.MODEL + "\r\nPRODUCT=" + Build.PRODUCT
                + "\r\nBRAND=" + Build.BRAND + "\r\nHARDWARE=" + Build.HARDWARE + "\r\nSDK_INT=" + Build.VERSION.SDK_INT
                + "\r\nRELEASE=" + Build.VERSION.RELEASE;
        Log.i("KKKey", text);
        GSYVideoType.setShowType(CommonPrefs.getInstance().getScreenType());
        //全局属性
        //关闭debug日志
        Debuger.disable();
        //设置日志等级为静默
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        int renderType = CommonPrefs.getInstance().getRenderType();
        if (renderType >= 0) {
            setRenderType(renderType);
        }
        int decodeType = CommonPrefs.getInstance().getDecodeType();
        if (decodeType >= 0) {
            setDecodeType(decodeType);
        }
        // Runs when either value is unset, and autoSet always sets render type 1; for example a
        // saved render type 2 with decode type -1 ends as render type 1.
        if(renderType < 0 || decodeType < 0) {
            autoSet();
        }
        // Puts the raw saved values next to the effective GSYVideoType state so the two can be
        // compared.
        Log.i("KKKey", "播放器启动时设置：decodeType=" + decodeType + ", renderType=" + renderType + ", RenderType=" + GSYVideoType.getRenderType()
                + ", ShowType=" + GSYVideoType.getShowType() + ", isMediaCodec=" + GSYVideoType.isMediaCodec()
                + ", isMediaCodecTexture=" + GSYVideoType.isMediaCodecTexture());
    }

    public static int getRenderType() {
        // Reads the live value from GSYVideoType, not the saved preference.
        int renderType = GSYVideoType.getRenderType();
        Log.d("KKKey", "getRenderType() called with: renderType = [" + renderType + "]");
        return renderType;
    }

    public static void setRenderType(int renderType) {
        Log.d("KKKey", "setRenderType() called with: renderType = [" + renderType + "]");
        // Negative values, the unset sentinel from CommonPrefs, are ignored and leave the current
        // render and texture settings unchanged.
        if (renderType >= 0) {
            GSYVideoType.setRenderType(renderType);
            // 渲染类型0时开启MediaCodec纹理
            if (renderType == 0) {
                GSYVideoType.enableMediaCodecTexture();
            } else {
                GSYVideoType.disableMediaCodecTexture();
            }
        }
    }

    public static void setDecodeType(int decodeType) {
        Log.d("KKKey", "setDecodeType() called with: decodeType = [" + decodeType + "]");
        // A negative value leaves the current decoder choice untouched.
        if (decodeType >= 0) {
            // 0为软解码，其余为硬解码
            if (decodeType == 0) {
                GSYVideoType.disableMediaCodec();
            } else {
                GSYVideoType.enableMediaCodec();
            }
        }
    }

    private static void autoSet() {
        Log.i("KKKey", "自动设置");
        setRenderType(1);
        // Upper-casing makes the manufacturer match case-insensitive; the listed cases only log
        // and change no setting.
        switch (Build.MANUFACTURER.toUpperCase()) {
            case "ALPS":    //小课屏
                Log.i("KKKey", "小课屏");
                break;
            case "HONOR":
            case "HUAWEI":
                Log.i("KKKey", "华为|荣耀");
                break;
        }
        // Otherwise the decoder stays as GSYVideoType already has it.
        if(CommonConstant.isLowPerforms) { //低性能机型开启硬解码
            GSYVideoType.enableMediaCodec();
        }
    }

    public static void clearCache(Context context) {
        GSYVideoManager.instance().clearAllDefaultCache(context);
    }
}

/*
 * Stores player and classroom settings in two backends. Decode type, render type and record color
 * space go through an injected SharedPreferences, and every other flag goes through MmkvUtil. One
 * lazily created singleton holds the SharedPreferences, so init must run before those three
 * SharedPreferences-backed accessors or they throw a NullPointerException. Integer getters return
 * a sentinel such as -1 when nothing is saved, which PlayerGlobalSettingsUtil reads as "not set".
 * Boolean getters check containsKey first, so an absent key yields a fixed default without reading
 * a value.
 */
package com.ixvimex.commonsdk.base.config;

import android.content.SharedPreferences;

import com.ixvimex.commonsdk.base.utils.MmkvUtil;

/**
 * SharedPreferences / MMKV 配置参数
 */
public class CommonPrefs {

    private static final String PARENT_CHECK = "parent_check";

    private static final String DECODE_TYPE = "decode_type";

    private static final String RENDER_TYPE = "render_type";

    private static final String RECORD_COLOR_SPACE = "record_color_space";

    private static final String WJDD_TYPE = "wjdd_type";

    private static final String AUDIO_RECORDING_TYPE = "audio_recording_type";

    private static final String VAD_ENABLE = "vad_enable";

    private static final String CLASS_EVALUATE_ENABLE = "class_evaluate_enable";

    private static final String SCREEN_TYPE = "SCREEN_TYPE";

    private static final String CAMERA_ROTATION = "camera_rotation";

    private static final String IS_OPEN_CLASS_CAMERA = "is_open_class_camera";

    private static final String IS_OPEN_CLASS_INTERACTION = "is_open_class_interaction";

    /**
     * Marked volatile so the double-checked locking in getInstance and init never hands another
     * thread a partly constructed instance.
     */
    private static volatile CommonPrefs instance;

    private CommonPrefs() {
    }

    /**
     * Null until init is called; only the decode, render and record color space accessors read it.
     */
    private SharedPreferences preference;


    public static CommonPrefs getInstance() {
        if (instance == null) {
            synchronized (CommonPrefs.class) {
                if (instance == null) {
                    instance = new CommonPrefs();
                }
            }
        }
        return instance;
    }

    /**
     * Creates the singleton if needed, then replaces its SharedPreferences; the assignment is
     * outside the lock, so a later call swaps the store for every caller.
     */
    public static void init(SharedPreferences preference) {
        if (instance == null) {
            synchronized (CommonPrefs.class) {
                if (instance == null) {
                    instance = new CommonPrefs();
                }
            }
        }
        instance.preference = preference;
    }


    public void setParentCheck(boolean b) {
        MmkvUtil.put(PARENT_CHECK, b, false);
    }

    public boolean isParentCheck() {
        return MmkvUtil.getBoolean(PARENT_CHECK, false, false);
    }

    /**
     * 获取解码模式设置
     */
    public int getDecodeType() {
        // -1 means nothing was saved; PlayerGlobalSettingsUtil skips negative values and falls
        // back to automatic settings.
        return preference.getInt(DECODE_TYPE, -1);
    }


    /**
     * 设置解码模式
     *
     * @param decodeType 解码模式
     */
    public void setDecodeType(int decodeType) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(DECODE_TYPE, decodeType);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        editor.apply();
    }

    public int getRenderType() {
        return preference.getInt(RENDER_TYPE, -1);
    }

    public void setRenderType(int renderType) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(RENDER_TYPE, renderType);
        editor.apply();
    }

    /**
     * Uses the same -1 sentinel as decode and render type when no color space was saved.
     */
    public int getRecordColorSpace() {
        return preference.getInt(RECORD_COLOR_SPACE, -1);
    }

    /**
     * 设置录制色彩空间
     *
     * @param colorSpace 色彩空间
     */
    public void setRecordColorSpace(int colorSpace) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putInt(RECORD_COLOR_SPACE, colorSpace);
        editor.apply();
    }

    /**
     * 是否使用新物解答接口，未设置时为true
     */
    public Boolean isNewWJDDType() {
        // Each MMKV key passes the same second argument to containsKey and put; keep these matched
        // when changing either side.
        if(!MmkvUtil.containsKey(WJDD_TYPE, true)){
            return true;
        }
        return MmkvUtil.getBoolean(WJDD_TYPE, true, true);
    }

    public void setNewWJDDType(boolean type) {
        MmkvUtil.put(WJDD_TYPE, type, true);
    }

    /**
     * 录屏音频是否双声道，未设置时为true
     */
    public Boolean isAudioRecordingStereo() {
        if(!MmkvUtil.containsKey(AUDIO_RECORDING_TYPE, true)){
            return true;
        }
        return MmkvUtil.getBoolean(AUDIO_RECORDING_TYPE, true, false);
    }

    public void setAudioRecordingStereo(boolean type) {
        MmkvUtil.put(AUDIO_RECORDING_TYPE, type, true);
    }

    /**
     * 是否使用VAD算法:true 开启 ；false关闭
     */
    public Boolean isVadEnable() {
        // When the key was never written, VAD counts as enabled; after setVadEnable(false) the
        // stored false is returned instead.
        if(!MmkvUtil.containsKey(VAD_ENABLE, false)){
            return true;
        }
        return MmkvUtil.getBoolean(VAD_ENABLE, false, true);
    }

    public void setVadEnable(boolean type) {
        MmkvUtil.put(VAD_ENABLE, type, false);
    }

    /**
     * 课程评价:true 开启 ；false关闭
     */
    public Boolean isClassEvaluateEnable() {
        // Unlike the other flags, an unset course evaluation defaults to off.
        if(!MmkvUtil.containsKey(CLASS_EVALUATE_ENABLE, false)){
            return false;
        }
        return MmkvUtil.getBoolean(CLASS_EVALUATE_ENABLE, false, false);
    }

    public void setClassEvaluateEnable(boolean type) {
        MmkvUtil.put(CLASS_EVALUATE_ENABLE, type, false);
    }

    /**
     * 画面显示类型，默认-4
     */
    public int getScreenType() {
        return MmkvUtil.getInt(SCREEN_TYPE, true, -4);
    }

    public void setScreenType(int type) {
        MmkvUtil.put(SCREEN_TYPE, type, true);
    }

    /**
     * 摄像头旋转方向，默认-1
     */
    public int getCameraRotation() {
        return MmkvUtil.getInt(CAMERA_ROTATION, true, -1);
    }

    public void setCameraRotation(int type) {
        MmkvUtil.put(CAMERA_ROTATION, type, true);
    }

    /**
     * 上课时摄像头开关
     */
    public Boolean isOpenClassCamera() {
        // Both classroom switches default to on until a value is stored.
        if(!MmkvUtil.containsKey(IS_OPEN_CLASS_CAMERA, false)){
            return true;
        }
        return MmkvUtil.getBoolean(IS_OPEN_CLASS_CAMERA, false, true);
    }

    public void setOpenClassCamera(boolean type) {
        MmkvUtil.put(IS_OPEN_CLASS_CAMERA, type, false);
    }

    /**
     * 上课时互动区开关
     */
    public Boolean isOpenClassInteraction() {
        if(!MmkvUtil.containsKey(IS_OPEN_CLASS_INTERACTION, false)){
            return true;
        }
        return MmkvUtil.getBoolean(IS_OPEN_CLASS_INTERACTION, false, true);
    }

    public void setOpenClassInteraction(boolean type) {
        MmkvUtil.put(IS_OPEN_CLASS_INTERACTION, type, false);
    }

}

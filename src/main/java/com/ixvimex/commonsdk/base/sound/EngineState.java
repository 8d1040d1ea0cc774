package com.ixvimex.commonsdk.base.sound;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 引擎状态常量
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EngineState {

    /**
     * 未初始化
     */
    int UNINITIALIZED = -1;

    /**
     * 初始化失败
     */
    int INITIALIZATION_FAILED = -2;

    /**
     * 初始化中
     */
    int INITIALIZING = 0;

    /**
     * 已初始化
     */
    int INITIALIZED = 1;

    /**
     * 空闲
     */
    int IDLE = 2;

    /**
     * 录音中
     */
    int RECORDING = 3;

    /**
     * 评测中
     */
    int EVALUATING = 4;
}

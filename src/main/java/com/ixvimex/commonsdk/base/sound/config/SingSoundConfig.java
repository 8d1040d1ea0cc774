/*
 * Holds fixed evaluation engine settings as compile-time constants: a float threshold plus two app
 * key and secret key pairs, one for testing and one for production.
 */
package com.ixvimex.commonsdk.base.sound.config;

/**
 * 评测引擎配置信息
 */
public class SingSoundConfig {

    public static final float BASE_TYPETHRES = 2;
    /**
     * APPKEY 测试
     */
    public static final String APPKEY_DEBUG = "YOUR_DEBUG_APP_KEY";

    /**
     * SECERTKEY 测试
     */
    public static final String SECERTKEY_DEBUG = "YOUR_DEBUG_SECRET_KEY";

    /**
     * APPKEY 正式
     */
    public static final String APPKEY = "YOUR_APP_KEY";

    /**
     * SECERTKEY 正式
     */
    public static final String SECERTKEY = "YOUR_SECRET_KEY";

}

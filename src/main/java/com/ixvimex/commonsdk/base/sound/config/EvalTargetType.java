package com.ixvimex.commonsdk.base.sound.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 评测类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EvalTargetType {
    /**
     * 字母评测
     */
    int ALPHA = 2;
    /**
     * 句子评测
     */
    int SENTENCE = 1;

    /**
     * 单词评测
     */
    int WORD = 3;
}

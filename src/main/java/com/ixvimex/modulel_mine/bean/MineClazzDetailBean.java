package com.ixvimex.modulel_mine.bean;

/**
 * The detail of the user's class; its callers only hand it on, so it holds no fields.
 */
public class MineClazzDetailBean {
}

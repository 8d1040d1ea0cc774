/*
 * Shared defaults for the video module: a list page size and placeholder values.
 */
package com.evrinix.module_video

/**
 * 常量
 */

const val DEFAULT_PAGESIZE = 20
const val PLACEHOLDER_VALUE_STRING = ""
const val PLACEHOLDER_VALUE_INT = 0

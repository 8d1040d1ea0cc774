package com.ixvimex.module_login.bean

/**
 * Data of assess/showAssess.json: whether the main page shows its first-access popup.
 */
data class FirstAccessInfo(val isDisplay: Boolean = false)

package com.evrinix.spokenstar.modules.login.net;

import java.io.Serializable;

/**
 * 系统配置: 只被整体保存 (Prefs.setSysConfig)
 */
public class SysConfig implements Serializable {
}

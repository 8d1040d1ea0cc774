package com.evrinix.spokenstar.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送公共服务
 */
public class PushService extends JCommonService {
}

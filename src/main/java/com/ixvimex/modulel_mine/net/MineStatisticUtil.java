package com.ixvimex.modulel_mine.net;

import com.ixvimex.module_main.net.MainStatisticUtil;

/**
 * The "me" tab's click statistics: the same report as the main page's.
 */
public class MineStatisticUtil extends MainStatisticUtil {
}

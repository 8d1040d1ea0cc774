package com.ixvimex.modulel_mine.bean;

import com.ixvimex.module_main.bean.BannerBean;

/**
 * A banner of the "me" tab: the same item as the main page's banners.
 */
public class MineBannarBean extends BannerBean {
}

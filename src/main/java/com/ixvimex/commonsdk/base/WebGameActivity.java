package com.ixvimex.commonsdk.base;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixvimex.commonbridge.base.CommonConstant;

/**
 * A "readingeggs" course or game banner: its module page (param_module_page) in the in-app
 * browser.
 */
@Route(path = CommonConstant.WEB_GAME_PAGE)
public class WebGameActivity extends WebclientActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("/common/web/url", getIntent().getStringExtra(CommonConstant.PARAM_WEB_GAME_MODULE_PAGE));
        super.onCreate(savedInstanceState);
    }
}

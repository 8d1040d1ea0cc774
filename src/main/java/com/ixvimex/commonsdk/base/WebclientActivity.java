/*
 * Hosts a WebView that loads the URL from the extra /common/web/url and puts each finished page's
 * title in the toolbar. When /listen/nextProgressRoute is given, the toolbar's right button reads
 * "next" and routes there with the lesson id; every finish returns RESULT_OK.
 */
package com.ixvimex.commonsdk.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.view.ToolBar;

/**
 * The in-app browser: loads /common/web/url under a toolbar that shows the page's title. A lesson
 * step (a /listen/nextProgressRoute) gets a "next" button that opens that route for the lesson in
 * /listen/classProgress/courseId; a caller that waits for a result gets RESULT_OK when it closes.
 */
@Route(path = "/common/web")
public class WebclientActivity extends BaseCompatActivity {

    /**
     * Set in onCreate and destroyed in onDestroy; null until the layout lookup runs.
     */
    private WebView webView;

    @Override
    public Integer setCustomerViewId() {
        return R.layout.common_activity_web;
    }

    @Override
    public ToolBar setToolBar() {
        String next = getIntent().getStringExtra("/listen/nextProgressRoute");
        // With no next route the right button gets empty text, so it shows no label; the title
        // starts empty until a page finishes.
        return new ToolBar(this, R.drawable.common_back, "", TextUtils.isEmpty(next) ? "" : getString(R.string.common_next));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = findViewById(R.id.wv_common_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (toolBar != null && view.getTitle() != null) {
                    toolBar.setTitle(view.getTitle());
                }
            }
        });
        if (toolBar != null) {
            toolBar.setRightClickListener(v -> openNext());
        }
        String url = getIntent().getStringExtra("/common/web/url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void openNext() {
        String next = getIntent().getStringExtra("/listen/nextProgressRoute");
        // A missing id defaults to 0. The id goes out both as a long and in String form, so 42
        // becomes "42" under the report key.
        long courseId = getIntent().getLongExtra("/listen/classProgress/courseId", 0);
        ARouter.getInstance().build(next)
                .withLong("/listen/classProgress/courseId", courseId)
                .withString("/listen/report/new/courseLessonId", String.valueOf(courseId))
                .navigation();
        finish();
    }

    @Override
    public void finish() {
        // Any close through finish(), openNext included, hands RESULT_OK to a caller waiting for a
        // result.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Null if onCreate stopped before the lookup.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

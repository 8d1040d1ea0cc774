/*
 * Shows a listening exam's study report in a WebView and lets the page trigger dialing, sharing
 * and closing. onCreate reads the intent extras, then asks the presenter for either the early
 * report (when nowSteps equals EARLY_REPORTER) or the exam result. The presenter's callback
 * successGetData stores the result, configures the WebView and loads the report URL. Because the
 * WebView is set up only in that callback, wv0 stays null until data arrives. The JavaScript
 * bridge and the share helpers both read the stored result, and sharing falls back to fixed text
 * when no result has arrived.
 */
package com.evrinix.module_listen.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.commonsdk.base.webview_.MediaUtility;
import com.ixvimex.commonsdk.base.webview_.OpenFileWebChromeClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.exam.bean.ListenPostExamResultInfo;
import com.evrinix.module_listen.exam.presenter.ListenPostExamResultPresenter;
import com.evrinix.module_listen.exam.view.ListenPostExamResultView;
import com.evrinix.module_listen.net.ListenStatisticUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ListenPostExamResultActivity extends BaseCompatActivity implements ListenPostExamResultView {

    /**
     * Intent extra keys read by initData; EARLY_REPORTER is not a key but a value compared against
     * the NOW_STEPS extra.
     */
    public static String TRUE_ACCESS = "trueAssess";
    public static String FALSE_ACCESS = "falseAssess";
    public static String NOW_STEPS = "nowSteps";
    public static String EARLY_REPORTER = "ALREADY";
    public static String COURSE_LESSON_ID = "course_lesson_id";
    public static String TOTAL_TIME = "totalTime";

    WebView wv0;
    ListenPostExamResultPresenter presenter;
    /**
     * Result delivered by the presenter; null until successGetData runs, and read by setData and
     * createWxShareEntity.
     */
    ListenPostExamResultInfo data;
    private String trueAssess, falseAssess, nowSteps;
    private String courseLessonId;
    private String totalTime;

    @Override
    public Integer setCustomerViewId() {
        return R.layout.listen_activity_post_exam_result;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "学习报告", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the API client with the same app id that createWxShareEntity puts on each
        // share entity.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");

        // initData must run before the branch below, since it fills nowSteps and the other fields
        // passed to the presenter.
        initData();
        presenter = new ListenPostExamResultPresenter(ListenPostExamResultActivity.this, this);
        // An early report is requested through getReporter with the literal "3" and no total time;
        // any other step value requests the result, including totalTime. nowSteps must be present
        // in the intent, because equals is called on it.
        if (nowSteps.equals(EARLY_REPORTER)) {
            presenter.getReporter("3", trueAssess, falseAssess, courseLessonId);
        } else {
            presenter.getResult(nowSteps, trueAssess, falseAssess, courseLessonId, totalTime);
        }
    }

    private void findView() {
        wv0 = (WebView) this.findViewById(R.id.wv0);
        // Turns on DOM storage, file access and JavaScript, and sets a wide single-column layout
        // with zoom disabled.
        wv0.getSettings().setDomStorageEnabled(true);
        wv0.getSettings().setAllowFileAccess(true);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setSupportZoom(false);
        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true);
        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv0.setWebChromeClient(mOpenFileWebChromeClient);


        // Replaces the cache mode set above. With no available network, cached resources are used
        // even if expired; otherwise the default policy applies.
        if (isNetworkConnected(this)) {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        wv0.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every non-empty URL is loaded into this same WebView. Returning true keeps the
                // system from handling the navigation elsewhere.
                if (!url.equals("") && !url.equals("")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        // Exposes JavaScriptInterface to page scripts as window.android. Its methods are invoked
        // on a WebView background thread, not the UI thread.
        wv0.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    private void initData() {
        // Each field is null when its extra is absent from the intent.
        trueAssess = getIntent().getStringExtra(TRUE_ACCESS);
        falseAssess = getIntent().getStringExtra(FALSE_ACCESS);
        nowSteps = getIntent().getStringExtra(NOW_STEPS);
        courseLessonId = getIntent().getStringExtra(COURSE_LESSON_ID);
        totalTime = getIntent().getStringExtra(TOTAL_TIME);
    }

    /**
     * 判断网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise returns
        // whether the active network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    public void successGetData(ListenPostExamResultInfo data) {
        // The result is stored before findView and setData, because setData reads data to build
        // the URL.
        this.data = data;
        findView();
        setData();
    }

    void setData() {
        // Appends the current time in milliseconds as a time query parameter, so each load
        // requests a distinct URL.
        wv0.loadUrl(data.getStudyReportLinkInfo().getOpenUrl() + "?time=" + System.currentTimeMillis());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is handled as a file-chooser result for the page. The method returns
        // early when neither callback is waiting.
        if (requestCode == 1) {
            if (null == mOpenFileWebChromeClient.mFilePathCallback && null == mOpenFileWebChromeClient.mFilePathCallbacks) {
                return;
            }
            // A cancelled pick or a missing intent yields null. That null is passed to whichever
            // callback is waiting, so the page's chooser still completes.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null && mOpenFileWebChromeClient.mFilePathCallback != null) {
                String path = MediaUtility.getPath(ListenPostExamResultActivity.this.getApplicationContext(), result);
                Uri uri = Uri.fromFile(new File(path));
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
            } else if (mOpenFileWebChromeClient.mFilePathCallback != null) {
                mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            }
            // The multi-file callback receives a one-element array holding the same converted file
            // URI.
            if (result != null && mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                String path = MediaUtility.getPath(ListenPostExamResultActivity.this.getApplicationContext(), result);
                Uri uri = Uri.fromFile(new File(path));
                Uri[] uris = new Uri[1];
                uris[0] = uri;
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(uris);
            } else if (mOpenFileWebChromeClient.mFilePathCallbacks != null) {
                mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }
            // Both callbacks are cleared, so a later result cannot be delivered again to the same
            // chooser.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    /**
     * 重写系统的返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the report page's history. Before data arrives wv0 is null, so
        // back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv0 != null && wv0.canGoBack()) {
            wv0.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops MediaPlayerUtil playback when this screen is destroyed.
        MediaPlayerUtil.stop();
    }

    /**
     * Built during field initialization with this activity; onActivityResult reads and clears its
     * pending file callbacks.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    @Override
    public void isNeedDiplayClockIn(boolean isCheckIn) {
    }

    /**
     * Methods the report page can call through the window.android bridge.
     */
    class JavaScriptInterface {
        @JavascriptInterface
        public void openTel(String tel) {
            // Opens the dialer with the number filled in rather than placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showToast() {
            // Despite its name, shares to the zone target and records the share statistic with
            // "1"; showToast2 does the same for a friend with "2".
            shareWeixinCircle();
            ListenStatisticUtil util = new ListenStatisticUtil();
            util.statis(StatisticCode.SHARE_LISTEN_SPEAK_REPORT, "1");
        }

        @JavascriptInterface
        public void showToast2() {
            shareWeixinFriend();
            ListenStatisticUtil util = new ListenStatisticUtil();
            util.statis(StatisticCode.SHARE_LISTEN_SPEAK_REPORT, "2");
        }

        @JavascriptInterface
        public void back() {
            // Both back and showKarna just close this activity.
            finish();
        }

        @JavascriptInterface
        public void showKarna() {
            finish();
        }
    }

    /**
     * 微信分享回调
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        // A successful share shows nothing. Cancel and failure each show a toast, and the error
        // code and content are ignored.
        @Override
        public void onShareSuccess() {
        }

        @Override
        public void onShareCancel() {
            ToastUtils.showToast("分享取消");
        }

        @Override
        public void onShareFailed(int errorCode, String content) {
            ToastUtils.showToast("分享失败");
        }
    };
    IWXAPI wxapi;

    public void shareWeixinCircle() {
        // Each share builds a fresh entity, which may download the report image first.
        WxHelper.getInstance().shareToZone(this, createWxShareEntity(), mShareCallback);
    }

    public void shareWeixinFriend() {
        WxHelper.getInstance().shareToFriend(this, createWxShareEntity(), mShareCallback);
    }

    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WX_APP_ID";
        // Default icon, replaced by the report's image when that download succeeds.
        entity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_school_icon);
        // With no result yet, the entity gets fixed title, text and link, and no share bitmap.
        if (data != null) {
            entity.title = data.getStudyReportLinkInfo().getTitle();
            entity.text = data.getStudyReportLinkInfo().getContent();
            entity.webUrl = data.getStudyReportLinkInfo().getShareInfoUrl();
            // Downloads synchronously on the calling thread; a null result keeps the default icon.
            Bitmap netBitmap = getImageFromNet(data.getStudyReportLinkInfo().getImageUrl());
            if (netBitmap != null) {
                entity.avatarBitmap = netBitmap;
            }
        } else {
            entity.title = "口语星球";
            entity.text = "口语星球领取福利";
            entity.webUrl = "http://invite.example/";
            entity.shareBmp = null;
        }
        return entity;
    }

    /**
     * Returns the decoded image only on HTTP 200. Any other status, any exception or an
     * undecodable body yields null, and the connection is disconnected in finally whenever it was
     * opened.
     */
    private Bitmap getImageFromNet(String url) {
        HttpURLConnection conn = null;
        try {
            URL mURL = new URL(url);
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setRequestMethod("GET");
            // Caps each read wait at 5000 ms.
            conn.setReadTimeout(5000);
            conn.connect();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }
}

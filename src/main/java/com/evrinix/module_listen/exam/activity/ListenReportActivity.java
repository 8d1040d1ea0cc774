/*
 * Shows a lesson's learning report in a WebView. onCreate parses the lesson id, module id and
 * current user id as longs and, only when all three parse, asks the presenter for report data.
 * successGetData then configures the WebView and loads the report link. The page calls back into
 * the activity through a JavaScript bridge named "android" to dial a number, share to WeChat
 * moments or friends, or close the screen. onActivityResult hands a picked file back to the chrome
 * client's file chooser callbacks, and the back key walks web history first.
 */
package com.evrinix.module_listen.exam.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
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

import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.share.BitmapConvertUtils;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.MediaPlayerUtil;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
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

@Route(path = "/listen/report/new")
public class ListenReportActivity extends BaseCompatActivity
        implements ListenPostExamResultView {
    IWXAPI wxapi;
    ListenPostExamResultInfo mReportData;
    ListenPostExamResultPresenter presenter;
    /**
     * Holds the file chooser callbacks that onActivityResult answers for request code 1.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
    /**
     * Cancel and failure show a toast; success shows nothing.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }

        @Override
        public void onShareSuccess() {

        }

        @Override
        public void onShareFailed(int errorCode, String msg) {
            ToastUtils.show("分享失败");
        }
    };
    WebView wv0;
    private String courseLessonId;
    private String courseModuleId;

    /**
     * Returns true only for a non-null context whose active network reports itself available;
     * findView uses it to pick the cache mode.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        // Both ids arrive as strings; toLongOrNull below yields null when one is missing or not
        // numeric.
        courseLessonId = getIntent().getStringExtra("/listen/report/new/courseLessonId");
        courseModuleId = getIntent().getStringExtra("/listen/report/new/courseModuleId");
        presenter = new ListenPostExamResultPresenter(this, this);
        Long lessonId = StringUtils.toLongOrNull(courseLessonId);
        Long moduleId = StringUtils.toLongOrNull(courseModuleId);
        Long userId = StringUtils.toLongOrNull(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId());
        // If any id fails to parse, no request is made, so successGetData never runs and wv0 stays
        // null, which onKeyDown checks for.
        if(lessonId!= null && moduleId!=null && userId!=null){
            presenter.getNewReport(lessonId, moduleId, userId);
        }else {
            ToastUtils.show("报告获取失败，请返回重试");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a valid lesson id a new record is started; otherwise only the stage of the last
        // record is changed.
        Long lessonId = StringUtils.toLongOrNull(courseLessonId);
        if(lessonId != null){
            StudyTimeRecordUtil.startRecord(lessonId, 2, 4);
        }else {
            StudyTimeRecordUtil.changeStageLastRecord(4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    /**
     * Called from successGetData rather than onCreate, so the WebView is set up only once report
     * data has arrived.
     */
    private void findView() {
        wv0 = findViewById(R.id.wv0);
        wv0.getSettings().setDomStorageEnabled(true);
        wv0.getSettings().setAllowFileAccess(true);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setSupportZoom(false);
        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true); // 页面自适应手机屏幕
        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        wv0.setWebChromeClient(mOpenFileWebChromeClient);
        // Overrides the cache mode set above: offline, cached pages are used before the network.
        if (isNetworkConnected(this)) {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        wv0.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.equals("") && !url.equals("")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of continuing.
                handler.cancel();
            }
        });
        // The page reaches the JavaScriptInterface methods below under the name "android".
        wv0.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    @Override
    public void successGetData(ListenPostExamResultInfo listenPostExamResultInfo) {
        mReportData = listenPostExamResultInfo;
        findView();
        setData();
    }

    void setData() {
        String url = mReportData.getStudyReportLinkInfo().getOpenUrl();
        // A link starting with "http:" is rewritten to "https:" with the rest unchanged.
        if (url.startsWith("http:")) {
            url = "https:" + url.substring("http:".length());
        }
        // Appends the current time in milliseconds so each load uses a distinct URL.
        url += "&time=" + System.currentTimeMillis();
        wv0.loadUrl(url);
        // Reports RESULT_OK to the caller once the report has started loading.
        ListenReportActivity.this.setResult(RESULT_OK);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the file chooser; a cancelled pick or a missing intent answers with
        // null.
        if (requestCode == 1) {
            if (null != mOpenFileWebChromeClient.mFilePathCallback) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }
            if (null != mOpenFileWebChromeClient.mFilePathCallbacks) {
                Uri result1 = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                if (result1 != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result1);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks
                            .onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so a later result cannot reach a chooser that was already
            // answered.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    class JavaScriptInterface {
        /**
         * 拨打电话
         *
         * @param tel 电话号码
         */
        @JavascriptInterface
        public void openTel(String tel) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showToast() {
            // Despite its name, this shares to WeChat moments and logs the share statistic with
            // "1"; showToast2 shares to a friend and logs "2".
            shareWeixinCircle();
            new ListenStatisticUtil().statistic(StatisticCode.SHARE_LISTEN_SPEAK_REPORT, "1");
        }

        @JavascriptInterface
        public void showToast2() {
            shareWeixinFriend();
            new ListenStatisticUtil().statistic(StatisticCode.SHARE_LISTEN_SPEAK_REPORT, "2");
        }

        @JavascriptInterface
        public void back() {
            ListenReportActivity.this.finish();
        }

        /**
         * Closes the screen, the same as back.
         */
        @JavascriptInterface
        public void showKarna() {
            ListenReportActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键优先让网页后退
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first steps back through web history; only when there is none does the
            // activity handle it.
            if (wv0 != null && wv0.canGoBack()) {
                wv0.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.listen_activity_post_exam_result;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "学习报告", "");

    }

    public void shareWeixinCircle() {
        WxHelper.getInstance().shareToZone(this, createWxShareEntity(), mShareCallback);
    }

    public void shareWeixinFriend() {
        WxHelper.getInstance().shareToFriend(this, createWxShareEntity(), mShareCallback);
    }

    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WX_APP_ID";
        // This is the fallback icon. With report data it is replaced by an image fetched on the
        // calling thread, which for bridge calls is not the UI thread, when that fetch succeeds.
        entity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_school_icon);
        // With report data, title, text and link come from the report link info; without it, fixed
        // title, text and link are used and shareBmp is cleared.
        if (null != mReportData) {
            entity.title = mReportData.getStudyReportLinkInfo().getTitle();
            entity.text = mReportData.getStudyReportLinkInfo().getContent();
            entity.webUrl = mReportData.getStudyReportLinkInfo().getShareInfoUrl();

            // The image is fetched over the network on the calling thread before the entity is
            // returned.
            Bitmap netBitmap = BitmapConvertUtils.getImageFromNet(mReportData.getStudyReportLinkInfo().getImageUrl());
            if (netBitmap != null) {
                entity.avatarBitmap = netBitmap;
            }
        } else {
            entity.title = "乐学英语";
            entity.text = "乐学英语领取福利";
            entity.webUrl = "http://invite.example/";
            entity.shareBmp = null;
        }
        return entity;
    }

    @Override
    public void isNeedDiplayClockIn(boolean b) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any media still playing when the screen is destroyed.
        MediaPlayerUtil.stop();
    }
}

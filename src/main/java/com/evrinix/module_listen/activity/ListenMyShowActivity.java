/*
 * Hosts a WebView page for a lesson's "my show" entry and lets that page call back into the app.
 * The lesson info arrives as a serializable intent extra and supplies the page URL and the share
 * content. The page calls the JavaScript bridge registered as "android" to open the dialer or
 * start a WeChat share. A successful share is reported to the server through
 * ListenService.shareWorks. Study time is recorded only while the screen is in the foreground, and
 * file-chooser results are routed back to the page's pending callback.
 */
package com.evrinix.module_listen.activity;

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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.share.BitmapConvertUtils;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.commonsdk.base.webview_.MediaUtility;
import com.ixvimex.commonsdk.base.webview_.OpenFileWebChromeClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.module_listen.R;
import com.evrinix.module_listen.bean.ListenMyShowInfo;
import com.evrinix.module_listen.net.ListenService;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Views are bound in initView. data and url must be set by getdata before initView, because
 * setData loads url straight away.
 */
public class ListenMyShowActivity extends BaseCompatActivity {

    public static String MYSHOW_DATA = "MYSHOW_DATA";
    ImageView ivBack;
    WebView wv0;
    private String url;
    ListenMyShowInfo data;

    /**
     * Returns true only when the context is non-null, an active network exists, and that network
     * reports itself available. Anything else, including no active network, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: getdata fills url and data, and initData then builds the WebView and
        // loads url.
        getdata();
        initData();
    }

    private void getdata() {
        data = (ListenMyShowInfo) getIntent().getSerializableExtra(MYSHOW_DATA);
        url = data.openUrl;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Showing and then hiding the input method against the WebView's window token makes sure
        // no keyboard stays open on return.
        imm.showSoftInput(wv0, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(wv0.getWindowToken(), 0);
        // Started here and stopped in onPause, so each visible period is recorded as its own span.
        // courseLessonId is converted with toLongOrNull, so a non-numeric id is passed on as null.
        if (data != null) {
            StudyTimeRecordUtil.startRecord(StringUtils.toLongOrNull(data.courseLessonId),
                    2, 7);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv0 != null) {
            // Destroys the WebView so its page, scripts and bridge are released along with the
            // activity.
            wv0.destroy();
        }
    }

    @Override
    public ToolBar setToolBar() {
        // Returning null means the base activity adds no toolbar; ivBack is the only way out
        // besides the back key.
        return null;
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.listen_activity_my_show;
    }

    private void initData() {
        initView();
        setData();
        // The WeChat API handle is created and registered after the page starts loading. It is
        // kept in wxapi, but sharing itself goes through WxHelper.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        wxapi.registerApp("YOUR_WX_APP_ID");
    }

    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv0 = findViewById(R.id.wv0);
        // Enables DOM storage and JavaScript so the page's scripts run. Wide viewport together
        // with overview mode fits the page to the screen width.
        wv0.getSettings().setDomStorageEnabled(true);
        wv0.getSettings().setAllowFileAccess(true);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式 
        wv0.getSettings().setJavaScriptEnabled(true); // 设置webview支持javascript脚本        
        wv0.getSettings().setSupportZoom(false);
        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小

        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // This chrome client was created as a field initializer, so it already exists here. It
        // holds the file-chooser callbacks that onActivityResult answers.
        wv0.setWebChromeClient(mOpenFileWebChromeClient);

        // Offline, the WebView serves cached copies even when they are stale, so a page visited
        // before can still show. Online, the normal cache rules apply.
        if (isNetworkConnected(this)) {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        wv0.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the system never hands a link to another app. Any
                // other URL is loaded inside this same WebView.
                if (url.equals("") || url.equals("")) {
                    return true;
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler aborts any load whose certificate fails, so such a page
                // never shows.
                handler.cancel();
            }
        });

        // The page calls these methods as window.android.openTel(...) and
        // window.android.showToast().
        wv0.addJavascriptInterface(new JavaScriptInterface(), "android");
    }

    class JavaScriptInterface {
        @JavascriptInterface
        public void openTel(String phone) {
            // The dialer opens with the number filled in; the user still has to place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showToast() {
            // Despite its name, this method starts a WeChat share and shows no toast.
            shareWeixin();
        }
    }

    public void shareWeixin() {
        // The result arrives through mShareCallback. Only a success leads to the server report in
        // shareSuccess.
        WxHelper.getInstance().shareToZone(this, createWxShareEntity(), mShareCallback);
    }

    /**
     * 设置Share 实体数据
     */
    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity shareEntity = new WxCommon.ShareEntity();
        shareEntity.appId = "YOUR_WX_APP_ID";
        // The launcher icon is the default thumbnail, and it is replaced only when the lesson's
        // image downloads to a non-null bitmap. Without lesson data, fixed promotional text and
        // link are used instead.
        shareEntity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.listen_ic_launcher);
        if (data != null) {
            shareEntity.title = data.title;
            shareEntity.text = data.content;
            shareEntity.webUrl = data.shareInfoUrl;
            Bitmap netBitmap = BitmapConvertUtils.getImageFromNet(data.imageUrl);
            if (netBitmap != null) {
                shareEntity.avatarBitmap = netBitmap;
            }
        } else {
            shareEntity.title = ("学习乐园");
            shareEntity.text = ("学习乐园领取福利");
            shareEntity.webUrl =("http://invite.example/");
            shareEntity.shareBmp = (null);
        }
        return shareEntity;
    }

    IWXAPI wxapi;

    void setData() {
        wv0.loadUrl(url);
    }

    /**
     * Failure and cancel only show a toast. Success goes on to shareSuccess, which reports the
     * shared lesson.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareFailed(int errorCode, String errorMsg) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onShareSuccess() {
            shareSuccess();
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }
    };

    class MPresenter extends AbsPresenter {
        /**
         * Gson turns Info into a body such as {"courseLessonId":"123"}. Gson leaves out null
         * fields by default, so a null id is sent as {}.
         */
        private void sendEnd(String courseLessonId) {
            Info info = new Info(courseLessonId);
            Gson gson = new Gson();

            String route = gson.toJson(info);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8;");
            RequestBody body = RequestBody.create(mediaType, route);

            // The callbacks are empty, so the result of the report is not acted on either way.
            addSubscription(ListenService.getService().shareWorks(body),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                        @Override
                        public void onMyNext(AbsDataOnlyPost model) {
                        }

                        @Override
                        public void onMyError() {

                        }

                        @Override
                        public void onEnd() {
                        }
                    });
        }
    }

    private void shareSuccess() {
        MPresenter mPresenter = new MPresenter();
        mPresenter.sendEnd(data.courseLessonId);

    }

    /**
     * Exists only to give Gson the single courseLessonId field for the share report.
     */
    class Info {
        String courseLessonId;

        public Info(String courseLessonId) {
            this.courseLessonId = courseLessonId;
        }
    }

    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 carries the file-chooser result. Whichever callback the chrome client
        // holds is answered: the single-Uri form or the Uri-array form.
        if (requestCode == 1) {
            if (null != mOpenFileWebChromeClient.mFilePathCallback) {

                // A cancelled pick or a missing intent gives null, which tells the page that no
                // file was chosen.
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
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));

                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared so a later result cannot answer a request that has
            // already been answered.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and only leaves the activity once there
        // is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && wv0.canGoBack()) {
            wv0.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

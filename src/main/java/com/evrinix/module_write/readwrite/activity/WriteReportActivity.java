/*
 * Shows a learning report page in a WebView and lets the page start share and dial actions through
 * a JavaScript bridge. onCreate reads REPORT_TYPE, whose value names the extra that holds the
 * payload. For REPORT_DATA01, a progress bean's readWriteId goes to the presenter, and
 * successGetData stores the report and loads its open URL. For Report_DATA2, a lesson bean's link
 * URL is loaded directly. Study time is recorded between onResume and onPause, and
 * onActivityResult hands file-chooser picks back to the chrome client.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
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
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ModelCourseLessonReportBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.bean.WriteReportBean;
import com.evrinix.module_write.readwrite.presenter.WriteReportPresenter;
import com.evrinix.module_write.readwrite.view.WriteReportView;

import java.io.File;
import java.util.Objects;

@Deprecated
public class WriteReportActivity extends BaseCompatActivity implements WriteReportView {

    /**
     * Created only in initWebView, so it stays null when no URL was found; onDestroy and onKeyDown
     * check for that.
     */
    private WebView wv0;
    /**
     * The REPORT_TYPE extra holds one of the two values below, and that value is also the key of
     * the serializable payload. Example: REPORT_TYPE="REPORT_DATA01" with a WriteProgressBean
     * stored under "REPORT_DATA01".
     */
    private static final String TYPE = "REPORT_TYPE";
    public static final String DATA01 = "REPORT_DATA01";
    public static final String DATA2 = "Report_DATA2";

    /**
     * Holds the page's pending file-chooser callbacks until onActivityResult answers and clears
     * them.
     */
    private final OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    private WriteReportPresenter presenter = new WriteReportPresenter(this, this);
    private String mLinkUrl = null;

    /**
     * Set only in successGetData, and read when the share entity is built.
     */
    private WriteReportBean reportInfo;
    private WriteProgressBean writeProgressBean;

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * whether that network is available.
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
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopRecord in onPause, so study time counts only while the screen is in the
        // foreground.
        StudyTimeRecordUtil.changeStageLastRecord(35);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }


    /**
     * A missing intent, type or payload shows the no-data toast; a type value matching neither key
     * does nothing at all.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            noDataTips();
            return;
        }

        String requestCodeKey = intent.getStringExtra(TYPE);
        if (requestCodeKey == null) {
            noDataTips();
            return;
        }
        if (Objects.equals(requestCodeKey, DATA01)) {
            // The cast needs the payload to be a WriteProgressBean; any other serializable type
            // throws ClassCastException.
            WriteProgressBean data = (WriteProgressBean) intent.getSerializableExtra(requestCodeKey);
            writeProgressBean = data;
            if (writeProgressBean == null) {
                noDataTips();
                return;
            }
            // The report arrives later in successGetData, which loads the page.
            presenter.getProgressData(writeProgressBean.getReadWriteId());
        } else if (Objects.equals(requestCodeKey, DATA2)) {
            ModelCourseLessonReportBean data02 = (ModelCourseLessonReportBean) intent.getSerializableExtra(requestCodeKey);
            if (data02 == null) {
                noDataTips();
                return;
            }
            // This path skips the presenter, so reportInfo and writeProgressBean stay null and
            // sharing uses the fallback texts.
            mLinkUrl = data02.getLinkUrl();
            initData();
        }
    }

    private void noDataTips() {
        ToastUtils.show("未获取到分享数据，请返回重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wv0 != null)
            wv0.destroy();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.write_activity_my_show;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back, "学习报告", "");
    }

    /**
     * An empty URL stops here with a toast, and the WebView is never set up. Otherwise the WebView
     * is configured before loadUrl, and the share API is registered afterwards.
     */
    private void initData() {
        if (TextUtils.isEmpty(mLinkUrl)) {
            noDataTips();
            return;
        }
        initWebView();
        wv0.loadUrl(mLinkUrl);
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
    }

    protected void initWebView() {
        wv0 = (WebView) findViewById(R.id.wv0);
        wv0.getSettings().setDomStorageEnabled(true);
        wv0.getSettings().setAllowFileAccess(true);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setSupportZoom(false);
        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true);
        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        wv0.setWebChromeClient(mOpenFileWebChromeClient);
        // Replaces the cache mode set above: when offline, cached pages are used first and the
        // network only as a fallback.
        if (isNetworkConnected(this)) {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Returning true keeps every navigation inside this WebView; an empty URL is consumed
        // without loading anything.
        wv0.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.equals("") || url.equals("")) {
                    return true;
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//证书无效时不加载
            }
        });
        // Page script can reach only the @JavascriptInterface methods, under the name "android".
        wv0.addJavascriptInterface(new JavaScriptInterface(), "android"); //添加js监听 这样html就能调用客户端
    }


    @Override
    public void successGetData(WriteReportBean data) {
        // Stores the report for sharing and loads its open URL through initData.
        reportInfo = data;
        mLinkUrl = data.getOpenUrl();
        initData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1) {
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (null != mOpenFileWebChromeClient.mFilePathCallback) {
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }

            if (null != mOpenFileWebChromeClient.mFilePathCallbacks) {
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so a later chooser does not reuse one that has already
            // been answered.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    /**
     * Android calls these bridge methods on a WebView background thread, not the UI thread, so the
     * share entity, with its network image fetch, is built off the main thread.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void openTel(String des) {
            // The text from the page is appended to a tel: URI; ACTION_DIAL opens the dialer with
            // the number filled in and does not place the call.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + des));
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
        }

        @JavascriptInterface
        public void showToast() {
            // true shares to the timeline; showToast2 passes false for a friend share.
            shareWeixin(true);
        }

        @JavascriptInterface
        public void showToast2() {
            shareWeixin(false);
        }
    }

    /**
     * onKeyDown方法内处理返回事件
     *
     * @param keyCode 按键码
     * @param event   按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 当按下返回键，并且有上一级网页，则返回上一级，否则退出这个句面
        if (keyCode == KeyEvent.KEYCODE_BACK && wv0 != null && wv0.canGoBack()) {
            wv0.goBack();
            return true;
        }
        // Back with no page history, and any other key, falls through to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    private IWXAPI wxapi;

    public void shareWeixin(boolean isTimeLine) {
        // The entity is built synchronously on the calling thread, including any image download.
        WxHelper.getInstance().share(this, createWxShareEntity(), mShareCallback, isTimeLine);
    }

    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WX_APP_ID";
        entity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.write_ic_launcher);
        // On the progress path the text, link and image come from the report stored by
        // successGetData, and a downloaded image replaces the launcher icon; any other path gets
        // the fixed fallback texts.
        if (writeProgressBean != null) {
            entity.title = reportInfo.getTitle();
            entity.text = reportInfo.getContent();
            entity.webUrl = reportInfo.getShareInfoUrl();
            Bitmap netBitmap = BitmapConvertUtils.getImageFromNet(reportInfo.getImageUrl());
            if (netBitmap != null) {
                entity.avatarBitmap = netBitmap;
            }
        } else {
            entity.title = "学习乐园";
            entity.text = "学习乐园领取福利";
            entity.webUrl = "http://invite.example/";
            entity.shareBmp = null;
        }
        return entity;
    }

    /**
     * Failure and cancel each show a toast; success gives no feedback.
     */
    private WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareFailed(int what, String error) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }

        @Override
        public void onShareSuccess() {
        }
    };
}

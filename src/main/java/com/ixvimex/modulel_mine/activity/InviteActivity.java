/*
 * Shows an invite page in a WebView and lets the user share an invite link to a WeChat friend or
 * to Moments. On create, the presenter fetches share data; successGetShare stores it in mShare and
 * loads its inviteGiveGift page, or falls back to the global setting when that is empty. Each
 * share button first records shareType, then passes WxHelper an entity built from mShare, or from
 * built-in defaults if no data has arrived yet. On success the callback shows a toast, logs a
 * statistic chosen by shareType and reports to the presenter, while the page can call back through
 * a JavaScript bridge.
 */
package com.ixvimex.modulel_mine.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.commonsdk.base.webview_.MediaUtility;
import com.ixvimex.commonsdk.base.webview_.OpenFileWebChromeClient;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.bean.Share;
import com.ixvimex.modulel_mine.net.MineStatisticUtil;
import com.ixvimex.modulel_mine.presenter.MineInvitePresenter;
import com.ixvimex.modulel_mine.view.MineInviationView;

import java.io.File;

@Route(path = "/mine/invite")
public class InviteActivity extends BaseCompatActivity implements MineInviationView {

    private Bitmap mShareBmp;
    private TextView tv_weixin;
    private TextView tv_friend;
    private WebView wv0;

    private LinearLayout ll_share_text;
    private TextView tv_share_text;
    private ImageView iv_back;
    private Share mShare;

    @Override
    public ToolBar setToolBar() {
        // Returns null, so this screen supplies no ToolBar of its own.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already in place while the base class
        // sets up the screen.
        barStatus = "BAR_PIC";
        super.onCreate(savedInstanceState);

        // init requests share data before setupView creates wv0; successGetShare uses wv0, so its
        // response must arrive after setupView has run.
        init();
        setupView();

    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.mine_activity_welfare;
    }

    /**
     * Created as a field initializer, so it exists before onCreate calls init().
     */
    MineInvitePresenter presenter = new MineInvitePresenter(this, this);

    private void init() {
        presenter.getShare();
    }

    private void setupView() {

        // tv_weixin triggers the single-friend share, while tv_friend triggers the Moments share
        // through shareWeixinFriend.
        tv_weixin = findViewById(R.id.tv_weixin);
        tv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeixin();
            }
        });
        tv_friend = findViewById(R.id.tv_friend);
        tv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWeixinFriend();
            }
        });
        initwv();

    }


    /**
     * Share-target markers read by shareSuccess: 1 means Moments and 2 means a WeChat friend.
     */
    int SHARETYPEZOO = 1;//分享标记
    int SHAREFRIEND = 2;//分享标记

    /**
     * 朋友圈
     */
    private void shareWeixinFriend() {
        // shareType is set before the share starts, because the shared callback reads it later to
        // pick the statistic code.
        shareType = SHARETYPEZOO;
        WxHelper.getInstance().shareToZone(this, createWxShareEntity(), mShareCallback);
    }

    /**
     * 微信好友
     */
    private void shareWeixin() {
        shareType = SHAREFRIEND;
        WxHelper.getInstance().shareToFriend(this, createWxShareEntity(), mShareCallback);
    }

    /**
     * Built fresh on every share, so it picks up mShare once successGetShare has stored it; until
     * then the built-in title, text and link are used. The launcher icon is decoded on each call
     * as the avatar, and neither branch sets a share image.
     */
    private WxCommon.ShareEntity createWxShareEntity() {
        WxCommon.ShareEntity shareEntity = new WxCommon.ShareEntity();

        shareEntity.appId = "YOUR_WX_APP_ID";
        shareEntity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        if (mShare != null) {
            shareEntity.title = mShare.name;
            shareEntity.text = mShare.des;
            shareEntity.webUrl = mShare.address;
            shareEntity.shareBmp = null;
        } else {
            shareEntity.title = "快乐英语";
            shareEntity.text = "快乐英语领取福利";
            shareEntity.webUrl = "http://invite.app.example/";
            shareEntity.shareBmp = null;
        }

        return shareEntity;
    }


    /**
     * weixin Share Callback
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        // Only success goes on to shareSuccess; failure and cancel below only log and show a
        // toast, and errorCode and errorToast are not used.
        @Override
        public void onShareSuccess() {
            Log.d("tagdd", "onShareSuccess");

            showShareSuccessDialog();
        }

        @Override
        public void onShareFailed(int errorCode, String errorToast) {
            Log.d("tagdd", "error");

            ToastUtils.show("分享失败");
        }

        @Override
        public void onShareCancel() {
            Log.d("tagdd", "onShareCancel");

            ToastUtils.show("分享取消");
        }
    };
    /**
     * Field initializers run in source order and SHARETYPEZOO is declared earlier, so this starts
     * at 1; each share method overwrites it before sharing.
     */
    int shareType = SHARETYPEZOO;//微信/朋友圈标记

    /**
     * 分享成功（1是朋友圈 2是微信）
     */
    private void shareSuccess() {
        // Worked case: after shareWeixin, shareType is 2, so the friend-share code is logged; any
        // other value, including the initial 1, logs the Moments code.
        new MineStatisticUtil().statis(shareType == SHAREFRIEND ? StatisticCode.FRIEND_SHARE_INVITE_GIVE_GIFT_FREQUENCY :
                StatisticCode.FRIEND_CIRCLE_SHARE_INVITE_GIVE_GIFT_FREQUENCY, "0");

        presenter.shareSuccess();
    }

    private void showShareSuccessDialog() {
        ToastUtils.show("分享成功");
        //同时上报后台
        shareSuccess();
    }


    @Override
    public void successGetShare(Share share) {
        // Stored so that createWxShareEntity uses the server-provided title, text and link for
        // every later share.
        this.mShare = share;
        // A null or empty inviteGiveGift falls back to the URL held in CommonConstant.sysSetting.
        if (!TextUtils.isEmpty(share.inviteGiveGift)) {
            wv0.loadUrl(share.inviteGiveGift);
        } else {
            wv0.loadUrl(CommonConstant.sysSetting.inviteGiveGift);
        }
    }

    protected void initwv() {
        wv0 = findViewById(R.id.wv0);
        // JavaScript is needed so the page can call the android bridge; file access stays off.
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setDomStorageEnabled(true);
        wv0.getSettings().setAllowFileAccess(false);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setSupportZoom(true);
        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true);
        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);

        // Compatibility mode lets an https page load some insecure subresources, following
        // WebView's mixed content rules.
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        wv0.setWebChromeClient(mOpenFileWebChromeClient);

        // Overrides the cache mode set above: while offline, cached copies are used even when
        // stale, and the network is tried only when nothing is cached.
        if (isNetworkConnected(this)) {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        wv0.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps all navigation under this code: http and
                // https links load in this same WebView, while any other scheme, such as tel:, is
                // dropped.
                if (isWebUrl(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes a page with a certificate error fail to load instead of
                // proceeding.
                handler.cancel();

            }
        });
        // Exposed to page scripts as window.android, so the page can call openTel and goBack.
        wv0.addJavascriptInterface(new JavaScriptInterface(), "android");//js map 本地方法
    }
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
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

    class JavaScriptInterface {
        @JavascriptInterface
        public void openTel(String tel) {
            // ACTION_DIAL opens the dialer with the number filled in; the user still has to place
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goBack() {
            // Lets the page's script close this activity.
            finish();
        }
    }


    /**
     * Built at construction with this activity; initwv installs it, and onActivityResult delivers
     * chosen files into its pending callbacks.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1 is handled; any other result goes only to super.
        if (requestCode == 1) {
            // mFilePathCallback takes a single Uri and mFilePathCallbacks takes an array;
            // whichever is pending gets the picked file, or null when the pick was cancelled or
            // returned no data.
            if (null != mOpenFileWebChromeClient.mFilePathCallback) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // The picked content Uri is resolved to a path, then wrapped as a file Uri for
                    // the page.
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
            // Both callbacks are cleared after delivery so a later result cannot answer the same
            // request twice and the next chooser starts clean.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }

    }


    /**
     * Back键：网页可后退时先在网页内后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is no earlier page does
        // it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv0.canGoBack()) {
                wv0.goBack();// 返回前一个页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Shows the detail page of one purchasable course meal. The intro is shown in an embedded web
 * page, with a horizontal strip for switching between sibling meals and a buy or claim button.
 * onCreate reads the meal id from the intent and asks the presenter for the meal. The presenter
 * answers through onGetCourseMeal, which loads the web page and wires the buttons, and through
 * onGetCourseMealTitles, which builds the strip. Picking another meal in the strip repeats the
 * request. Statistics events record the page view, any visit longer than a minute, and buy clicks,
 * and the web page can open the phone dialer through a script bridge.
 */
package com.evrinix.module_course.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.ixvimex.commonsdk.base.webview_.MediaUtility;
import com.ixvimex.commonsdk.base.webview_.OpenFileWebChromeClient;
import com.evrinix.module_course.R;
import com.evrinix.module_course.adapter.CourseDetailMealsAdapter;
import com.evrinix.module_course.bean.CourseMeal;
import com.evrinix.module_course.bean.CourseModuleInfo;
import com.evrinix.module_course.dialog.CourseAddTeacherDialog;
import com.evrinix.module_course.dialog.CourseFreeSuccessDialog;
import com.evrinix.module_course.net.CourseStatisticUtil;
import com.evrinix.module_course.presenter.CourseDetailPresenter;
import com.evrinix.module_course.view.CourseDetailView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/course/buy/detail")
public class CourseDetailActivity extends BaseCompatActivity implements CourseDetailView {

    /**
     * Kept as a field so onActivityResult can hand the picked file back to the callbacks this
     * client stored when the web page asked for a file.
     */
    public OpenFileWebChromeClient mOpenFileWebChromeClient = new OpenFileWebChromeClient(this);
    WebView wv0;
    RecyclerView rvMeals;
    CourseDetailPresenter presenter=new CourseDetailPresenter(this,this);
    /**
     * Id of the meal currently shown; 0 means the intent carried none, and then no request is
     * made.
     */
    int courseMealId=0;
    /**
     * Index of the current meal in the strip; it starts from the intent and is overwritten by the
     * id lookup or by a tap.
     */
    int postion=0;
    /**
     * Start of the current visible interval, used by onResume to measure how long the user stayed.
     */
    long createTime=0;
    /**
     * 判断网络情况
     * @param context 上下文
     * @return false 表示没有网络 true 表示有网络
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, or no active network at all, both count as offline.
        if (context != null) {
            // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // 获取网络连接管理的对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                // 判断当前网络是否已经连接
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
    @Override
    public Integer setCustomerViewId() {
        return R.layout.course_activity_detail;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this,R.drawable.common_back,"口语星球","");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timestamp taken before the request so the first onResume sees a gap of almost zero and
        // logs no long-stay event.
        createTime= System.currentTimeMillis();
        courseMealId = getIntent().getIntExtra("/course/buy/detail/dataid", 0);
        postion = getIntent().getIntExtra("/course/buy/detail/position", 0);
        if(courseMealId!=0){
            presenter.requestCourseMeal(courseMealId);
            CourseStatisticUtil courseStatisticUtil = new CourseStatisticUtil();
            courseStatisticUtil.statis(StatisticCode.COURSE_SELL_DETAIL,courseMealId+"");
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires only when more than 60000 ms passed since creation or the last resume; for
        // example, returning 90 s after the previous resume logs the event, and the timer is then
        // reset, so each long interval counts once.
        if(System.currentTimeMillis()- createTime >60*1000){
            CourseStatisticUtil courseStatisticUtil = new CourseStatisticUtil();
            courseStatisticUtil.statis(StatisticCode.COURSE_SELL_DETAIL_60S,courseMealId+"");
        }
        createTime=System.currentTimeMillis();
        InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows and then at once hides the keyboard for the web view's window, which leaves it
        // closed when the page comes back.
        imm.showSoftInput(wv0, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(wv0.getWindowToken(),0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is released here because it holds page and script state beyond the
        // activity's lifetime.
        if (wv0 != null) {
          wv0.destroy();
        }
    }

    private void initData() {
        initView();
    }

    protected void initView(){
        wv0 = (WebView) this.findViewById(R.id.wv0);
        rvMeals =  this.findViewById(R.id.rv_meals);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setDomStorageEnabled(true);

        wv0.getSettings().setAllowFileAccess(true);
        wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wv0.getSettings().setJavaScriptEnabled(true);
        wv0.getSettings().setSupportZoom(true);

        wv0.getSettings().setBuiltInZoomControls(false);
        wv0.getSettings().setUseWideViewPort(true);
        wv0.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv0.getSettings().setLoadWithOverviewMode(true);
        wv0.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        wv0.setWebChromeClient(mOpenFileWebChromeClient);
        // Cache policy depends on connectivity at page setup: LOAD_DEFAULT follows the server's
        // cache headers, and LOAD_CACHE_ELSE_NETWORK serves stored copies first when offline.
        if (isNetworkConnected(this)){
            //根据cache-control决定是否从网络上取数据
            wv0.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }else {
            //没网，则从本地获取，即离线加载
            wv0.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        wv0.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same web view instead of an outside browser, and
                // returning true stops the system from handling it.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page with a certificate error is not loaded.
                handler.cancel();
            }

        });

        // Page scripts reach the nested JavaScriptInterface under the name jsObject, for example
        // jsObject.openTel(number).
        wv0.addJavascriptInterface(new JavaScriptInterface(), "jsObject");

    }


    @Override
    public void onGetCourseMeal(CourseMeal courseMeal) {
        // Runs on each meal response, including after a tap in the strip, so the page, button text
        // and listeners are all replaced for the new meal.
        wv0.loadUrl(courseMeal.introImageUrl);
        TextView buyButton= findViewById(R.id.tv_buy_now);
        // chargeType 0 marks a free meal, which is claimed here through the presenter; any other
        // value opens the order screen.
        if(courseMeal.chargeType==0){
            buyButton.setText("立即领取");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When canBuy is false, the server's notBuyDes text is shown as a toast
                    // instead of acting.
                    if(courseMeal.canBuy){
                        presenter.getFreeCourse(courseMeal.id);
                        CourseStatisticUtil courseStatisticUtil = new CourseStatisticUtil();
                        courseStatisticUtil.statis(StatisticCode.CLICK_BUY_COURSE,courseMeal.id+"");
                    }else{
                        ToastUtils.show(courseMeal.notBuyDes);
                    }

                }
            });
        }else{
            buyButton.setText("立即购买");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(courseMeal.canBuy){
                        CourseStatisticUtil courseStatisticUtil = new CourseStatisticUtil();
                        courseStatisticUtil.statis(StatisticCode.CLICK_BUY_COURSE,courseMeal.id+"");
                        // The order screen receives the meal id as a string under its ORDERID key.
                        startActivity(new Intent(mContext,CourseBuyOrderActivity.class).putExtra(CourseBuyOrderActivity.ORDERID,""+courseMeal.id));
                    }else{
                        ToastUtils.show(courseMeal.notBuyDes);
                    }
                }
            });
        }

        // The teacher dialog gets the whole meal object, so it always matches the meal currently
        // shown.
        findViewById(R.id.tv_teacher).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CourseAddTeacherDialog(mContext,courseMeal).show();
            }
        });
    }

    @Override
    public void onGetCourseMealTitles(List<CourseModuleInfo> infos) {
        // Prefers the index whose id matches the current meal; if none matches, postion keeps the
        // value passed in the intent.
        for (int i = 0; i < infos.size(); i++) {
            if(infos.get(i).getId()== courseMealId){
                postion=i;
                break;
            }
        }

        CourseDetailMealsAdapter adapter=new CourseDetailMealsAdapter(mContext);
        adapter.setSelectPosition(postion);
        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adp, View view, int position) {
                // A tap updates both the index and the id before the request, so the next
                // onGetCourseMeal and any later title lookup agree on the current meal.
                postion=position;
                courseMealId = infos.get(position).getId();
                adapter.setSelectPosition(postion);
                presenter.requestCourseMeal( infos.get(position).getId());
            }
        });
        rvMeals.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        rvMeals.setAdapter(adapter);
        adapter.setNewData(infos);
        // Scrolls to one item before the selected one so it is not pinned to the left edge; for
        // example, postion 3 scrolls to index 2, and 0 stays at 0.
        rvMeals.scrollToPosition(postion==0?0:postion-1);
    }

    @Override
    public void onGetFreeCOurseSuccess() {
        // Posts a refresh-user-info event so other screens reload the user's data after a free
        // claim, then shows the success dialog.
        EventBusCarrier eventBusCarrier=new EventBusCarrier();
        eventBusCarrier.setEventType(EventCode.REFRESH_INFO);
        eventBusCarrier.setObject("刷新用户数据");
        EventBus.getDefault().post(eventBusCarrier);
        new CourseFreeSuccessDialog(mContext).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the one handled here as the result of the web page's file chooser; the
        // intent's URI is turned into a file path, then a file URI.
        if (requestCode == 1) {
            // Single-file callback form, answered with one URI, or null when the pick was
            // cancelled or returned no data.
            if (null != mOpenFileWebChromeClient.mFilePathCallback) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(uri);
                } else {
                    mOpenFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
                }
            }

            // Array callback form, answered with a one-element array, or null on cancel, so the
            // page is not left waiting.
            if (null != mOpenFileWebChromeClient.mFilePathCallbacks) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK) {
                    result = intent.getData();
                }
                if (result != null) {
                    String path = MediaUtility.getPath(getApplicationContext(), result);
                    Uri uri = Uri.fromFile(new File(path));
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{uri});
                } else {
                    mOpenFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
                }
            }
            // Both callbacks are cleared so a later chooser starts clean and no callback is
            // answered twice.
            mOpenFileWebChromeClient.mFilePathCallback = null;
            mOpenFileWebChromeClient.mFilePathCallbacks = null;
        }
    }

    @Override
    public void handleEvent(EventBusCarrier eventBusCarrier) {
        // Only delegates; this screen adds no event handling of its own.
        super.handleEvent(eventBusCarrier);
    }


    class JavaScriptInterface {
        @JavascriptInterface
        public void openTel(String phone) {
            // ACTION_DIAL only fills the number into the dialer; the user still has to place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // The new-task flag is set because this method is invoked from the web view's script
            // bridge rather than from normal UI code.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}

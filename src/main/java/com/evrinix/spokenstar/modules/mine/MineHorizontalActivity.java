/*
 * Shows the signed-in user's profile screen in landscape and routes taps to profile editing,
 * buying, lesson records, help, Weixin bind or unbind, and logout. Profile fields and the Weixin
 * bind flag are read from Prefs.userPrefs. Weixin changes go through MineControl, which calls back
 * bindWeixinSuccess or unbindWeixinSuccess; those callbacks update the stored flag and the switch
 * image together. When the edit screen returns its own result code, onActivityResult fills the
 * profile fields again from Prefs. Logout clears the local login state and opens the main screen.
 */
package com.evrinix.spokenstar.modules.mine;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.AppLog;
import com.flyco.animation.SlideEnter.SlideTopEnter;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.fenvilin.common.utils.dialog.CommonHerizontalDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrinix.spokenstar.modules.ActivityResult;
import com.evrinix.spokenstar.Prefs;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.SpokenStarApplication;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.base.share.WxCommon;
import com.evrinix.spokenstar.modules.base.share.wx.WxHelper;
import com.evrinix.spokenstar.modules.buy.BuyCourseHerizontalActivity;
import com.evrinix.spokenstar.modules.lesson.LessonRecordHerizontalActivity;
import com.evrinix.module_course.bean.User;
import com.evrinix.spokenstar.modules.main.MainHorizontalActivity;
import com.evrinix.spokenstar.modules.mine.edit.EditUserInfoHorizontalActivity;
import com.evrinix.spokenstar.modules.mine.help.HelpActivity;
import com.evrinix.spokenstar.modules.mine.net.MineLogoutParams;

public class MineHorizontalActivity extends BaseHorizontalActivity implements View.OnClickListener,MineContract.View{

    private static final String TAG = "MineHorizontalActivity";

    /**
     * Tapping the avatar opens the edit screen, the same as tapping ll_user_name_info.
     */
    private ImageView iv_avtar;

    private TextView tv_nick_name;
    private TextView tv_age;
    private TextView tv_account_phone;
    /**
     * Filled from user.classHour as text; it gets no click listener.
     */
    private TextView tv_keshi;//课时数
    /**
     * Works as a switch. Its background image, ic_switch_on or ic_switch_off, shows the bind
     * state, and each tap runs bindWeixin.
     */
    private TextView tv_bind_wei_xin;
    private TextView tv_logout;
    private TextView tv_coure_record;
    private TextView tv_buy;
    private TextView tv_yi_jian;

    /**
     * Created in init with this activity as its view, so finished requests call back into
     * bindWeixinSuccess and unbindWeixinSuccess here.
     */
    private MineControl mMineControl;

    private LinearLayout ll_user_name_info;

    private TextView tv_back;
    private TextView tv_clear_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_horizontal);

        AppLog.d(TAG, "onCreate");

        // setupView looks up views in the layout set above, so it must come after setContentView;
        // a missing id would fail at the first setOnClickListener.
        init();
        setupView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.d(TAG, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppLog.d(TAG, "onDestroy");
    }


    private void init(){
        mMineControl = new MineControl(this);
    }

    private void setupView(){
        AppLog.d(TAG, "setupView");

        // The phone and lesson-count views only display data and have no click listener.
        tv_account_phone = (TextView)findViewById(R.id.tv_account_phone);
        tv_keshi = (TextView)findViewById(R.id.tv_keshi);

        tv_logout = (TextView)findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);

        tv_clear_cache = (TextView)findViewById(R.id.tv_clear_cache);
        tv_clear_cache.setOnClickListener(this);

        tv_bind_wei_xin = (TextView)findViewById(R.id.tv_bind_wei_xin);
        tv_bind_wei_xin.setOnClickListener(this);

        tv_yi_jian = (TextView)findViewById(R.id.tv_yi_jian);
        tv_yi_jian.setOnClickListener(this);

        tv_coure_record = (TextView)findViewById(R.id.tv_coure_record);
        tv_coure_record.setOnClickListener(this);

        tv_buy = (TextView)findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);

        tv_back = (TextView)findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        iv_avtar = (ImageView)findViewById(R.id.iv_avtar);
        iv_avtar.setOnClickListener(this);


        tv_nick_name = (TextView)findViewById(R.id.tv_nick_name);
        // The field is named for age but is bound to R.id.tv_grade, and setupUserInfoView fills it
        // with educationLevel.
        tv_age = (TextView)findViewById(R.id.tv_grade);

        ll_user_name_info = (LinearLayout)findViewById(R.id.ll_user_name_info);
        ll_user_name_info.setOnClickListener(this);

        // If no user is stored, setupUserInfoView returns early and the profile views keep their
        // layout defaults. The switch state below is still set.
        setupUserInfoView();

        // The initial switch image comes only from the locally stored flag, not from a server
        // query.
        if (Prefs.getInstance().userPrefs.isBindWeixin()){
            AppLog.d(TAG, "setupView is Bind Weixin()");

            tv_bind_wei_xin.setBackgroundResource(R.mipmap.ic_switch_on);
        } else {
            AppLog.d(TAG, "setupView is not Bind Weixin()");

            tv_bind_wei_xin.setBackgroundResource(R.mipmap.ic_switch_off);
        }


    }

    private void setupUserInfoView(){
        // Prefs is read again on every call, so calling this a second time, from onActivityResult,
        // shows whatever Prefs holds at that moment.
        User user = Prefs.getInstance().userPrefs.getUserInfo();

        if (user == null){
            return;
        }

        // String.valueOf gives setText text, so a numeric classHour is not taken by setText(int)
        // as a resource id.
        tv_keshi.setText(String.valueOf(user.classHour));
        tv_account_phone.setText(user.phoneNum);

        String showName = "";

        // A non-empty englishName wins. Otherwise name is appended to an empty string, for example
        // "" + "Lily" gives "Lily", and a null name gives the text null.
        if (StringUtils.isEmpty(user.englishName)){
            showName = showName + user.name;
        } else {
            showName = user.englishName;
        }

        tv_nick_name.setText(showName);
        tv_age.setText(user.educationLevel);

        String avatarUrl = Prefs.getInstance().userPrefs.getUserInfo().imageUrl;

        // Only a non-empty imageUrl is loaded; otherwise iv_avtar keeps what it already shows.
        if (!StringUtils.isEmpty(avatarUrl)){

            final String avtarUrl = "http://images.example/" +  avatarUrl;

            AppLog.d(TAG, "setupView avatarUrl:" + avtarUrl);
            // Universal Image Loader fetches and sets the image in the background, using the
            // app-wide common-avatar display options.
            ImageLoader.getInstance().displayImage(avtarUrl,iv_avtar, SpokenStarApplication.getInstance().mDisplayImageSettings.getOptions_common_avatar());


        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_clear_cache:

                break;

            case R.id.ll_user_name_info:
            // The name block and the avatar fall through to the same case.
            case R.id.iv_avtar:

                gotoEditUserInfoHorizontalActivity();

                break;

            case R.id.tv_back:

                // Sets MineHorizontalActivity_resultCode before finishing, so the launching
                // activity's onActivityResult can tell this screen was closed with the back
                // button.
                setResult(ActivityResult.MineHorizontalActivity_resultCode);
                finish();

                break;

            case R.id.tv_bind_wei_xin:

                bindWeixin();

                break;

            case R.id.tv_buy:

                gotoBuyCourseHerizontalActivity();

                break;

            case R.id.tv_coure_record:

                gotoLessonRecordHerizontalActivity();

                break;

            case R.id.tv_logout:

                // Logout runs only if the confirm button in this dialog is pressed.
                showLogoutDialog();

                break;


            case R.id.tv_yi_jian:

                gotoHelpActivity();

                break;

            default:
                break;
        }
    }


    private void gotoHelpActivity(){

        startActivity(new Intent(this, HelpActivity.class));

    }

    /**
     * One tap toggles the binding. If the stored flag says the account is bound, it asks to
     * unbind; otherwise it starts a Weixin login to get a code for binding.
     */
    private void bindWeixin(){
        AppLog.d(TAG, "bindWeixin");

        boolean isBindWeixin = Prefs.getInstance().userPrefs.isBindWeixin();

        AppLog.d(TAG, "bindWeixin isBindWeixin:" + isBindWeixin);

        if(isBindWeixin){

            showUnBindWeiXinDialog();

        } else {

            WxCommon.LoginEntity loginEntity = new WxCommon.LoginEntity();
            loginEntity.appId = "YOUR_WX_APP_ID";

            // On success wxLogin returns a code, and that code is what MineControl sends to the
            // bind endpoint.
            WxHelper.getInstance().wxLogin(MineHorizontalActivity.this,loginEntity, new WxCommon.ILoginCallBack(){

                @Override
                public void onLoginFailed(int errorCode, String errorMsg) {

                    // A failed or cancelled login only logs, so the switch stays off.
                    AppLog.d(TAG, "WxHelper onLoginFailed errorCode:" + errorCode + " errorMsg:" + errorMsg);

                }

                @Override
                public void onLoginSuccess(String code) {

                    AppLog.d(TAG, "WxHelper onLoginSuccess");

                    mMineControl.bindWeixin(code);

                }

                @Override
                public void onLoginCancel() {

                    AppLog.d(TAG, "WxHelper onLoginCancel");

                }
            });

        }

    }

    private void gotoBuyCourseHerizontalActivity(){
        AppLog.d(TAG, "gotoBuyCourseHerizontalActivity");

        startActivity(new Intent(this, BuyCourseHerizontalActivity.class));
    }

    private void gotoLessonRecordHerizontalActivity(){

        startActivity(new Intent(this, LessonRecordHerizontalActivity.class));
    }

    private void gotoEditUserInfoHorizontalActivity(){

        Intent intent = new Intent(MineHorizontalActivity.this,EditUserInfoHorizontalActivity.class);

        // The request code is checked in onActivityResult together with the edit screen's result
        // code.
        startActivityForResult(intent, ActivityResult.MineHorizontalActivity_requestCode);
    }

    /**
     * Records a click_logout event, then sends the logout request with no listener, so nothing
     * here reacts to its result. Local user info, login info and the access token are cleared
     * right after the request starts, and the app is marked logged out. Only then is
     * MainHorizontalActivity started and this screen finished, so the main screen reads an already
     * logged-out state from Prefs.
     */
    private void logout() {
        SpokenStarApplication.getInstance().onEvent("click_logout");

        new RequestTask<String>(new MineLogoutParams(), null).request();

        Prefs.getInstance().userPrefs.clearUserInfo();
        Prefs.getInstance().userPrefs.clearLoginInfo();
        Prefs.getInstance().userPrefs.setAccessToken("");
        Prefs.getInstance().setLogined(false);
        startActivity(new Intent(this, MainHorizontalActivity.class));
        finish();
    }

    private void showLogoutDialog() {
        AppLog.d(TAG, "showLogoutDialog");


        // DialogType.TWO gives two buttons, labelled by btnText in order.
        CommonHerizontalDialog  dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);
        dialog.isTitleShow(true)
                    .widthScale(0.45f).title("退出登录").content("请确定是否退出?")
                    .btnText("退出", "再等等")
                    .btnTextColor(getResources().getColor(R.color.no_select_gray), getResources().getColor(R.color.white))
                    .showAnim(new SlideTopEnter())
                .show();

        // Touching outside does not close the dialog, so the user has to choose a button.
        dialog.setCanceledOnTouchOutside(false);

        // Only the first button, labelled 退出, has an action; the second gets null and so has no
        // handler here.
        dialog.setOnBtnClickL(()-> logout(), null);

    }

    private void showUnBindWeiXinDialog(){

        AppLog.d(TAG, "showUnBindWeiXinDialog");

        CommonHerizontalDialog  dialog = new CommonHerizontalDialog(this, CommonHerizontalDialog.DialogType.TWO);

        dialog.isTitleShow(true).isCloseShow(true).widthScale(0.45f)
                .title("解除绑定")
                .content("这可能会导致信息不同步，确定要解除与微信的绑定吗？")
                .btnText("确定", "取消")
                .btnTextColor(getResources().getColor(R.color.no_select_gray), getResources().getColor(R.color.white))
                .showAnim(new SlideTopEnter())
                .show();

        // As with logout, touching outside does not close the dialog; this one also shows a close
        // icon.
        dialog.setCanceledOnTouchOutside(false);

        // Confirming only sends the unbind request; the switch changes later in
        // unbindWeixinSuccess, and only if the server reports success.
        dialog.setOnBtnClickL(()-> mMineControl.unbindWeixin(), null);
    }

    @Override
    public void bindWeixinSuccess() {

        AppLog.d(TAG, "bindWeixinSuccess");
        // The flag is stored first, so the next tap's isBindWeixin check in bindWeixin takes the
        // unbind path.
        Prefs.getInstance().userPrefs.setBindWeixin(true);
        tv_bind_wei_xin.setBackgroundResource(R.mipmap.ic_switch_on);

    }

    @Override
    public void unbindWeixinSuccess() {
        AppLog.d(TAG, "unbindWeixinSuccess");

        // Clearing the flag makes the next tap start a Weixin login instead of asking to unbind.
        Prefs.getInstance().userPrefs.setBindWeixin(false);
        tv_bind_wei_xin.setBackgroundResource(R.mipmap.ic_switch_off);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so only a return from the edit screen with
        // EditUserInfoHorizontalActivity_resultCode fills the profile fields again; any other
        // result leaves them as they are.
        if (requestCode == ActivityResult.MineHorizontalActivity_requestCode && resultCode == ActivityResult.EditUserInfoHorizontalActivity_resultCode) {

            setupUserInfoView();

        }
    }




}

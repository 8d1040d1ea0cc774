/*
 * Presenter for the main course screen: each public method builds a JSON body from a small inner
 * class, posts it through MainService and forwards the result to the attached MainCourseView.
 * Besides the view, it writes the shared CommonConstant login flag and user setting, so other code
 * reading those globals sees what the last response set. Errors are only logged, so the view gets
 * no callback on failure.
 */
package com.ixvimex.module_main.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonbridge.bean.UserSetting;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.Prefs;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.MainCourseBean;
import com.ixvimex.module_main.net.MainService;
import com.ixvimex.module_main.view.MainCourseView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainCoursePresenter extends AbsPresenter<MainCourseView> {

    private Context context;

    public MainCoursePresenter(Context context, MainCourseView mvpView) {
        this.context = context;
        // The view must be attached here, before any request starts, because every success
        // callback below reads mvpView.
        attachView(mvpView);
    }

    /**
     * 课程列表
     *
     * @param type
     */
    public void getCourses(String type) {
        // Serializes to {"type":...} with the given string, e.g. CourseInfo("2") becomes
        // {"type":"2"}.
        CourseInfo info = new CourseInfo(type);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getCourseList(body),
                new NetSubscriber<AbsData<List<MainCourseBean>>>() {
                    @Override
                    public void onMyNext(AbsData<List<MainCourseBean>> absData) {
                        // 12、9、8 为未登录状态
                        if (absData.getStatus() == 12
                                || absData.getStatus() == 9 || absData.getStatus() == 8) {
                            // The global flag is cleared before the view is told, so onNotLogin
                            // already sees isLogin as false.
                            CommonConstant.isLogin = false;
                            mvpView.onNotLogin();
                        } else {
                            mvpView.onGetCourseList(absData.getData());
                            // Set after the view callback, so code inside onGetCourseList still
                            // reads the flag's previous value.
                            CommonConstant.isLogin = true;
                        }
                    }

                    @Override
                    public void onMyError(Throwable throwable) {
                        Log.d("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {

                    }
                });

    }


    /**
     * Banner列表
     *
     * @param positionType
     */
    public void getBannars(int positionType) {
        // The int is boxed into an Integer field, e.g. 3 becomes {"positionType":3}; the response
        // list goes to the view unchecked, even when null.
        BannarInfo info = new BannarInfo(positionType);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getBannerList(body), new NetSubscriber<AbsData<List<BannerBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BannerBean>> absData) {
                mvpView.onGetBannarList(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 选择导航列表
     */
    public void changeModule(String courseModuleId) {
        ModuleInfo info = new ModuleInfo(courseModuleId);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        // Only a request error is noticed, and just in the log; a successful response is ignored.
        addSubscription(MainService.getService().changeModule(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyError() {
                Log.d("tagdd", "onMyError");
            }
        });
    }

    public void getUserSetting() {
        Info info = new Info();
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getUserSettingMain(body), new NetSubscriber<AbsData<UserSetting>>() {
            @Override
            public void onMyNext(AbsData<UserSetting> setting) {
                // The global setting and the stored preference are updated before the view
                // callback, so the view can read CommonConstant.userSetting and see the new value.
                CommonConstant.userSetting = setting.getData();
                Prefs.getInstance().setUserSetting(CommonConstant.userSetting);
                mvpView.onUserSetting(setting.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    public class CourseInfo {
        String type;

        public CourseInfo(String type) {
            this.type = type;
        }
    }

    public class BannarInfo {
        private Integer positionType;

        public BannarInfo(Integer positionType) {
            this.positionType = positionType;
        }
    }

    public class ModuleInfo {
        String courseModuleId;

        public ModuleInfo(String courseModuleId) {
            this.courseModuleId = courseModuleId;
        }
    }

    /**
     * Has no fields, so Gson serializes it as {}, an empty JSON object body.
     */
    public class Info {
    }
}

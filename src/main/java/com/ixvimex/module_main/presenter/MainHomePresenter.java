/*
 * Presenter for the home screen: it requests course meals, a new-message hint, two banner lists,
 * AI shows, a popup and a free trial course, and reports each result to MainHomeView. Requests
 * send JSON built either from a tiny inner class or from a plain string, post through MainService
 * via the inherited addSubscription, and the success callbacks carry the results. Failures are
 * logged or printed, except in getFreeCourse, whose error callback is empty. The AI-show response
 * is decoded by hand with fastjson before it reaches the view.
 */
package com.ixvimex.module_main.presenter;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.module_main.bean.BannerBean;
import com.ixvimex.module_main.bean.MainAlertBean;
import com.ixvimex.module_main.bean.MainCoursesBean;
import com.ixvimex.module_main.bean.MainNewMessageBean;
import com.ixvimex.module_main.bean.MainShowBean;
import com.ixvimex.module_main.net.MainService;
import com.ixvimex.module_main.view.MainHomeView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MainHomePresenter extends AbsPresenter<MainHomeView> {

    private Context context;

    public MainHomePresenter(Context context, MainHomeView mvpView) {
        this.context = context;
        // The view must be attached here; every success callback below calls mvpView.
        attachView(mvpView);
    }

    /**
     * 课程列表
     */
    public void getCourses() {
        // The body is Gson's encoding of a plain Java string, a JSON string literal rather than an
        // object like the inner classes produce.
        String infoJson = new Gson().toJson("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getCourseMealsList(body),
                new NetSubscriber<AbsData<List<MainCoursesBean>>>() {
                    @Override
                    public void onMyNext(AbsData<List<MainCoursesBean>> absData) {
                        // The list goes to the view without a null check.
                        mvpView.onGetCourseMealsList(absData.getData());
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
     * 新消息提示
     */
    public void getMessageHint() {
        String infoJson = new Gson().toJson("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getMessageHint(body),
                new NetSubscriber<AbsData<MainNewMessageBean>>() {
                    @Override
                    public void onMyNext(AbsData<MainNewMessageBean> absData) {
                        // A null response or null data skips the view, so onRequestNewMessage only
                        // ever gets a non-null bean.
                        if (absData != null && absData.getData() != null) {
                            mvpView.onRequestNewMessage(absData.getData());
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

    public class CourseInfo {
        Integer courseType;

        public CourseInfo(Integer courseType) {
            this.courseType = courseType;
        }
    }

    /**
     * 首页标题上面Banner列表
     */
    public void getHomeTopBanners() {
        // BannarInfo(1) serializes to {"positionType":1}; getParentClassBanners sends the same
        // request with 6 and routes its list to a different view callback. Both failure paths
        // print the stack trace instead of logging a tag.
        BannarInfo info = new BannarInfo(1);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getBannerList(body), new NetSubscriber<AbsData<List<BannerBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BannerBean>> absData) {
                mvpView.onGetHomeTopBannerList(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 家长课堂Banner列表
     */
    public void getParentClassBanners() {
        BannarInfo info = new BannarInfo(6);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getBannerList(body), new NetSubscriber<AbsData<List<BannerBean>>>() {
            @Override
            public void onMyNext(AbsData<List<BannerBean>> absData) {
                mvpView.onGetParentClassBannerList(absData.getData());
            }

            @Override
            public void onMyError(Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onEnd() {

            }
        });
    }


    /**
     * AI表演列表
     */
    public void getAiShows() {
        // ShowInfo(0) is sent as {"type":0}.
        ShowInfo info = new ShowInfo(0);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getShows(body),
                new NetSubscriber<AbsData<JSONObject>>() {

                    @Override
                    public void onMyNext(AbsData<JSONObject> absData) {
                        // The data is a fastjson JSONObject whose "data" array is converted
                        // element by element into MainShowBean objects; for example, a two-element
                        // array yields a two-item list for onGetAiShowList.
                        JSONObject jsonObject = absData.getData();
                        List<MainShowBean> lists = jsonObject.getJSONArray("data").toJavaList(MainShowBean.class);
                        mvpView.onGetAiShowList(lists);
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


    public class ShowInfo {
        int type;

        public ShowInfo(int type) {
            this.type = type;
        }
    }

    /**
     * 主页弹框
     */
    public void getALert() {
        // Same string body as getCourses; the popup bean goes to onGetMainALert unchecked, even
        // when null.
        String infoJson = new Gson().toJson("");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getMainAlert(body), new NetSubscriber<AbsData<MainAlertBean>>() {
            @Override
            public void onMyNext(AbsData<MainAlertBean> absData) {
                mvpView.onGetMainALert(absData.getData());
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

    public class BannarInfo {
        private Integer positionType;

        public BannarInfo(Integer positionType) {
            this.positionType = positionType;
        }
    }

    /**
     * 获取体验课
     */
    public void getFreeCourse(String courseMealId) {
        // Serializes to {"courseMealId":...}, e.g. ExchangerInfo("15") gives
        // {"courseMealId":"15"}.
        ExchangerInfo info = new ExchangerInfo(courseMealId);
        String infoJson = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoJson);
        addSubscription(MainService.getService().getFreeCourse(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {
                // Only a status equal to HttpStatus.RESULT_OK counts as success and calls
                // onGetFreeCOurseSuccess; any other status shows the server's message as a toast,
                // and the view gets no failure callback.
                if (absDataOnlyPost.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.onGetFreeCOurseSuccess();
                } else {
                    ToastUtils.show(absDataOnlyPost.getMsg());
                }
            }

            @Override
            public void onEnd() {

            }

            // A transport error produces no log, no toast and no view call.
            @Override
            public void onMyError() {

            }
        });
    }

    /**
     * Package-private, unlike the other body classes; Gson still reads its private field by
     * reflection.
     */
    class ExchangerInfo {
        private String courseMealId;

        public ExchangerInfo(String courseMealId) {
            this.courseMealId = courseMealId;
        }
    }
}

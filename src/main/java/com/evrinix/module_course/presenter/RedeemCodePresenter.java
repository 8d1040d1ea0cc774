/*
 * Redeems course exchange codes for the current user and reports the result to the attached
 * RedeemCodeView. queryExchangeCodeCourseMeals is the first step: it asks which course meals a
 * code offers. It then either lets the view show a choice or, when the reply has no data key,
 * redeems the code at once through exchangeClass. exchangeClass sends the code, the chosen meal id
 * and the user id, and signals success or failure to the view, with the failure toast optional.
 * Both requests read the user id from ComponentServiceFactory at the moment the request is built.
 */
package com.evrinix.module_course.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_course.bean.RedeemCodeMeal;
import com.evrinix.module_course.bean.User;
import com.evrinix.module_course.net.CourseService;
import com.evrinix.module_course.view.RedeemCodeView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RedeemCodePresenter extends AbsPresenter<RedeemCodeView> {

    public RedeemCodePresenter(RedeemCodeView mView) {
        attachView(mView);
    }

    /**
     * 兑换课程
     *
     * @param exchangeCode
     */
    public void exchangeClass(String exchangeCode, String courseMealId, boolean showToast) {
        // The user id is sent as stdId beside the code and meal id. A direct redemption therefore
        // sends a body such as {"exchangeCode":"AB12","courseMealId":"","stdId":"u1"}.
        Info info = new Info(exchangeCode, courseMealId, ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId());
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().exchangeCode(rb), new NetSubscriber<AbsData<User>>() {
            @Override
            public void onMyNext(AbsData<User> data) {
                Log.d("tagdd", "userinfo: " + data.getStatus());
                if (data.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.exchangeClassSuccess(data);
                } else {
                    // showToast only controls the toast. exchangeClassFail is called either way,
                    // so the view learns of every failure, whether it comes from the server status
                    // or from a request error.
                    if (showToast) {
                        ToastUtils.show(data.getMsg());
                    }
                    mvpView.exchangeClassFail(data.getMsg());
                }
            }

            @Override
            public void onMyError(Throwable e) {
                if (showToast) {
                    ToastUtils.show("兑换失败");
                }
                mvpView.exchangeClassFail("兑换失败");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void queryExchangeCodeCourseMeals(String exchangeCode) {
        QueryInfo info = new QueryInfo(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserId(), exchangeCode);
        String s = new Gson().toJson(info);
        RequestBody rb = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), s);
        addSubscription(CourseService.getService().queryExchangeCodeCourseMeals(rb), new NetSubscriber<JSONObject>() {
            @Override
            public void onMyNext(JSONObject object) {
                // Fastjson's getIntValue yields 0 when status is missing, so such a reply goes to
                // the error branch.
                int status = object.getIntValue("status");
                if (status == 1) {
                    // A status of 1 has three outcomes. A data array is handed to the view as
                    // RedeemCodeMeal objects, and a data key holding null counts as a failed
                    // redemption. A missing key falls through to the direct redemption, which
                    // passes an empty meal id and suppresses the toast.
                    boolean containsKey = object.containsKey("data");
                    if (containsKey) {
                        if (object.getJSONArray("data") != null) {
                            List<RedeemCodeMeal> redeemCodeMeals = object.getJSONArray("data").toJavaList(RedeemCodeMeal.class);
                            mvpView.showSelectMeals(redeemCodeMeals);
                        } else {
                            mvpView.exchangeClassFail("兑换失败");
                        }
                    } else {
                        // no meal choice offered: redeem the code directly
                        exchangeClass(exchangeCode, "", false);
                    }
                } else {
                    ToastUtils.show(object.getString("msg"));
                    // On any status other than 1, and on a request error, the view is told only
                    // onEnd, not exchangeClassFail.
                    mvpView.onEnd();
                }
            }

            @Override
            public void onMyError(Throwable e) {
                mvpView.onEnd();
            }

            @Override
            public void onEnd() {

            }
        });
    }

    @SuppressWarnings("unused")
    public class Info {
        String exchangeCode;
        String courseMealId;
        String stdId;

        public Info(String exchangeCode, String courseMealId, String stdId) {
            this.exchangeCode = exchangeCode;
            this.courseMealId = courseMealId;
            this.stdId = stdId;
        }
    }

    @SuppressWarnings("unused")
    public class QueryInfo {
        String stdId;
        String exchangeCode;

        public QueryInfo(String stdId, String exchangeCode) {
            this.stdId = stdId;
            this.exchangeCode = exchangeCode;
        }
    }
}

/*
 * Drives the fifth-day review screen, loading progress and then opening the review video, the
 * summary test, the learner's works or the study report. getProgressData has to deliver a bean
 * first; it stamps that bean with the id and the "comprehensive_review" transition type before
 * passing it to the view. Every goto method returns at once while the bean is null or its gating
 * flag is not exactly 1. The review path posts endReview and navigates only from its success
 * callback, while the other paths open screens directly. The global isCartoonTransVisable switch
 * routes review and practice through a transition screen; the works screen has no such option.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.arouter.CommonRouterHelper;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.statis.StatisticCode;
import com.evrinix.module_write.readwrite.activity.WriteReadAllShowActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteDay5View;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteDay5Presenter extends AbsPresenter<WriteDay5View> {

    private Context context;
    /**
     * Set only by a getProgressData response with non-null data; an empty or failed response
     * leaves the earlier value, null at first.
     */
    WriteProgressBean mProgressBean;


    /**
     * The context kept here starts every Activity; attaching the view lets callbacks reach
     * mvpView.
     */
    public WriteDay5Presenter(Context context, WriteDay5View mvpView) {
        this.context = context;
        attachView(mvpView);
    }

    public void getProgressData(final String readWriteId) {
        // For id "42" Gson sends {"readWriteId":"42"}; with a null id the key is dropped and the
        // body is {}.
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getWriteProgressData(body), new NetSubscriber<AbsData<WriteProgressBean>>() {
            @Override
            public void onMyNext(AbsData<WriteProgressBean> writeProgressBeanAbsData) {
                // Nothing reaches the view when the envelope or its data is null.
                if (writeProgressBeanAbsData == null || writeProgressBeanAbsData.getData() == null) {
                    return;
                }
                mProgressBean = writeProgressBeanAbsData.getData();
                // Stamping the shared bean means the review, practice and works screens all
                // receive the id and "comprehensive_review" type.
                mProgressBean.setId(readWriteId);
                mProgressBean.setTransitionType("comprehensive_review");
                mvpView.onSuccessGetProgressData(writeProgressBeanAbsData.getData());
            }

            // Errors produce no view callback and keep the old bean.
            @Override
            public void onMyError(Throwable t) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void gotoReview(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        // Requires getReviewVideo() to be exactly 1.
        if (mProgressBean.getReviewVideo() != 1) {
            return;
        }


        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The endReview post comes first; only its success callback opens a screen, so a failed
        // post opens nothing.
        addSubscription(WriteService.getService().endReview(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {


            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {
                // With the switch on, the transition screen gets TRANSTION_REVIEW and the bean;
                // otherwise the horizontal player gets the review URL under "WriteVideoPlayUrl"
                // and the bean under "DATA".
                if (CommonConstant.isCartoonTransVisable) {
                    context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_REVIEW)
                            .putExtra(WriteTransitionUtil.DATA, mProgressBean));
                } else {
                    context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class)
                        .putExtra("WriteVideoPlayUrl", mProgressBean.getReviewUrl())
                        .putExtra("DATA", mProgressBean));
                }
            }

            @Override
            public void onMyError() {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void gotoPractice(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        // Gated on getSummaryTest() being 1; the transition screen receives TRANSTION_PRACTICE,
        // otherwise the exam screen receives the bean as its progress data.
        if (mProgressBean.getSummaryTest() != 1) {
            return;
        }

        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_PRACTICE)
                    .putExtra(WriteTransitionUtil.DATA, mProgressBean));
        } else {
            context.startActivity(new Intent(context, WriteReadPostExamActivity.class)
                    .putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
        }
    }

    public void gotoMyShow(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        // Uses the same getSummaryTest() flag as gotoPractice, so both open under the same
        // condition; the works screen opens with no transition and the bean under READ_WRITE_ID.
        if (mProgressBean.getSummaryTest() != 1) {
            return;
        }

        //我的作品
        context.startActivity(new Intent(context, WriteReadAllShowActivity.class)
                .putExtra(WriteReadAllShowActivity.READ_WRITE_ID, mProgressBean));
    }

    public void gotoReport(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.getStudyReport() != 1) {
            return;
        }

        // The day-5 share statistic is logged before routing, and both ids are passed as strings
        // through String.valueOf.
        new WriteStatisticUtil().statis(StatisticCode.SHARE_READ_WRITE_STUDY_REPORT_DAY_5, "");

        //跳转报告
        CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.getReadWriteId()),
                String.valueOf(mProgressBean.getCourseModuleId()));
    }

    /**
     * Single-field payload; the field name is the JSON key readWriteId.
     */
    public class Info {
        String readWriteId;

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }
}

/*
 * Drives a fourth-day course screen by loading the learner's progress and then opening the video,
 * game, practice or report screen that the progress allows. getProgressData must succeed first: it
 * stores the returned bean, stamps it with the id and the "course_ext" transition type, and hands
 * it to the view. Each goto method returns without action while that bean is null or while its own
 * flag is not exactly 1. The video path first posts to the server and navigates only from the
 * success callback, while game and practice open at once. The global isCartoonTransVisable switch
 * decides between a transition screen, given a type constant and the bean, or the target screen
 * itself.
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
import com.evrinix.module_write.readwrite.activity.WriteReadGameActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteDay4View;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteDay4Presenter extends AbsPresenter<WriteDay4View> {
    private Context context;

    /**
     * Null until a getProgressData response carries data; a later response replaces it, and an
     * empty or failed one leaves the previous bean in place.
     */
    WriteProgressBean mProgressBean;

    /**
     * Attaching here lets the network callbacks reach mvpView; the stored context starts every
     * screen this presenter opens.
     */
    public WriteDay4Presenter(Context context, WriteDay4View mvpView) {
        this.context = context;
        attachView(mvpView);
    }

    public void getProgressData(final String readWriteId) {
        // Gson writes the inner Info for id "42" as {"readWriteId":"42"}, skipping the synthetic
        // outer reference; a null id gives {} because Gson drops null fields by default.
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getWriteProgressData(body), new NetSubscriber<AbsData<WriteProgressBean>>() {
            @Override
            public void onMyNext(AbsData<WriteProgressBean> writeProgressBeanAbsData) {
                // A null envelope or null data returns with no view callback and no change to
                // mProgressBean.
                if (writeProgressBeanAbsData == null || writeProgressBeanAbsData.getData() == null) {
                    return;
                }
                mProgressBean = writeProgressBeanAbsData.getData();
                // The id and transition type are written onto the same object later put into
                // Intents, so every screen opened from here receives them.
                mProgressBean.setId(readWriteId);
                mProgressBean.setTransitionType("course_ext");
                mvpView.onSuccessGetProgressData(writeProgressBeanAbsData.getData());
            }

            // Failures are swallowed: the view gets no callback and the stored bean stays as it
            // was.
            @Override
            public void onMyError(Throwable t) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void gotoVideo(final String readWriteId) {
        // Before data arrives this is a no-op; the flag must equal 1, so 0 or any other value also
        // returns.
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.getVideoExt() != 1) {
            return;
        }
        Info info = new Info(readWriteId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The request goes out before navigation and the screen opens only in onMyNext, so a
        // failed request leaves the user on the current screen.
        addSubscription(WriteService.getService().gotoPracticeExp(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {
                // With the switch on, the transition screen gets TRANSTION_VIDEO and the bean;
                // otherwise the horizontal player gets the extended video URL under
                // "WriteVideoPlayUrl" and the bean under "DATA".
                if (CommonConstant.isCartoonTransVisable) {
                    context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_VIDEO)
                            .putExtra(WriteTransitionUtil.DATA, mProgressBean));
                } else {
                    context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class)
                            .putExtra("WriteVideoPlayUrl", mProgressBean.getExtendVideoUrl())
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

    public void gotoGame(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        // Unlike gotoVideo, no request is sent; the game or its transition opens at once when
        // getGameChallenge() returns 1.
        if (mProgressBean.getGameChallenge() != 1) {
            return;
        }

        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_GAME)
                    .putExtra(WriteTransitionUtil.DATA, mProgressBean));
        } else {
            // The whole bean travels under the READ_WRITE_ID key.
            context.startActivity(new Intent(context, WriteReadGameActivity.class)
                    .putExtra(WriteReadGameActivity.READ_WRITE_ID, mProgressBean));
        }
    }

    public void gotoPractice(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        // Gated on getComprehensivePractice() being 1; the transition screen gets
        // TRANSTION_PRACTICE, otherwise the exam screen gets the bean as its progress data.
        if (mProgressBean.getComprehensivePractice() != 1) {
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

    public void gotoReport(final String readWriteId) {
        if (mProgressBean == null) {
            return;
        }
        if (mProgressBean.getStudyReport() != 1) {
            return;
        }
        // The day-4 share statistic is logged before routing; both ids then go to the report
        // screen through String.valueOf, so a numeric 17 arrives as "17".
        new WriteStatisticUtil().statis(StatisticCode.SHARE_READ_WRITE_STUDY_REPORT_DAY_4, "");

        //跳转报告
        CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.getReadWriteId()),
                String.valueOf(mProgressBean.getCourseModuleId()));
    }

    /**
     * Request payload for both network calls; its one field name becomes the JSON key readWriteId.
     */
    public class Info {
        String readWriteId;

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }
}

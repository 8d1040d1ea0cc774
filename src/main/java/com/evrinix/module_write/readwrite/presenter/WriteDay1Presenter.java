/*
 * Loads one lesson day's progress and routes the learner to each step it enables. getProgressData
 * must succeed first: it stores the returned WriteProgressBean in mProgressBean, tags it and
 * passes it to the view. Every goto method then reads that stored bean and does nothing while it
 * is null. Each step opens only when its flag on the bean equals 1, and
 * CommonConstant.isCartoonTransVisable picks between the shared transition screen and the step's
 * own screen. gotoSong alone posts to the server before navigating, and gotoReport records a
 * statistic before handing off to the router.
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
import com.evrinix.module_write.readwrite.activity.WriteChantMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteClassRoomHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteEasyClassRoomHerizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteDay1View;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteDay1Presenter extends AbsPresenter<WriteDay1View> {

    private Context context;
    /**
     * Set by the caller through setEasy and read only by gotoClassroom, where it is checked before
     * the transition flag.
     */
    boolean isEasy = false;
    /**
     * Null until the first successful getProgressData; a later success replaces it, while a
     * response without a payload keeps the previous bean.
     */
    WriteProgressBean mProgressBean;
    public WriteDay1Presenter(Context context, WriteDay1View mHistoryView) {
        this.context = context;
        attachView(mHistoryView);
    }

    public boolean isEasy() {
        return isEasy;
    }

    public void setEasy(boolean easy) {
        isEasy = easy;
    }

    /**
     * Same one-field request body as in the other presenters: Info("42") is sent as
     * {"readWriteId":"42"}.
     */
    public class Info {

        String readWriteId;
        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }


    public void getProgressData(String readWriteId) {

        Info info = new Info(readWriteId);
        String string = new Gson().toJson(info);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().getWriteProgressData(body), new NetSubscriber<AbsData<WriteProgressBean>>() {

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onMyNext(AbsData<WriteProgressBean> data) {
                // Both the envelope and its payload are checked, so an empty response leaves
                // mProgressBean and the view untouched.
                if (data!=null&&data.getData()!=null) {
                    mProgressBean = data.getData();
                    // The transition type is stamped before the view sees the bean, so every
                    // transition screen later opened from it gets "spelling"; the id is replaced
                    // by the requested one, which gotoChant later sends as "lesson_info".
                    mProgressBean.setTransitionType("spelling");
                    mProgressBean.setId(readWriteId);
                    mvpView.onSuccessGetProgressData(data.getData());
                }

            }

            @Override
            public void onEnd() {

            }
        });
    }

    public void gotoSong(String readWriteId) {

        // Both checks come before the request, so a lesson whose getSpelling() returns 0 sends
        // nothing to the server.
        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getSpelling()!=1) {
            return;
        }

        Info info = new Info(readWriteId);
        String string = new Gson().toJson(info);
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        // The screen opens only from onMyNext after the post succeeds, and it reads mProgressBean
        // at that moment, so a getProgressData result that lands in between decides which bean is
        // passed.
        addSubscription(WriteService.getService().gotoWriteSong(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

                if (CommonConstant.isCartoonTransVisable) {
                    context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_SONG)
                            .putExtra(WriteTransitionUtil.DATA,mProgressBean));
                }else {
                    // The player takes the child-song URL under "WriteVideoPlayUrl" and the bean
                    // under "DATA".
                    context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class)
                            .putExtra("WriteVideoPlayUrl", mProgressBean.getChildSongUrl())
                            .putExtra("DATA", mProgressBean));

                }

            }

            @Override
            public void onEnd() {

            }
        });

    }

    public void gotoClassroom(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getTeacherClass()!=1) {
            return;
        }

        // Once getTeacherClass() is 1, easy mode is checked first and skips the transition flag
        // entirely, so with isEasy true the easy classroom opens whatever isCartoonTransVisable
        // holds.
        if (isEasy) {
            context.startActivity(new Intent(context, WriteEasyClassRoomHerizontalActivity.class)
                    .putExtra("lesson_info",mProgressBean)
            );
        }else {
            if (CommonConstant.isCartoonTransVisable) {
                context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                        .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_AICOURSE)
                        .putExtra(WriteTransitionUtil.DATA,mProgressBean)
                );
            }else {
                context.startActivity(new Intent(context, WriteClassRoomHorizontalActivity.class)
                        .putExtra("lesson_info",mProgressBean)
                );


            }

        }
    }

    public void gotoPractice(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getPassThroughPractice()!=1) {
            return;
        }

        // The transition screen gets TRANSTION_PRACTICE and the bean; the direct path passes the
        // bean under the exam screen's own key constant.
        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_PRACTICE)
                .putExtra(WriteTransitionUtil.DATA,mProgressBean)

        );}else {
            context.startActivity(new Intent(context, WriteReadPostExamActivity.class)
                    .putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
        }

    }

    public void gotoChant(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getRhythmTime()!=1) {
            return;
        }
        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_CHANT)
                    .putExtra(WriteTransitionUtil.DATA,mProgressBean));

        }else {
            // The direct chant screen gets only the id that getProgressData set, not the whole
            // bean.
            context.startActivity(new Intent(context, WriteChantMainActivity.class)
                    .putExtra("lesson_info", mProgressBean.getId()));
        }

    }

    public void gotoReport(String readWriteId) {
        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getStudyReport()!=1) {
            return;
        }

        // The day-one statistic code is recorded before the report is opened.
        new WriteStatisticUtil().statis(StatisticCode.SHARE_READ_WRITE_STUDY_REPORT_DAY_1, "");
        // The report is keyed by getReadWriteId and getCourseModuleId, not by the id replaced in
        // getProgressData; String.valueOf turns both into the strings the router takes.
        CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.getReadWriteId()),String.valueOf(mProgressBean.getCourseModuleId()));

    }

}

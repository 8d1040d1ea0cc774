/*
 * Loads one lesson day's progress and routes the learner to each step the returned bean enables
 * with a flag of 1. getProgressData stores the bean in mProgressBean, tags it "user_picture_book"
 * and hands it to the view. Every goto method reads that stored bean and returns while it is null.
 * CommonConstant.isCartoonTransVisable picks between the shared transition screen, given a
 * TRANSTION_ type and the bean, and the step's own screen. Only gotoPicVideo posts to the server
 * before navigating, and gotoReport records a statistic before calling the router. isEasy, set
 * from outside, only changes which classroom screen gotoClassroom opens.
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
import com.evrinix.module_write.readwrite.activity.WriteFreedomMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteReadPostExamActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteWordAct;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.net.WriteStatisticUtil;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteDay23View;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteDay23Presenter extends AbsPresenter<WriteDay23View> {

    private Context context;
    /**
     * Set by the caller through setEasy and read only in gotoClassroom.
     */
    boolean isEasy = false;
    /**
     * Replaced by every successful response, including one whose payload is null. A null payload
     * clears it and makes every goto method return early until data arrives again.
     */
    WriteProgressBean mProgressBean;

    public WriteDay23Presenter(Context context, WriteDay23View mHistoryView) {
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
     * Same one-field request body as elsewhere: Info("42") is sent as {"readWriteId":"42"}.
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
                if (data == null) {
                    return;
                }

                // The field is assigned before its null check, so an envelope with no payload
                // wipes a bean loaded earlier; only a null envelope leaves it alone.
                mProgressBean = data.getData();
                if (mProgressBean == null) {
                    return;
                }

                // The requested id replaces the server's, and the transition type is set before
                // the view is notified, so later screens see both.
                mProgressBean.setId(readWriteId);
                mProgressBean.setTransitionType("user_picture_book");
                mvpView.onSuccessGetProgressData(mProgressBean);


            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Takes no arguments and works only from the stored bean; it returns unless getCoreWord() is
     * exactly 1.
     */
    public void gotoWord() {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getCoreWord()!=1) {
            return;
        }

        if (CommonConstant.isCartoonTransVisable) {

            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_WORD)
                    .putExtra(WriteTransitionUtil.DATA,mProgressBean)

            );

        }else {

            // The word screen receives the full bean under its own READ_WRITE_DATA key.
            context.startActivity(new Intent(context, WriteWordAct.class)
                    .putExtra(WriteWordAct.READ_WRITE_DATA,mProgressBean));
        }


    }

    /**
     * Gated by getPictureBookClass(), and isEasy is checked before the transition flag, so in easy
     * mode the easy classroom opens with no transition screen.
     */
    public void gotoClassroom() {
        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getPictureBookClass()!=1) {
            return;
        }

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

    /**
     * The direct chant screen gets the stored bean's id, which getProgressData set to the id it
     * requested.
     */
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
            context.startActivity(new Intent(context, WriteChantMainActivity.class)
                    .putExtra("lesson_info", mProgressBean.getId()));
        }

    }

    /**
     * Both checks run before the post, so with getTodayPictureBook() returning 0 no request goes
     * out; the body is built from the argument, not from the stored bean's id.
     */
    public void gotoPicVideo(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getTodayPictureBook()!=1) {
            return;
        }

        Info info = new Info(readWriteId);

        String string = new Gson().toJson(info);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().gotoTodayPic(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyError() {

            }

            // Navigation waits for the post's success callback and reads mProgressBean at that
            // moment; unlike the classroom presenter's version, the view is not told to move on
            // afterwards.
            @Override
            public void onMyNext(AbsDataOnlyPost data) {

                if (CommonConstant.isCartoonTransVisable) {
                    context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_TODAY_BOOK)
                            .putExtra(WriteTransitionUtil.DATA,mProgressBean));
                }else {
                    // The player gets the picture-book URL under "WriteVideoPlayUrl" and the bean
                    // under "DATA".
                    context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class)
                            .putExtra("WriteVideoPlayUrl", mProgressBean.getPictureBookUrl())
                            .putExtra("DATA", mProgressBean));
                }


            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * Opens only when getPassThroughPractice() is 1; the exam screen receives the bean under its
     * own key constant.
     */
    public void gotoPractice(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getPassThroughPractice()!=1) {
            return;
        }

        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_PRACTICE)
                    .putExtra(WriteTransitionUtil.DATA,mProgressBean)

            );}else {
            context.startActivity(new Intent(context, WriteReadPostExamActivity.class)
                    .putExtra(WriteReadPostExamActivity.READ_WRITE_PROGRESS_DATA, mProgressBean));
        }


    }

    /**
     * Opens only when getFreedomFollowRead() is 1; WriteFreedomMainActivity gets just the bean's
     * id under "lesson_info", while the transition screen gets the whole bean with
     * TRANSTION_FOLLOW.
     */
    public void gotoFollow(String readWriteId) {

        if (mProgressBean == null) {
            return;
        }

        if (mProgressBean.getFreedomFollowRead()!=1) {
            return;
        }

        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_FOLLOW)
                    .putExtra(WriteTransitionUtil.DATA,mProgressBean)

            );}else {
            context.startActivity(new Intent(context, WriteFreedomMainActivity.class)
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

        // The DAY_2 statistic code is recorded before the router opens the report.
        new WriteStatisticUtil().statis(StatisticCode.SHARE_READ_WRITE_STUDY_REPORT_DAY_2, "");
        // The report is keyed by getReadWriteId and getCourseModuleId rather than by the id
        // replaced in getProgressData.
        CommonRouterHelper.startNewReportActivity(String.valueOf(mProgressBean.getReadWriteId()),String.valueOf(mProgressBean.getCourseModuleId()));

    }

}

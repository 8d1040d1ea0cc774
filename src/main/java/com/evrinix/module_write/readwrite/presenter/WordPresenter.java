/*
 * Runs the word exercise: it loads word exam items, counts elapsed seconds for the view, reports
 * the end of the exam and moves on to the picture-book video. The timer is a Handler loop started
 * by startTimer. timerRunnable increments time and reposts itself until the view is gone or the
 * Activity context is destroyed. gotoPicVideo first notifies the server through gotoTodayPic. Only
 * on success does it open either the transition screen or the video player, and then it calls the
 * view's onNext.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.bean.ExamBean;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WordView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WordPresenter extends AbsPresenter<WordView> {

    Context mContext;

    public WordPresenter(Context context, WordView iView) {
        this.mContext = context;
        attachView(iView);
    }

    /**
     * Created without a Looper argument, so it binds to the thread that builds the presenter. That
     * thread needs a Looper, and every tick runs on it.
     */
    Handler timeHandler = new Handler();
    /**
     * Counts ticks since startTimer. It is never reset here, so restarting the timer continues
     * from the old count.
     */
    int time = 0;

    /**
     * The delay between ticks in milliseconds, so time reads as roughly seconds: after three ticks
     * the view gets updateTime(3).
     */
    private int TIMESPACE = 1000;

    /**
     * Reposts itself every TIMESPACE ms while a view is attached; the ticks stop once the view
     * detaches or the Activity passed as mContext is destroyed.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mvpView == null || (mContext instanceof Activity && ((Activity) mContext).isDestroyed())) {
                return;
            }
            time++;
            mvpView.updateTime(time);
            timeHandler.postDelayed(this, TIMESPACE);
        }
    };

    /**
     * 联网获取考试数据
     */
    public void getExamData(String readWriteId) {
        // The body holds only readWriteId; unlike the chant presenters, no type field is sent.
        Info info = new Info(readWriteId);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().getWordExam(body),
                new NetSubscriber<AbsData<List<ExamBean>>>() {
                    @Override
                    public void onMyNext(AbsData<List<ExamBean>> dataEntity) {
                        mvpView.successGetData(dataEntity.getData());
                    }

                    @Override
                    public void onMyError(Throwable e) {
                        Log.d("tagdd", "onMyError");
                    }

                    @Override
                    public void onEnd() {

                    }
                });
    }


    /**
     * 读写完成
     *
     * @param readWriteId
     */
    public void endExam(String readWriteId, String totalTime, int offsetTime) {


        // offsetTime is stored as openMonth, and trueRate is always 100. So a call with ("7",
        // "120", 2) sends readWriteId "7", totalTime "120", openMonth 2 and trueRate 100.
        EndInfo info = new EndInfo(readWriteId, totalTime, offsetTime);
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        // The reply is ignored; nothing reaches the view, whatever the outcome.
        addSubscription(WriteService.getService().endWord(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost dataEntity) {

                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError() {

                    }
                });

    }

    /**
     * Schedules only the first tick, one interval from now. Each call starts another
     * self-reposting chain, so calling it twice makes time advance twice per interval.
     */
    public void startTimer() {
        timeHandler.postDelayed(timerRunnable, TIMESPACE);
    }

    public void gotoPicVideo(WriteProgressBean data) {
        // Uses the record's id as readWriteId; the record itself is carried into whichever screen
        // starts next.
        Info info = new Info(data.getId());
        String json = new Gson().toJson(info);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        addSubscription(WriteService.getService().gotoTodayPic(body),
                new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
                    @Override
                    public void onMyNext(AbsDataOnlyPost dataEntity) {
                        try {
                            Intent intent;

                            // A global flag picks the screen. When it is set, the transition
                            // activity receives type TRANSTION_TODAY_BOOK and the record;
                            // otherwise the player gets the picture-book URL and the record
                            // directly.
                            if (CommonConstant.isCartoonTransVisable) {
                                intent = new Intent(mContext, WriteVideoTransitionHerizontalActivity.class)
                                        .putExtra(WriteTransitionUtil.TYPE, WriteTransitionUtil.TRANSTION_TODAY_BOOK)
                                        .putExtra(WriteTransitionUtil.DATA, data);
                            } else {

                                intent = new Intent(mContext, WriteVideoPlayHorizontalActivity.class).putExtra("WriteVideoPlayUrl", data.getPictureBookUrl())
                                        .putExtra("DATA", data);
                            }

                            // Any exception while building or starting the intent is caught and
                            // dropped, and onNext still runs below.
                            ActivityCompat.startActivity(mContext, intent, null);
                        } catch (Exception e) {

                        }

                        mvpView.onNext();
                    }

                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onMyError() {

                    }
                });

    }


    public class Info {

        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }

        String readWriteId;
    }

    public class EndInfo {

        private String readWriteId;
        private String totalTime;
        /**
         * These are boxed Integers, filled in the constructor, so Gson writes all four keys with
         * numeric values.
         */
        private Integer trueRate;
        private Integer openMonth;

        public EndInfo(String readWriteId, String totalTime, int openMonth) {
            this.readWriteId = readWriteId;
            this.totalTime = totalTime;
            this.openMonth = openMonth;
            trueRate = 100;
        }
    }

}

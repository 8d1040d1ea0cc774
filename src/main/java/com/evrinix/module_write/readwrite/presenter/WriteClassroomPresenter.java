/*
 * Drives a lesson screen by posting small JSON requests through WriteService and opening the next
 * screen when a post succeeds. Each body is an inner class turned into JSON by Gson, wrapped in an
 * OkHttp RequestBody and passed to addSubscription, whose subscriber's onMyNext runs on success.
 * requestLessonDetail passes the returned WriteLessonDetail to the attached view through
 * requestLessonDetailSuccess. sendExitClass and endClass send the same five result values to two
 * different endpoints. The navigation methods start activities from the stored context. They
 * choose between the shared transition screen and a direct screen by
 * CommonConstant.isCartoonTransVisable.
 */
package com.evrinix.module_write.readwrite.presenter;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.evrinix.module_write.readwrite.activity.WriteChantMainActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoPlayHorizontalActivity;
import com.evrinix.module_write.readwrite.activity.WriteVideoTransitionHerizontalActivity;
import com.evrinix.module_write.readwrite.bean.WriteLessonDetail;
import com.evrinix.module_write.readwrite.bean.WriteProgressBean;
import com.evrinix.module_write.readwrite.net.WriteService;
import com.evrinix.module_write.readwrite.util.WriteTransitionUtil;
import com.evrinix.module_write.readwrite.view.WriteClassroomView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WriteClassroomPresenter extends AbsPresenter<WriteClassroomView> {

    /**
     * Builds and starts every Intent in this presenter, both from the success callbacks and from
     * gotoChant.
     */
    private Context context;
    /**
     * Becomes true when sendExitClass is called and is never reset in this class; package-private,
     * so other code in the package can read it.
     */
    boolean isEnd = false;

    /**
     * Attaches the view right away; the success callbacks below report to it through mvpView.
     */
    public WriteClassroomPresenter(Context context, WriteClassroomView mHistoryView) {
        this.context = context;
        attachView(mHistoryView);
    }

    /**
     * One-field request body: with Gson, new Info("42") is sent as {"readWriteId":"42"}, and a
     * null id is left out, giving {}.
     */
    public class Info {

        String readWriteId;
        public Info(String readWriteId) {
            this.readWriteId = readWriteId;
        }
    }
    /**
     * Body for the leave and end requests; Gson writes the five private fields under their own
     * names, so renaming a field changes the JSON key the server receives, and every value goes
     * out as a string.
     */
    public class ExitClassInfo {

        private String readWriteId;
        private String trueTotal;
        private String falseTotal;
        private String openMonth;
        private String totalTime;

        public ExitClassInfo(String readWriteId,String trueTotal,String falseTotal,String openMonth,String totalTime) {
            this.readWriteId = readWriteId;
            this.trueTotal = trueTotal;
            this.falseTotal = falseTotal;
            this.openMonth = openMonth;
            this.totalTime = totalTime;
        }
    }
    /**
     * Posts the id to startClass; only the success path reaches the view, with the payload
     * unwrapped from the AbsData envelope.
     */
    public void requestLessonDetail(String readWriteId) {

        Info info = new Info(readWriteId);

        String string = new Gson().toJson(info);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().startClass(body), new NetSubscriber<AbsData<WriteLessonDetail>>() {

            @Override
            public void onMyError(Throwable e) {

            }

            @Override
            public void onMyNext(AbsData<WriteLessonDetail> data) {
                mvpView.requestLessonDetailSuccess(data.getData());
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * The flag is set before the request is built, so it is already true even if the post to
     * exitClass later fails.
     */
    public void sendExitClass(String readWriteId,String trueTotal,String falseTotal,String openMonth,String totalTime) {
        isEnd = true;
        ExitClassInfo info = new ExitClassInfo(readWriteId,trueTotal,falseTotal,openMonth,totalTime);

        String string = new Gson().toJson(info);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().exitClass(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

                data.getStatus();

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * No step flag on the bean is checked here, unlike gotoChant: the post to gotoTodayPic uses
     * data.getId(), and the next screen opens only from the success callback.
     */
    public void gotoPicVideo(WriteProgressBean data) {
        Info info = new Info(data.getId());

        String string = new Gson().toJson(info);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().gotoTodayPic(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data1) {


                // With the transition flag on, the transition screen gets the whole bean and
                // TRANSTION_TODAY_BOOK; otherwise the player gets the picture-book URL under
                // "WriteVideoPlayUrl" and the bean under "DATA", and it must read these exact
                // keys.
                if (CommonConstant.isCartoonTransVisable) {
                    context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                            .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_TODAY_BOOK)
                            .putExtra(WriteTransitionUtil.DATA,data));
                }else {
                    context.startActivity(new Intent(context, WriteVideoPlayHorizontalActivity.class)
                            .putExtra("WriteVideoPlayUrl", data.getPictureBookUrl())
                            .putExtra("DATA", data));
                }
                // The view is told to move on only after the launch, and only on the success path.
                mvpView.onNext();


            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Works on the bean passed in rather than on stored state; a null bean or any getRhythmTime()
     * value other than 1, for example 0, returns without opening a screen.
     */
    public void gotoChant(WriteProgressBean bean) {

        if (bean == null) {
            return;
        }

        if (bean.getRhythmTime()!=1) {
            return;
        }
        if (CommonConstant.isCartoonTransVisable) {
            context.startActivity(new Intent(context, WriteVideoTransitionHerizontalActivity.class)
                    .putExtra(WriteTransitionUtil.TYPE,WriteTransitionUtil.TRANSTION_CHANT)
                    .putExtra(WriteTransitionUtil.DATA,bean));

        }else {
            // The direct chant screen receives only the bean's id under "lesson_info", not the
            // bean itself.
            context.startActivity(new Intent(context, WriteChantMainActivity.class)
                    .putExtra("lesson_info", bean.getId()));
        }
    }

    /**
     * Same body as sendExitClass but posted to endClass, and isEnd is left unchanged.
     */
    public void endClass(String readWriteId,String trueTotal,String falseTotal,String openMonth,String totalTime) {

        ExitClassInfo info = new ExitClassInfo(readWriteId,trueTotal,falseTotal,openMonth,totalTime);

        String string = new Gson().toJson(info);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8;"),
                string);
        addSubscription(WriteService.getService().endClass(body), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {

            @Override
            public void onMyError() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost data) {

                data.getStatus();

            }

            @Override
            public void onEnd() {

            }
        });
    }
}

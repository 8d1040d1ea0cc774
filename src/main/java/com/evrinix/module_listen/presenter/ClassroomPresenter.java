/*
 * Turns each classroom event into a JSON POST. Each method copies its arguments into a small
 * holder object, Gson writes that object's fields under their own names, and the body goes to a
 * ListenService call registered with addSubscription. Entering the classroom, finishing, awarding
 * points and leaving all ignore the reply and only log failures. Only requestLessonDetail passes
 * data back, through the attached ClassroomView.
 */
package com.evrinix.module_listen.presenter;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.HttpStatus;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.evrinix.module_listen.bean.ListenLessonDetail;
import com.evrinix.module_listen.net.ListenService;
import com.evrinix.module_listen.view.ClassroomView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ClassroomPresenter extends AbsPresenter<ClassroomView> {

    private Context context;

    /**
     * attachView runs here so that mvpView is set before any request method can fire the
     * lesson-detail callback.
     */
    public ClassroomPresenter(Context context, ClassroomView classroomView) {
        this.context = context;
        attachView(classroomView);
    }

    /**
     * Body for enterClassroom, serialized as {"lessonId": ...}. A null id drops the key, because
     * Gson skips null fields by default.
     */
    class Info {
        String lessonId;

        public Info(String lessonId) {
            this.lessonId = lessonId;
        }
    }

    /**
     * 修改状态
     */
    public void enterClassroom(String lessonId) {
        // For lessonId "12" the posted body is {"lessonId":"12"}.
        Info info = new Info(lessonId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        // The reply is discarded and errors are only logged, so the view is never told whether the
        // state change went through.
        addSubscription(ListenService.getService().enterClassroom(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }
        });

    }

    /**
     * Body for requestLessonDetail. Both values go out as JSON strings under the keys
     * courseLessonId and viewType.
     */
    public class DataInfo {
        String courseLessonId; //课节id
        String viewType;//课程类型

        public DataInfo(String courseLessonId, String viewType) {
            this.courseLessonId = courseLessonId;
            this.viewType = viewType;
        }
    }

    /**
     * 开始听课
     */
    public void requestLessonDetail(String courseLessonId, String viewType) {
        ClassroomPresenter.DataInfo info = new ClassroomPresenter.DataInfo(courseLessonId, viewType);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().startClass(requestBody), new NetSubscriber<AbsData<ListenLessonDetail>>() {
            @Override
            public void onMyNext(AbsData<ListenLessonDetail> listenLessonDetail) {
                // Only RESULT_OK hands the lesson detail to the view. Status 603 and every other
                // status show the server's msg as a toast, and neither branch calls the view.
                if (listenLessonDetail.getStatus() == HttpStatus.RESULT_OK) {
                    mvpView.requestLessonDetailSuccess(listenLessonDetail.getData());
                } else if (listenLessonDetail.getStatus() == 603) {
                    ToastUtils.show(listenLessonDetail.getMsg());
                } else {
                    ToastUtils.show(listenLessonDetail.getMsg());
                }
            }

            @Override
            public void onMyError(Throwable throwable) {
                // Transport errors are only logged, so the view gets neither data nor a toast.
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Shared by sendCourseComplete and sendExitClass, so both endpoints receive the same six keys.
     * The counts and duration are Strings and serialize as JSON strings: trueTotal "5" becomes
     * "trueTotal":"5", not a number.
     */
    class CourseCompleteInfo {
        String courseLessonId;//课节id
        String totalInClassTime;//总课堂时长
        String trueTotal;//回答正确次数
        String falseTotal;//回答错误次数
        String openMouthFrequency;//开口总次数
        String viewType;//课程类型


        public CourseCompleteInfo(String courseLessonId, String totalInClassTime, String trueTotal, String falseTotal, String openMouthFrequency, String viewType) {
            this.courseLessonId = courseLessonId;
            this.totalInClassTime = totalInClassTime;
            this.trueTotal = trueTotal;
            this.falseTotal = falseTotal;
            this.openMouthFrequency = openMouthFrequency;
            this.viewType = viewType;
        }
    }

    /**
     * 上课完成
     */
    public void sendCourseComplete(String courseLessonId, String totalInClassTime, String trueTotal, String falseTotal, String openMouthFrequency, String viewType) {
        CourseCompleteInfo info = new CourseCompleteInfo(courseLessonId, totalInClassTime, trueTotal, falseTotal, openMouthFrequency, viewType);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().finishClass(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }
        });

    }

    /**
     * Unlike CourseCompleteInfo, the answer counts here are ints and go out as JSON numbers.
     */
    class PointInfo {
        int trueTotal;
        int falseTotal;
        String lessonId;
        String courseLessonId;

        public PointInfo(int trueTotal, int falseTotal, String lessonId, String courseLessonId) {
            this.trueTotal = trueTotal;
            this.falseTotal = falseTotal;
            this.lessonId = lessonId;
            this.courseLessonId = courseLessonId;
        }
    }

    /**
     * 回答积分
     */
    public void getPoint(int trueTotal, int falseTotal, String lessonId, String courseLessonId) {
        // getPoint(3, 1, "L1", "C2") posts
        // {"trueTotal":3,"falseTotal":1,"lessonId":"L1","courseLessonId":"C2"}. Zero counts are
        // still written, because Gson keeps primitive zeros.
        PointInfo info = new PointInfo(trueTotal, falseTotal, lessonId, courseLessonId);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().addPoint(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }
        });
    }

    /**
     * 退出上课页面
     */
    public void sendExitClass(String courseLessonId, String totalInClassTime, String trueTotal, String falseTotal, String openMouthFrequency, String viewType) {
        // Builds the same body as sendCourseComplete, so exit reports the same statistics. Only
        // the endpoint differs: exitClass instead of finishClass.
        CourseCompleteInfo info = new CourseCompleteInfo(courseLessonId, totalInClassTime, trueTotal, falseTotal, openMouthFrequency, viewType);
        Gson gson = new Gson();
        String json = gson.toJson(info);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);

        addSubscription(ListenService.getService().exitClass(requestBody), new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
            @Override
            public void onMyError() {
                Log.d("tagdd", "onMyError");
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onMyNext(AbsDataOnlyPost absDataOnlyPost) {

            }
        });

    }

}

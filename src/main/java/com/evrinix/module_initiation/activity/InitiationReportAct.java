/*
 * Shows a lesson report screen and lets the user share a picture of it through WeChat. onCreate
 * reads the progress bean from the intent and asks the presenter for report data keyed by its
 * courseLessonId. When onSuccessReporter receives that data, it fills the report text and avatar,
 * posts an end-task request through the inner MyPresenter, and captures the share card as a
 * bitmap. The share button only opens an overlay, and the overlay's two buttons send the captured
 * bitmap to a WeChat chat or to Moments. Study time is recorded between onResume and onPause.
 */
package com.evrinix.module_initiation.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.coroutine_net.common.gson.StringUtils;
import com.ixvimex.commonsdk.base.retrofit.AbsDataOnlyPost;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriberForOnlyPost;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.study_time.StudyTimeRecordUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.bean.InitiationProgressBean;
import com.evrinix.module_initiation.bean.InitiationReporterBean;
import com.evrinix.module_initiation.net.InitiationService;
import com.evrinix.module_initiation.presenter.InitiationReporterPresenter;
import com.evrinix.module_initiation.view.InitationRepoeterView;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class InitiationReportAct extends BaseHorizontalActivity implements InitationRepoeterView {

    ImageView ivBack;
    ImageView ivHead;
    TextView tvName;
    TextView tvLesson;
    TextView tvClockInNum;
    TextView tvFollowTime;
    TextView tvPracticeTime;
    TextView tvShare;
    TextView tvBack;
    RelativeLayout rlShareContent;
    TextView tvDay;
    TextView tvRead;
    TextView tvPractice;
    ImageView ivCloseShare;
    TextView tvShareFirend;
    TextView tvShareName;
    ImageView ivShareHead;
    TextView tvShareMonents;
    RelativeLayout rlShare;
    /**
     * Side length in pixels of the square thumbnail attached to every share; the image is
     * stretched to 150x150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * The activity is passed for both constructor arguments; as the view it receives
     * onSuccessReporter.
     */
    InitiationReporterPresenter presenter = new InitiationReporterPresenter(this, this);
    /**
     * Progress bean taken from the intent in onCreate; its courseLessonId keys the report request,
     * the end-task request and the study-time record.
     */
    InitiationProgressBean data;
    /**
     * Filled once by initShare after report data arrives; until then it is null, so the share
     * buttons do nothing.
     */
    Bitmap shareBitmap;


    // IWXAPI 是第三方app和微信通信的openapi接口
    IWXAPI wxapi;


    /**
     * Encodes the bitmap as PNG for the message's thumbData; PNG is lossless, so the quality value
     * of 100 has no effect.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp ) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initiation_activity_initation_reporter);
        // findView must run before initUserView, because initUserView writes into tvShareName and
        // ivShareHead.
        findView();
        initUserView();

        // The same app id is used again for registerApp on the next line, and the two must match
        // for the API to send requests.
        wxapi= WXAPIFactory.createWXAPI(this,"YOUR_WX_APP_ID", true);

        // 将应用的appId注册到微信
        wxapi.registerApp("YOUR_WX_APP_ID");
        data = (InitiationProgressBean) getIntent().getSerializableExtra(com.evrinix.module_initiation.activity.InitiationProgressAct.INITATIONDATA);
        // The report request is keyed by the lesson id carried in the intent's bean.
        presenter.getEnlightenProgress(data.courseLessonId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (data != null) {
            // Recording starts on every resume and is paired with stopRecord in onPause; the
            // lesson id string is converted with toLongOrNull, and 1 and 4 are passed as they
            // stand.
            StudyTimeRecordUtil.startRecord(StringUtils.toLongOrNull(data.courseLessonId),1,4);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StudyTimeRecordUtil.stopRecord();
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvLesson = (TextView) findViewById(R.id.tv_lesson);
        tvClockInNum = (TextView) findViewById(R.id.tv_clock_in_num);
        tvFollowTime = (TextView) findViewById(R.id.tv_follow_time);
        tvPracticeTime = (TextView) findViewById(R.id.tv_practice_time);
        tvShare = (TextView) findViewById(R.id.tv_share);
        tvBack = (TextView) findViewById(R.id.tv_back);
        rlShareContent = (RelativeLayout) findViewById(R.id.rl_share_content);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvPractice = (TextView) findViewById(R.id.tv_practice);
        ivCloseShare = (ImageView) findViewById(R.id.iv_close_share);
        tvShareFirend = (TextView) findViewById(R.id.tv_share_firend);
        tvShareName = (TextView) findViewById(R.id.tv_share_name);
        ivShareHead = (ImageView) findViewById(R.id.iv__share_head);
        tvShareMonents = (TextView) findViewById(R.id.tv_share_monents);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShareFirend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends to a WeChat chat session; if the report has not loaded yet, shareBitmap is
                // null and sharePicture returns silently.
                sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneSession);
            }
        });

        tvShareMonents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneTimeline);
            }
        });


        ivCloseShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; shareBitmap is kept, so reopening the overlay shares the
                // same picture.
                rlShare.setVisibility(View.GONE);
            }
        });
    }

    private void initUserView() {
        // Shows the English name when it is non-empty and falls back to the user name otherwise;
        // onSuccessReporter repeats the same rule for tvName.
        tvShareName.setText(com.ixvimex.commonsdk.base.utils.StringUtils.isEmpty(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName()) ?
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserName() :
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName());
        String imgPath = ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserHead();
        // The stored head path is relative, so it is prefixed with the image host; when the path
        // is empty, ivShareHead keeps its layout image.
        if (!com.ixvimex.commonsdk.base.utils.StringUtils.isEmpty(imgPath)){
            imgPath = "http://images.example/" + imgPath;
            ImageLoaderWrapper.loadCirclePic(mContext,imgPath,ivShareHead);
        }
    }


    /**
     * Only reveals the overlay; the actual send happens from the friend and Moments buttons inside
     * it.
     */
    private void share() {
        rlShare.setVisibility(View.VISIBLE);
    }

    /**
     * Stops early on a null bitmap or when WeChat is not installed, which shows a toast; otherwise
     * it wraps the full bitmap plus a thumbnail in a media message and sends it to the scene given
     * by flag.
     */
    private void sharePicture(Bitmap bmp,int flag) {
        if (bmp == null) {
            return;
        }
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // For example, a 1200x800 capture becomes a 150x150 thumbnail, which is then PNG-encoded
        // into thumbData.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        req.scene = flag;
        wxapi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Produces an id such as "imgshareappdata" followed by the current milliseconds; a null
        // type gives just the milliseconds.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * The guard makes the capture happen only once per screen, so a second report callback does
     * not replace the picture.
     */
    private void initShare() {
        if (shareBitmap != null) {
            return;
        }
        rlShareContent.buildDrawingCache();
        shareBitmap = rlShareContent.getDrawingCache();
    }

    @Override
    public void onSuccessReporter(InitiationReporterBean definitionBean) {
        // Reports the lesson as finished with status WAIT_REPORT and an empty num; the response is
        // ignored and errors are only logged.
        new MyPresenter().requestEndTask(data.courseLessonId, InitiationProgressBean.WAIT_REPORT,"");
        tvName.setText(com.ixvimex.commonsdk.base.utils.StringUtils.isEmpty(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName()) ?
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserName() :
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName());
        tvLesson.setText("今日课程：" + definitionBean.getCourseLessonName());
        tvClockInNum.setText("累计打卡天数：" + definitionBean.getCardTotal() + "天");
        tvFollowTime.setText("累计跟读次数：" + definitionBean.getReadTotal() + "次");
        tvPracticeTime.setText("累计练习次数：" + definitionBean.getPracticeTotal() + "次");
        tvDay.setText(definitionBean.getCardTotal() + "");
        tvPractice.setText(definitionBean.getPracticeTotal() + "");
        tvRead.setText(definitionBean.getReadTotal() + "");
        // The report's image URL is relative and gets the same host prefix as the share avatar.
        ImageLoaderWrapper.loadCircleCornerPic(mContext, "http://images.example/" + definitionBean.getStdImageUrl(), ivHead);
        // Called last, so the capture is taken after the statistics text has been set.
        initShare();
    }

    /**
     * Builds JSON request bodies with Gson and posts them through InitiationService; results are
     * not passed back to the activity.
     */
    public class MyPresenter extends AbsPresenter {

        /**
         * 用于预览课程
         **/
        public void requestPreviewCourse(String courseLessonId) {
            Info info = new Info(courseLessonId);
            Gson gson = new Gson();
            String strEntity = gson.toJson(info);
            // For a lesson id "123" the body is {"courseLessonId":"123"}; Gson omits null fields,
            // so a null id sends {}.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), strEntity);
            addSubscription(InitiationService.getService().startEnlighten(requestBody),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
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

        public void requestEndTask(String courseLessonId, String status, String num) {
            EndInfo info = new EndInfo(courseLessonId, status, num);
            Gson gson = new Gson();
            String strEntity = gson.toJson(info);
            // The body carries all three fields, for example
            // {"courseLessonId":"123","status":...,"num":""}; an empty num is still sent, while a
            // null one is dropped.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), strEntity);
            addSubscription(InitiationService.getService().finishEnlighten(requestBody),
                    new NetSubscriberForOnlyPost<AbsDataOnlyPost>() {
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


        public class Info {
            String courseLessonId;

            public Info(String courseLessonId) {
                this.courseLessonId = courseLessonId;
            }

        }

        class EndInfo {
            String courseLessonId;
            String status;
            String num;


            public EndInfo(String courseLessonId, String status, String num) {
                this.courseLessonId = courseLessonId;
                this.status = status;
                this.num = num;
            }
        }
    }
}

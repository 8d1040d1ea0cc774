/*
 * Shows the clock-in record, lets the user clock in, and shares a summary picture through the
 * WeChat SDK. onCreate binds the views, fills in the user's name and avatar, requests the clock-in
 * info and registers the WeChat API. When the record arrives in onSuccessClockInfo, it is stored
 * in data, the counters, list and button look are updated, and the share panel is captured into
 * shareBitmap. A successful clock-in requests the info again, so the whole screen is rebuilt each
 * time. Sharing always sends the bitmap captured by the most recent initShare.
 */
package com.evrinix.module_initiation.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonbridge.components.ComponentServiceFactory;
import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.TimeUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.module_initiation.R;
import com.evrinix.module_initiation.adapter.InitiationClockInAdapter;
import com.evrinix.module_initiation.bean.InitiationClockInRecordBean;
import com.evrinix.module_initiation.presenter.InitiationClockInPresenter;
import com.evrinix.module_initiation.view.InitiationClockInView;

import java.io.ByteArrayOutputStream;

public class InitiationClockInCalenderAct extends BaseHorizontalActivity implements InitiationClockInView {


    ImageView ivBack;
    TextView tvTime;
    ImageView ivSteve;
    TextView tvNum;
    LinearLayout llNum;
    TextView tvClockIn;
    TextView tvShare;
    RecyclerView rvClockIn;
    LinearLayout llClock;
    LinearLayout llClockUnsble;
    /**
     * Holds the last record received, or null before the first response. While it is null, taps on
     * the clock-in button are ignored.
     */
    InitiationClockInRecordBean data;
    TextView tvDayHint;
    TextView tvDay;
    TextView tvReadHint;
    TextView tvRead;
    TextView tvPracticeHint;
    TextView tvPractice;
    RelativeLayout rlShareContent;
    ImageView ivHead;
    TextView tvName;

    /**
     * Built when the activity is constructed, with this activity passed as both constructor
     * arguments.
     */
    InitiationClockInPresenter presenter = new InitiationClockInPresenter(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, and findView must run before initUserView,
        // because initUserView writes into tvName and ivHead.
        setContentView(R.layout.initiation_activity_clock_in_calender);
        findView();
        initUserView();
        presenter.getPunchClockInfo();
        // The API is created and registered here, and sharePicture relies on it to check whether
        // WeChat is installed and to send requests.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");

    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivSteve = (ImageView) findViewById(R.id.iv_steve);
        tvNum = (TextView) findViewById(R.id.tv_num);
        llNum = (LinearLayout) findViewById(R.id.ll_num);
        tvClockIn = (TextView) findViewById(R.id.tv_clock_in);
        tvShare = (TextView) findViewById(R.id.tv_share);
        rvClockIn = (RecyclerView) findViewById(R.id.rv_clock_in);
        llClock = (LinearLayout) findViewById(R.id.ll_clock);
        llClockUnsble = (LinearLayout) findViewById(R.id.ll_clock_unsble);
        tvDayHint = (TextView) findViewById(R.id.tv_day_hint);
        tvDay = (TextView) findViewById(R.id.tv_day);
        tvReadHint = (TextView) findViewById(R.id.tv_read_hint);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvPracticeHint = (TextView) findViewById(R.id.tv_practice_hint);
        tvPractice = (TextView) findViewById(R.id.tv_practice);
        rlShareContent =  findViewById(R.id.rl_share_content);
        scroll =  findViewById(R.id.scroll);

        ivHead =  findViewById(R.id.iv_head);
        tvName =  findViewById(R.id.tv_name);

        // A tap does nothing until the info has loaded, or while the record says clock-in is not
        // allowed now. Only then is the request sent to the presenter.
        tvClockIn.setOnClickListener(v -> {
            if (data == null) {
                return;
            }
            if (!data.isNowCanPunchClock())
                return;
            presenter.requestClockIn();
        });
        tvShare.setOnClickListener(v -> share());
        ivBack.setOnClickListener(v -> finish());
    }

    private void initUserView() {
        // Prefers the English name and falls back to the user name. TextUtils.isEmpty treats null
        // as empty, so a null English name also falls back.
        tvName.setText(TextUtils.isEmpty(ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName())?
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserName():
                ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserEnglishName() );

        // The stored head value is a relative path. It gets a fixed base address prepended and is
        // loaded as a circular image, and nothing is loaded when StringUtils reports it empty.
        String url = ComponentServiceFactory.getInstanceNul().getUserInfoService().getUserHead();
        if (!StringUtils.isEmpty(url)) {
            url = "http://images.example/" + url;
            ImageLoaderWrapper.loadCircleCornerPic(mContext,
                    url, ivHead);
        }
    }

    @Override
    public void onSuccessClockInfo(InitiationClockInRecordBean data) {
        // The field is assigned even when the record is null, so a null response clears the
        // previous record and disables clock-in taps.
        this.data = data;
        if (data != null) {
            tvNum.setText(this.data.getPunchClockTotal() + "");
            // An activated record shows the clock layout and two lines giving the activation and
            // expiry dates. Otherwise the unavailable layout is shown and the time text is hidden
            // while keeping its space.
            if (this.data.isOwnEnlighten()) {
                llClock.setVisibility(View.VISIBLE);
                llClockUnsble.setVisibility(View.GONE);
                String time = "激活日期：" + TimeUtils.getYYYMMDD(this.data.getActivationDay()) +
                        "\n有效期至：" + TimeUtils.getYYYMMDD(this.data.getExpireDay());
                tvTime.setText(time);
            } else {
                llClock.setVisibility(View.GONE);
                llClockUnsble.setVisibility(View.VISIBLE);
                tvTime.setVisibility(View.INVISIBLE);
            }

            // The button is yellow when clock-in is allowed now and gray otherwise. Its text
            // changes only when today is already clocked in.
            if (this.data.isNowCanPunchClock()) {
                tvClockIn.setBackgroundResource(R.drawable.initiation_half_circle_yellow_black_sstoke_bg);
                if (this.data.isToDayPunchClock()) {
                    tvClockIn.setText("今日已打卡");
                }
            } else {
                tvClockIn.setBackgroundResource(R.drawable.initiation_half_circle_gray_black_sstoke_bg);
            }
            // A fresh layout manager and adapter are created on every response, so reloading after
            // a clock-in replaces the whole list.
            rvClockIn.setLayoutManager(new LinearLayoutManager(mContext));
            InitiationClockInAdapter adapter = new InitiationClockInAdapter(mContext);
            rvClockIn.setAdapter(adapter);
            adapter.setNewData(this.data.getPunchClockList());

            // This runs last, after the counters are set, so the captured share picture shows the
            // current numbers.
            initShare();
        }
    }

    @Override
    public void onSuccessClockIn() {
        ToastUtils.show("打卡成功");
        // Requests the info again so the counters, list and button state reflect the new clock-in.
        presenter.getPunchClockInfo();
    }

    // 微信分享
    private static final int THUMB_SIZE = 150;
    IWXAPI wxapi;
    /**
     * Snapshot of rlShareContent taken by initShare. It stays null until the first record arrives,
     * and sharePicture ignores a null bitmap, so sharing does nothing until then.
     */
    Bitmap shareBitmap;
    /**
     * Encodes the bitmap as PNG. The quality value of 100 is ignored because PNG is lossless.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
    ScrollView scroll;

    private void share() {
        // The first button shares to a chat session and the second to the timeline. Each reads
        // shareBitmap at the moment of the click, not when the dialog opens.
        CommonDialog commonDialog = new CommonDialog(this, CommonDialog.DialogType.TWO);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.isTitleShow(true)
                .isCloseShow(true)
                .title("分享")
                .content("快讲宝贝的超能优异表现告诉给全世界吧")
                .btnText("分享给好友", "分享到朋友圈")
                .setOnBtnClickL(() -> sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneSession),
                        () -> sharePicture(shareBitmap, SendMessageToWX.Req.WXSceneTimeline)).show();

    }

    private void initShare() {
        // These counters belong to the share panel, so they must be set before the panel is
        // captured below.
        tvDay.setText(data.getPunchClockTotal() + "");
        tvPractice.setText(data.getPracticeTotal() + "");
        tvRead.setText(data.getReadTotal() + "");

        // The drawing cache captures the panel as currently drawn. getDrawingCache can return
        // null, in which case a toast is shown and shareBitmap stays null.
        rlShareContent.buildDrawingCache();
        shareBitmap = rlShareContent.getDrawingCache();
        if (shareBitmap==null){
            ToastUtils.show("?????");
        }
    }
    private void sharePicture(Bitmap bitmap, int scene) {
        // A missing bitmap is ignored without any message.
        if (bitmap == null) {
            return;
        }
        if (!wxapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // The full bitmap is the media object. A 150 by 150 copy, scaled with filtering and
        // ignoring the aspect ratio, is sent as the PNG thumbnail.
        WXImageObject object = new WXImageObject(bitmap);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = object;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        message.thumbData = bmpToByteArray(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current time in milliseconds, which keeps
        // ids distinct across requests.
        req.transaction = buildTransaction("imgshareappdata");
        req.message = message;
        req.scene = scene;
        wxapi.sendReq(req);

    }
    private String buildTransaction(final String type) {
        // A null type yields just the millisecond timestamp.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}

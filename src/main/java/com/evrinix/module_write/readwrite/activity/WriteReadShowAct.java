/*
 * Shows a batch of work items one at a time, each a picture or a video plus an audio clip, and
 * plays through them on its own. The batch number from the intent goes to the presenter, which
 * calls back successGetData with the item list. The first item is then shown and its audio
 * started. Each time an item's audio callback fires, toNext moves curIndex forward and shows the
 * next item, until the last one sets isInEnd and the chain stops. The share buttons pick a target
 * and fetch share info, and the share entity is then built on a worker thread. The retry button
 * opens a recording screen chosen by the first item's type.
 */
package com.evrinix.module_write.readwrite.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvimex.commonsdk.base.BaseHorizontalActivity;
import com.ixvimex.commonsdk.base.camera.CheckPermissionsUtil;
import com.ixvimex.commonsdk.base.eventbus.EventBusCarrier;
import com.ixvimex.commonsdk.base.eventbus.EventCode;
import com.ixvimex.commonsdk.base.share.BitmapConvertUtils;
import com.ixvimex.commonsdk.base.share.WxCommon;
import com.ixvimex.commonsdk.base.share.wx.WxHelper;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.ixvimex.commonsdk.base.utils.SingleInsMpAudioUtil;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evrinix.module_write.R;
import com.evrinix.module_write.readwrite.bean.ShowItemData;
import com.evrinix.module_write.readwrite.bean.ShowShareInfo;
import com.evrinix.module_write.readwrite.fragment.WriteVideoPlayFragment;
import com.evrinix.module_write.readwrite.presenter.WriteShowPresenter;
import com.evrinix.module_write.readwrite.view.WordShowView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 读写作品展示
 */
public class WriteReadShowAct extends BaseHorizontalActivity implements WordShowView {
    /**
     * Intent extra keys: BATCH_NUM holds the batch id string for the presenter, and SHOWRETRY
     * holds a boolean that shows or hides the retry button.
     */
    public static String BATCH_NUM = "BATCH_NUM";
    public static String SHOWRETRY = "SHOWRETRY";
    ImageView ivShow;
    TextView tvSentence;
    ImageView ivSharePengyouquan;
    ImageView ivShareWeixin;
    ImageView ivBack;
    RelativeLayout rlContent;
    ImageView ivAgain;
    /**
     * Null until successGetData stores a non-empty list, so the navigation and retry methods check
     * it first.
     */
    List<ShowItemData> data;
    /**
     * Index of the item on screen; it moves by one step in toNext or toRealLeft, and both guard it
     * to stay within 0..size-1.
     */
    int curIndex = 0;
    /**
     * Results come back through successGetData and successGetShareInfo on this activity.
     */
    WriteShowPresenter presenter = new WriteShowPresenter(mContext, this);
    /**
     * Set only by toEnd and never cleared here, so once the last item is reached, navigation and
     * audio stay stopped for the life of the screen.
     */
    boolean isInEnd = false;//是否播放到最后一个
    WriteVideoPlayFragment fragment;
    private String batchNum;
    IWXAPI wxapi;
    /**
     * shareType is set by the share button taps and read in successGetShareInfo to choose friend
     * or timeline; it defaults to friend.
     */
    int SHARE_FRIEND = 0;
    int SHARE_CIRCLE = 1;
    int shareType = SHARE_FRIEND;
    /**
     * Compared with the first item's type in recordAgain: 1 opens the chant screen, and any other
     * value opens the free-writing screen.
     */
    int TYPE_CHANT = 1;
    /**
     * 2 随笔
     */
    int TYPE_FOLLOW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_activity_read_show);
        // Views must be bound before getData, which sets ivAgain's visibility, and before setClcik
        // attaches the listeners.
        findView();
        requestPermission();
        setFullScene();
        setClcik();
        getData();
    }

    private void findView() {
        ivShow = (ImageView) findViewById(R.id.iv_show);
        tvSentence = (TextView) findViewById(R.id.tv_sentence);
        ivSharePengyouquan = (ImageView) findViewById(R.id.iv_share_pengyouquan);
        ivShareWeixin = (ImageView) findViewById(R.id.iv_share_weixin);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        ivAgain = (ImageView) findViewById(R.id.iv_again);
    }

    private void requestPermission() {
        CheckPermissionsUtil permissionsUtil = new CheckPermissionsUtil(this);
        permissionsUtil.requestAllPermission(this);
    }

    private void getData() {
        // The API is created and registered with the same app id before any share can run.
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxapi.registerApp("YOUR_WX_APP_ID");
        // Stored in the showRetry field declared further down; a missing extra gives false, which
        // hides the retry button.
        showRetry = getIntent().getBooleanExtra(SHOWRETRY, false);
        if (showRetry)
            ivAgain.setVisibility(View.VISIBLE);
        else
            ivAgain.setVisibility(View.GONE);

        batchNum = getIntent().getStringExtra(BATCH_NUM);
        presenter.getData(batchNum);
    }

    /**
     * Sizes the view to the full screen height with a 1334:750 width ratio. Example: on a
     * 2400x1080 screen, 1080*1334/750 = 1920, so the view becomes 1920x1080. On a 1920x1200 screen
     * the width would be 2134, wider than the screen, so the view is left unchanged.
     */
    public void setWidthHeightWithRatio(View view) {

        WindowManager windowManager = getWindowManager();
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int imgWidth = 1334;
        int imgHeight = 750;

        // The multiply comes before the integer divide so the fraction is only dropped at the end.
        int newImgWidth = screenHeight * imgWidth / imgHeight;
        if (newImgWidth > screenWidth) {
            return;
        }

        ViewGroup.LayoutParams vp = view.getLayoutParams();
        if (vp != null) {
            vp.height = screenHeight;
            vp.width = newImgWidth;
            view.setLayoutParams(vp);
        }
    }

    protected void setFullScene() {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Hides the navigation bar in immersive mode by writing the flags into the window
        // attributes.
        wl.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(wl);
    }

    /**
     * Steps back one item; it does nothing before data arrives, on the first item, or once the end
     * is reached.
     */
    private void toRealLeft() {
        if (data == null)
            return;
        if (curIndex <= 0)
            return;
        if (isInEnd) {
            return;
        }
        curIndex--;
        //是否需要显示视频和音频
        if (data.get(curIndex).getPictureUrl().contains(".mp4") || data.get(curIndex).getPictureUrl().contains(".MP4")) {
            // The video fragment is looked up again each time, given the URL and position, and the
            // EXAMPLAYMUSIC event carries the index to its subscribers.
            fragment = (WriteVideoPlayFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fr_video);
            fragment.setmPlayUrl(data.get(curIndex).getPictureUrl());
            fragment.setPosition(curIndex);
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType(EventCode.EXAMPLAYMUSIC);
            carrier.setObject(curIndex);
            EventBus.getDefault().post(carrier);
            ivShow.setVisibility(View.GONE);
        } else {
            ivShow.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadPic(mContext, data.get(curIndex).getPictureUrl(), ivShow, 16);
        }
        // Restarts audio for the item now shown; when that audio's callback fires it calls toNext,
        // so playback moves forward again from here.
        playQus();
    }

    /**
     * Advances one item, or marks the end on the last one. Example with 3 items: at curIndex 1 it
     * moves to 2, shows that item and plays its audio; at curIndex 2, since 2 >= 3-1, toEnd runs
     * and nothing more plays.
     */
    private void toNext() {
        if (data == null)
            return;
        if (curIndex >= data.size() - 1) {
            toEnd();
            return;
        }
        if (isInEnd) {
            return;
        }
        curIndex++;
        // Every item on this path is checked for a video before it is loaded as a picture.
        if (curIndex <= data.size() - 1) {
            if (data.get(curIndex).getPictureUrl().contains(".mp4") || data.get(curIndex).getPictureUrl().contains(".MP4")) {
                fragment = (WriteVideoPlayFragment) getSupportFragmentManager().
                        findFragmentById(R.id.fr_video);
                fragment.setmPlayUrl(data.get(curIndex).getPictureUrl());
                fragment.setPosition(curIndex);
                EventBusCarrier carrier = new EventBusCarrier();
                carrier.setEventType(EventCode.EXAMPLAYMUSIC);
                carrier.setObject(curIndex);
                EventBus.getDefault().post(carrier);
                ivShow.setVisibility(View.GONE);
            } else {
                ivShow.setVisibility(View.VISIBLE);
                ImageLoaderWrapper.loadPic(mContext, data.get(curIndex).getPictureUrl(), ivShow, 16);
            }
        } else
            ImageLoaderWrapper.loadPic(mContext, data.get(curIndex).getPictureUrl(), ivShow, 16);
        playQus();
    }

    private void toEnd() {
        isInEnd = true;
    }

    /**
     * Plays the current item's media URL. Whether the callback reports an error or not, it calls
     * toNext, so a failing clip still moves the show forward.
     */
    private void playQus() {
        if (isInEnd)
            return;
        SingleInsMpAudioUtil.playAudio(data.get(curIndex).getMediaUrl(), error -> {
            if (!StringUtils.isEmpty(error))
                Log.w(TAG, "作品展示播放错误: " + error);
            toNext();
        });
    }

    public void setClcik() {
        ivShareWeixin.setOnClickListener((view) -> {
            shareType = SHARE_FRIEND;
            // Both share buttons request the same share info and differ only in the shareType they
            // set first.
            presenter.getShareInfo(batchNum);
        });
        ivSharePengyouquan.setOnClickListener((view) -> {
            shareType = SHARE_CIRCLE;
            presenter.getShareInfo(batchNum);
        });
        ivBack.setOnClickListener((view -> finish()));
        ivAgain.setOnClickListener((view -> {
            recordAgain();
        }));
    }

    /**
     * Only the first item decides the target screen; its readWriteId is turned into a string with
     * "" + and sent as "lesson_info". It does nothing when no data has loaded.
     */
    private void recordAgain() {
        if (data != null && data.size() > 0) {
            if (data.get(0).getType() == TYPE_CHANT) {
                startActivity(new Intent(mContext, WriteChantMainActivity.class).
                        putExtra("lesson_info", "" + data.get(0).getReadWriteId()));
            } else {
                startActivity(new Intent(mContext, WriteFreedomMainActivity.class).
                        putExtra("lesson_info", "" + data.get(0).getReadWriteId()));
            }
        }

    }

    @Override
    public void successGetData(List<ShowItemData> data) {
        // A null or empty result shows a toast and keeps any earlier list.
        if (data == null || data.isEmpty()) {
            ToastUtils.show("数据错误，请返回重试");
            return;
        }
        this.data = data;

        // Audio starts for curIndex, which is 0 on the first load, before that item's picture or
        // video is set up.
        playQus();
        //是否需要显示视频和音频
        if (this.data.get(curIndex).getPictureUrl().contains(".mp4") || this.data.get(curIndex).getPictureUrl().contains(".MP4")) {
            fragment = (WriteVideoPlayFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fr_video);
            fragment.setmPlayUrl(this.data.get(curIndex).getPictureUrl());
            fragment.setPosition(curIndex);
            EventBusCarrier carrier = new EventBusCarrier();
            carrier.setEventType(EventCode.EXAMPLAYMUSIC);
            carrier.setObject(curIndex);
            EventBus.getDefault().post(carrier);
            ivShow.setVisibility(View.GONE);
        } else {
            ivShow.setVisibility(View.VISIBLE);
            ImageLoaderWrapper.loadPic(mContext, this.data.get(curIndex).getPictureUrl(), ivShow, 16);
        }
    }

    private boolean showRetry = false;

    @Override
    public void successGetShareInfo(ShowShareInfo data) {
        // The waiting dialog shown here is closed on the UI thread once the share entity has been
        // built.
        showWaitingDialog("正在获取分享信息，请稍候");
        if (shareType == SHARE_FRIEND)
            shareWeixinFriend(data);
        else
            shareWeixinZoo(data);
    }

    private void shareWeixinFriend(ShowShareInfo info) {
        // createWxShareEntity fetches an image from the network, so it runs off the main thread.
        // Closing the waiting dialog and the share call return to the UI thread.
        new Thread(() -> {
            WxCommon.ShareEntity shareEntity = createWxShareEntity(info);
            runOnUiThread(() -> {
                dismissWaitingDialog();
                // 转发朋友
                WxHelper.getInstance().shareToFriend(WriteReadShowAct.this, shareEntity, mShareCallback);
            });
        }).start();
    }

    public void shareWeixinZoo(ShowShareInfo info) {
        // Builds the entity off the main thread, as shareWeixinFriend does, then posts to the
        // timeline with shareToZone.
        new Thread(() -> {
            WxCommon.ShareEntity shareEntity = createWxShareEntity(info);
            runOnUiThread(() -> {
                dismissWaitingDialog();
                // 分享到朋友圈
                WxHelper.getInstance().shareToZone(WriteReadShowAct.this, shareEntity, mShareCallback);
            });
        }).start();
    }

    /**
     * 创建微信分享Bean
     */
    private WxCommon.ShareEntity createWxShareEntity(ShowShareInfo info) {
        // The launcher icon is the default avatar, and it is replaced by the downloaded image when
        // share info is used and the download succeeds. The branch tests the item list data, not
        // info.
        WxCommon.ShareEntity entity = new WxCommon.ShareEntity();
        entity.appId = "YOUR_WX_APP_ID";
        entity.avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.write_ic_launcher);
        if (data != null) {
            entity.title = info.getTitle();
            entity.text = info.getContent();
            entity.webUrl = info.getShareInfoUrl();
            // A blocking network download, which is why both callers run this method on a worker
            // thread; when it returns null the launcher icon stays as the image.
            Bitmap netBitmap = BitmapConvertUtils.getImageFromNet(info.getImageUrl());
            if (netBitmap != null) {
                entity.avatarBitmap = netBitmap;
            }
        } else {
            // Fixed fallback texts and link, used when no item list has loaded; info is not read
            // on this path.
            entity.title = "学习乐园";
            entity.text = "学习乐园领取福利";
            entity.webUrl = "http://invite.example/";
            entity.shareBmp = null;
        }
        return entity;
    }

    /**
     * Failure and cancel each show a toast; success gives no feedback.
     */
    WxCommon.IShareCallBack mShareCallback = new WxCommon.IShareCallBack() {
        @Override
        public void onShareFailed(int what, String error) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onShareCancel() {
            ToastUtils.show("分享取消");
        }

        @Override
        public void onShareSuccess() {
        }
    };

    @Override
    public void handleEvent(EventBusCarrier carrier) {
        super.handleEvent(carrier);
        // After the base handling, the screen closes when a chant-flow end or to-result event
        // arrives.
        if (carrier.getEventType() == EventCode.CHANTENDMAIN || carrier.getEventType() == EventCode.CHANTTORESULT) {
            finish();
        }
    }
}

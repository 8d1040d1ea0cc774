/*
 * Landscape video player for the mine section, opened through the router path "/mine/play". When
 * the base player calls initCustomView, it reads the play URL and two intro ids from the launching
 * intent and starts playback. When the base player reports the video prepared, it posts those ids
 * as learning progress. Both ids must be positive for the post to go out, so a launch without them
 * plays the video but records nothing. Back presses are intercepted to ask for confirmation before
 * finishing.
 */
package com.ixvimex.modulel_mine.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.util.Log;

import com.ixvimex.commonsdk.base.dialog.CommonDialog;
import com.ixvimex.commonsdk.base.player_activity.LoopPlayHorizontalActivity;
import com.ixvimex.commonsdk.base.retrofit.SilenceObserver;
import com.ixvimex.commonsdk.base.transformer.RxSchedulerHelper;
import com.ixvimex.commonsdk.base.utils.StringUtils;
import com.ixvimex.commonsdk.base.utils.ToastUtils;
import com.ixvimex.modulel_mine.bean.ParentLearnPostBean;
import com.ixvimex.modulel_mine.net.MineAbsService;

/**
 * 我的页面 横屏视频播放页
 */
@Route(path = "/mine/play")
public class MinePlayHorizontalActivity extends LoopPlayHorizontalActivity {
    private static final String TAG = "MinePlayHorizontalActivity";

    /**
     * Zero until getData reads the intent extras; a zero or negative value blocks the progress
     * post.
     */
    private int introId;
    private int introContentId;

    @Override
    protected void initCustomView() {
        getData();
    }

    @Override
    protected void onVideoPrepared() {
        super.onVideoPrepared();
        postParentLearnProgress();
    }

    /**
     * 上传学习进度
     */
    private void postParentLearnProgress() {
        // The default of 0 from getIntExtra ends up here; for example, introId 7 with
        // introContentId 0 sends nothing.
        if (introId <= 0 || introContentId <= 0) {
            return;
        }

        // The response is handed to a shared observer and is not used by this activity.
        MineAbsService.getService()
                .postParentLearn(new ParentLearnPostBean(introId, introContentId))
                .compose(RxSchedulerHelper.io_io())
                .subscribe(SilenceObserver.INSTANCE);
    }

    /**
     * 获取数据
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.show("数据获取失败，请返回重试");
            return;
        }

        String playUrl = intent.getStringExtra("/mine/play/playurl");
        // Returning here skips reading the ids, so without a URL they stay 0 and no progress is
        // posted.
        if (StringUtils.isEmpty(playUrl)) {
            ToastUtils.show("播放地址获取失败，请返回重试");
            return;
        } else {
            startMediaPlay(playUrl);
        }

        introId = intent.getIntExtra("/mine/play/introId", 0);
        introContentId = intent.getIntExtra("/mine/play/introContentId", 0);
        Log.d(TAG, "getData playUrl:" + playUrl + ", introId:" + introId + ", introContentId:" + introContentId);
    }

    @Override
    protected boolean onKeyBack() {
        // Every back press shows the dialog and returns true; the activity finishes only from the
        // dialog's confirm button.
        showExitDialog();
        return true;
    }

    private void showExitDialog() {
        new CommonDialog(this, CommonDialog.DialogType.TWO)
                .isTitleShow(true)
                .title("退出播放")
                .content("视频正在播放,您确定退出？")
                .btnText("取消", "确定")
                .setOnBtnClickL(null, () -> {
                    finish();
                })
                .show();
    }
}

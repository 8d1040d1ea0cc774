/*
 * Base fragment that receives list results as strings and sends them on to subclass hooks.
 * onActionSuccess parses the JSON and always calls successInit with its status, then calls Success
 * only when the status is 1. onActionFailed calls failInit and then Failed. onActionException
 * calls Exception at once and schedules failInit ten seconds later on a lazily created Handler,
 * whose pending posts are dropped in onDestroy. changeSimpleLayout and dataEmpty switch the screen
 * between the list and an Occupying placeholder.
 */
package com.ixvimex.commonsdk.base.list;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.BaseFragment;

public abstract class NetWorkFrg extends BaseFragment implements  OnListActionView {
    public static final String receiverTag = "NetWorkFragmentReceiver";
    public String Tag = receiverTag;
    private Handler failHandler;

    public abstract void Success(int actionId, JSONObject data);

    public abstract void Exception(int actionId, String msg);

    public abstract void Failed(int actionId, int status);

    public void successInit(int status) {
    }

    public void failInit() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops any pending delayed failInit, so it cannot run against a fragment that has been
        // destroyed.
        if (failHandler != null) {
            failHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    /**
     * swh 0 hides the list and shows the placeholder, and 1 does the reverse; any other value
     * changes nothing. occupy may be null, but refresh may not.
     */
    public void changeSimpleLayout(View occupy, View refresh, int swh) {

//页面状态
        switch (swh) {

            case 0:
                refresh.setVisibility(View.GONE);
                if (occupy != null)
                    occupy.setVisibility(View.VISIBLE);
                break;
            case 1:
                refresh.setVisibility(View.VISIBLE);
                if (occupy != null)
                    occupy.setVisibility(View.GONE);
                break;

        }
    }

    public void dataEmpty(Occupying occupying, int imageRes, String text, String buttonText) {
        if (occupying == null) {
            return;
        }
        Occupying.MyOccupyValue occupyValue = new Occupying.MyOccupyValue(imageRes, text, buttonText);
        occupying.reset(occupyValue, null, 0, 0, View.GONE);
    }

    @Override
    public void onActionSuccess(int actionId, String data) {//成功的json

        JSONObject load = JSONObject.parseObject(data);
        // Every response must carry an integer "status", because it is unboxed before any check.
        int status = load.getInteger("status");
        successInit(status);
        if (status == 1) {
            Success(actionId, load);

        }
    }

    @Override
    public void onActionFailed(int actionId, int status) {
        failInit();

        Failed(actionId, status);
    }

    @Override
    public void onActionException(int actionId, String msg) {

        //postDelayed，顾名思义，延迟执行的意思，有两个参数，一个是runnable，一个是delay，其实是用runnable实现的定时器效果
        //这里运用的是安卓的Handler消息传递机制！
        if (failHandler == null) {
            // Created on first use, bound to the looper of the thread that delivers the first
            // exception.
            failHandler = new Handler();
        }
        // Each exception posts its own delayed call, so several failures in a row run failInit
        // several times.
        failHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                failInit();
            }
        }, 10000);
        Exception(actionId, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}

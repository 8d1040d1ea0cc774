/*
 * Feedback screen: each non-blank message is cleared from the input box, appended to an in-memory
 * list shown in a ListView, and posted to std/sendMsg.json through RequestTask. Each list entry
 * starts as sending, and the request callback switches it to sent or failed and then refreshes the
 * adapter. The list lives only as long as the activity; nothing is loaded from or saved to storage
 * here.
 */
package com.evrinix.spokenstar.modules.mine.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evrinix.spokenstar.R;
import com.evrinix.spokenstar.http.base.BaseRequestParams;
import com.evrinix.spokenstar.http.base.ErrorThrowable;
import com.evrinix.spokenstar.http.base.ILoadingFinish;
import com.evrinix.spokenstar.http.base.JsonParamsBuilder;
import com.evrinix.spokenstar.http.base.RequestTask;
import com.evrinix.spokenstar.modules.base.BaseHorizontalActivity;
import com.evrinix.spokenstar.modules.mine.help.bean.MsgSendStatus;
import com.evrinix.spokenstar.modules.mine.help.bean.MsgType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.annotation.HttpRequest;

/**
 * 意见反馈: 发出的文字消息按顺序列出, 每条显示发送状态
 */
public class HelpActivity extends BaseHorizontalActivity {

    /**
     * The adapter reads this same list, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private final List<Msg> mMsgList = new ArrayList<>();
    private ArrayAdapter<Msg> mAdapter;
    private EditText et_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        et_msg = (EditText) findViewById(R.id.et_msg);
        // simple_list_item_1 renders each Msg through toString, which appends the status label.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mMsgList);
        ((ListView) findViewById(R.id.lv_msg)).setAdapter(mAdapter);
        findViewById(R.id.btn_send).setOnClickListener(this::send);
    }

    private void send(View v) {
        String content = et_msg.getText().toString().trim();
        // Trimmed input that is empty, e.g. only spaces, sends nothing and leaves the box as
        // typed.
        if (content.isEmpty()) {
            return;
        }
        et_msg.setText("");
        Msg msg = new Msg(MsgType.TEXT, content);
        mMsgList.add(msg);
        mAdapter.notifyDataSetChanged();
        new RequestTask<>(new SendMsgParams(content), new ILoadingFinish<String>() {
            @Override
            public void onLoadingSuccess(String data, String extral) {
                // The callback changes the captured Msg in place; its position in the list is
                // unaffected by later sends.
                msg.status = MsgSendStatus.SENT;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoadingFail(ErrorThrowable e, String extral) {
                msg.status = MsgSendStatus.FAILED;
                mAdapter.notifyDataSetChanged();
            }

            // A cancelled request leaves the entry marked as sending.
            @Override
            public void onCanceled() {
            }
        }).request();
    }

    static class Msg {
        final MsgType type;
        final String content;
        /**
         * Every message starts as sending until its request answers.
         */
        MsgSendStatus status = MsgSendStatus.SENDING;

        Msg(MsgType type, String content) {
            this.type = type;
            this.content = content;
        }

        @Override
        public String toString() {
            // A sent entry shows the bare text; sending and failed entries add their label.
            return content + (status == MsgSendStatus.SENDING ? "  (发送中)" : status == MsgSendStatus.FAILED ? "  (发送失败)" : "");
        }
    }

    @HttpRequest(path = "std/sendMsg.json", host = "ququABC", builder = JsonParamsBuilder.class)
    static class SendMsgParams extends BaseRequestParams {
        public final String feedbackContent;

        SendMsgParams(String feedbackContent) {
            this.feedbackContent = feedbackContent;
            setMethod(HttpMethod.POST);
        }

        @Override
        public Type getType() {
            return new TypeToken<String>() {
            }.getType();
        }
    }
}

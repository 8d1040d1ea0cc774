/*
 * Shows a paged, refreshable list of server messages filtered by a type string, built on
 * BaseRefreshListFragment. getObservable supplies the request: pageSize, pageIndex and type posted
 * as a JSON body to the message list call. initData runs after setup, on every setType and on
 * every onResume, so each of these refetches the list. Tapping a row asks MessageDetailPresenter
 * to mark the message read and, without waiting for that call, opens either a web page or
 * MessageDetailActivity.
 */
package com.telrilio.module_message.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.telrilio.module_message.MessageDetailActivity;
import com.telrilio.module_message.R;
import com.telrilio.module_message.adapter.MessageAdapter;
import com.telrilio.module_message.bean.MessageDetailBean;
import com.telrilio.module_message.net.MessageService;
import com.telrilio.module_message.presenter.MessageDetailPresenter;
import com.ixvimex.commonbridge.base.CommonConstant;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageListFragment extends BaseRefreshListFragment<MessageDetailBean> {
    /**
     * Filter sent with every page request; empty until setType is called.
     */
    String type = "";

    MessageDetailPresenter presenter;

    @Override
    public void afterCreate() {
        presenter = new MessageDetailPresenter(getContext());
        adapter = new MessageAdapter(getActivity());
        adapter.setItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the tapped row from the adapter handed to the callback, cast to
                // MessageAdapter, so position indexes that adapter's current data.
                MessageDetailBean item = ((MessageAdapter) adapter).getData().get(position);
                if (presenter != null) {
                    presenter.readMessage(item.getId() + "");
                }
                // Only the exact string "h5" opens the web route, with actionValue passed as the
                // URL. Any other action type, including null, goes to the detail screen, and
                // equals on the literal cannot throw for a null type.
                if ("h5".equals(item.getActionType())) {
                    ARouter.getInstance().build(CommonConstant.COMMON_WEB).withString(CommonConstant.COMMON_WEB_URL, item.getActionValue()).navigation();
                } else {
                    startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra(MessageDetailActivity.MESSAGEDETAIL, item));
                }
            }
        });
        initAdapter(14, 11, new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        emptyImageId = R.mipmap.message_no_data;
        emptyString = "暂无消息";
        initData();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
        // Reloads straight away, so every setType call triggers a request even when the type is
        // unchanged.
        initData();
    }

    /**
     * 重写此方法 返回真正要调用的接口
     */
    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        // Page size and page number go out as strings; the number comes from the base class's
        // pageIndex and is sent under the key currentPage.
        ReqInfo req = new ReqInfo(pageSize + "", pageIndex + "", type);
        String reqJson = new Gson().toJson(req);
        okhttp3.RequestBody reqBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), reqJson);
        return MessageService.getService().getMessagelist(reqBody);
    }

    /**
     * Gson uses the field names as JSON keys, so renaming a field changes the request body.
     */
    public class ReqInfo {

        public ReqInfo(String pageSize, String currentPage, String type) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.type = type;
        }

        String pageSize;
        String currentPage;
        String type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches whenever the fragment resumes, so returning from the detail screen or web page
        // shows newly loaded data.
        initData();
    }
}

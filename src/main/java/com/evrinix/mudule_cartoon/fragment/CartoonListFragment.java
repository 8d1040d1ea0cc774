/*
 * Shows one cartoon level's episodes as a paged two-column grid and starts playback on tap.
 * afterCreate wires the adapter and grid. setCartoonLevelId stores the level id and reloads.
 * getObservable builds each page request from the inherited pageSize and pageIndex plus that id. A
 * tap first posts a play statistic and then opens the horizontal player with the episode's video
 * URL and id.
 */
package com.evrinix.mudule_cartoon.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.evrinix.mudule_cartoon.activity.CartoonPlayHerizontalActivity;
import com.evrinix.mudule_cartoon.adapter.CartoonDetailAdapter;
import com.evrinix.mudule_cartoon.bean.CartoonDetailInfo;
import com.evrinix.mudule_cartoon.net.CartoonService;
import com.evrinix.mudule_cartoon.net.CartoonStatisticUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class CartoonListFragment extends BaseRefreshListFragment<CartoonDetailInfo> {

    /**
     * Stays empty until setCartoonLevelId runs, so any request made before then sends an empty id.
     */
    String cartoonId = "";


    @Override
    public void afterCreate() {

        adapter = new CartoonDetailAdapter(getActivity());
        adapter.setItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String url = ((CartoonDetailInfo) adapter.getData().get(position)).getVideoFile().getAssembledUrl();
                // getId returns an Integer that is unboxed to int here, so every item needs a
                // non-null id.
                int id = ((CartoonDetailInfo) adapter.getData().get(position)).getId();
                //增加点击记录
                CartoonStatisticUtil cartoonStatisticUtil = new CartoonStatisticUtil();
                cartoonStatisticUtil.statisCartoon(id + "");

                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing player instance forward
                // instead of stacking a new one.
                getActivity().startActivity(new Intent(getContext(), CartoonPlayHerizontalActivity.class).putExtra("/cartoon/play/url", url).putExtra("/cartoon/play/id", id).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });
        initAdapter(0, 0, new GridLayoutManager(getContext(), 2));
    }

    public void setCartoonLevelId(String getId) {
        cartoonId = getId;
        // Reloads right away, so the first page is fetched with the new id.
        initData();
    }


    @Override
    public Observable<AbsData<JSONObject>> getObservable() {


        // All three values are sent as strings, so Gson writes for example
        // {"pageSize":"10","currentPage":"1","cartoonId":"5"}.
        ReqInfo reqInfo = new ReqInfo(pageSize + "", pageIndex + "", cartoonId);
        Gson gson = new Gson();
        String infoStr = gson.toJson(reqInfo);


        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), infoStr);

        return CartoonService.getService().cartoonDetailList(body);
    }

    /**
     * The JSON keys sent to the server come from these field names, so renaming a field changes
     * the request.
     */
    public class ReqInfo {
        String pageSize, currentPage, cartoonId;

        public ReqInfo(String pageSize, String currentPage, String cartoonId) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.cartoonId = cartoonId;
        }
    }
}

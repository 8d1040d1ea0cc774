/*
 * Shows a paged two-column grid of cartoon episodes for one album and opens the horizontal player
 * for a tapped episode. afterCreate sets up the adapter, its click handler and the grid.
 * setCartoonLevelId stores the album id and calls initData. getObservable posts a JSON request for
 * the current page with that id.
 */
package com.evrinix.module_cartoon.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.evrinix.module_cartoon.activity.CartoonPlayHerizontalActivity;
import com.evrinix.module_cartoon.adapter.CartoonDetailAdapter;
import com.evrinix.module_cartoon.bean.CartoonDetailInfo;
import com.evrinix.module_cartoon.net.CartoonService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CartoonListFragment extends BaseRefreshListFragment<CartoonDetailInfo> {

    /**
     * Stays empty until setCartoonLevelId runs, and a request built before then sends an empty id.
     */
    String cartoonId = "";

    @Override
    public void afterCreate() {

        adapter = new CartoonDetailAdapter(getActivity());
        adapter.setItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The URL and id both come from the tapped item in the adapter's current data, and
                // the Integer id is unboxed into an int.
                String playUrl = ((CartoonDetailInfo)adapter.getData().get(position)).getVideoFile().getAssembledUrl();
                int id2Play = ((CartoonDetailInfo)adapter.getData().get(position)).getId() ;

                // FLAG_ACTIVITY_REORDER_TO_FRONT brings a running player activity to the front
                // instead of starting another one on top.
                getActivity().startActivity(
                        new Intent(getContext(), CartoonPlayHerizontalActivity.class)
                                .putExtra("/cartoon/play/url", playUrl)
                                .putExtra("/cartoon/play/id", id2Play)
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

            }
        });
        initAdapter(0,0,new GridLayoutManager( getContext(), 2));
    }

    /**
     * Sets the id that getObservable sends, so it must be set before initData builds the request.
     */
    public void setCartoonLevelId(String levelId){

        cartoonId = levelId;

        initData();
    }


    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        // Page size and index are turned into strings, so Gson writes them as JSON strings, e.g.
        // {"pageSize":"10","currentPage":"1","cartoonId":"5"}.
        ReqInfo info = new ReqInfo(pageSize+"",  pageIndex+"", cartoonId);
        String json = new Gson().toJson(info);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        return CartoonService.getService().cartoonDetailList(requestBody);
    }

    /**
     * Gson uses the field names as the JSON keys of the request body.
     */
    public  class ReqInfo{

        String pageSize;
        String currentPage;
        String cartoonId;
        public ReqInfo(String pageSize, String currentPage, String cartoonId){

            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.cartoonId = cartoonId;

        }

    }


}

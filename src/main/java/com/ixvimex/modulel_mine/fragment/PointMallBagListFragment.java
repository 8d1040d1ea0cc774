/*
 * Two-column grid of PointRewardInfo items paged from the mallBagList endpoint, with a JSON body
 * of page size, page index and fixingsType. setFixingsType swaps the filter and calls initData
 * again. afterCreate also sets an empty-state image and message.
 */
package com.ixvimex.modulel_mine.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.modulel_mine.R;
import com.ixvimex.modulel_mine.adapter.BagAdapter;
import com.ixvimex.modulel_mine.bean.PointRewardInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PointMallBagListFragment extends BaseRefreshListFragment<PointRewardInfo> {

    /**
     * Empty by default and still sent as "fixingsType":"" because Gson drops only nulls. The
     * ReqInfo field names are the JSON keys, so renaming them changes the request.
     */
    String fixingsType = "";

    public void setFixingsType(String fixingsType) {
        this.fixingsType = fixingsType;
        initData();
    }

    @Override
    public void afterCreate() {
        adapter = new BagAdapter(getActivity());
        // Both empty-state values are assigned before initAdapter and initData run.
        emptyImageId = R.mipmap.mine_no_gift;
        emptyString = "您暂未获得商品，请去积分商城获取吧！";
        initAdapter(0, 0, new GridLayoutManager(getContext(), 2));
        initData();
    }


    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        ReqInfo reqInfo = new ReqInfo("" + pageSize, "" + pageIndex, fixingsType);
        String json = new Gson().toJson(reqInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        return MineAbsService.getService().mallBagList(body);
    }

    public class ReqInfo {

        public ReqInfo(String pageSize, String currentPage, String fixingsType) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.fixingsType = fixingsType;
        }

        String pageSize;
        String currentPage;
        String fixingsType;
    }

}

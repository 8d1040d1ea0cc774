/*
 * Two-column grid of PointRewardInfo items paged from the mallList endpoint. getObservable builds
 * each page request as JSON from the inherited page size and index plus selectOption.
 * setSelectOption and setStar change state and then call initData again.
 */
package com.ixvimex.modulel_mine.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.modulel_mine.adapter.HyperMarkerAdapter;
import com.ixvimex.modulel_mine.bean.PointRewardInfo;
import com.ixvimex.modulel_mine.net.MineAbsService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MarketListFragment extends BaseRefreshListFragment<PointRewardInfo> {

    /**
     * Defaults to "all". Gson omits null fields by default, so passing null to setSelectOption
     * drops this key from the request.
     */
    String selectOption = "all";
    int star;

    /**
     * The star value goes only to the adapter, not into the request; the cast needs afterCreate to
     * have assigned the adapter first.
     */
    public void setStar(int star) {
        this.star = star;
        ((HyperMarkerAdapter) adapter).setStar(star);
        initData();
    }

    @Override
    public void afterCreate() {
        adapter = new HyperMarkerAdapter(getActivity());
        initAdapter(0, 0, new GridLayoutManager(getContext(), 2));
        initData();
    }

    public void setSelectOption(String selectOption) {
        this.selectOption = selectOption;
        initData();
    }

    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        // Numbers become strings by concatenation: with pageSize 10 and pageIndex 1 the body is
        // {"pageSize":"10","currentPage":"1","selectOption":"all"}.
        ReqInfo reqInfo = new ReqInfo("" + pageSize, "" + pageIndex, selectOption);
        String json = new Gson().toJson(reqInfo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        return MineAbsService.getService().mallList(body);
    }

    public class ReqInfo {

        public ReqInfo(String pageSize, String currentPage, String selectOption) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
            this.selectOption = selectOption;
        }

        String pageSize;
        String currentPage;
        String selectOption;
    }

}

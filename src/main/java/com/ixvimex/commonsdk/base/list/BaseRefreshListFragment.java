/*
 * Pull-to-refresh list fragment that loads pages from a subclass-supplied Observable and shows
 * them in a RecyclerView. onCreateView binds the views and then calls afterCreate, where a
 * subclass sets the adapter and calls initAdapter. initData fetches page 1 (action 1) and replaces
 * the list; load-more calls loadData, which moves to the next page (action 2) and appends.
 * Responses go from BaseListPresenter into NetWorkFrg, then into Success here. pageIndex,
 * pageSize, keyword and hasData are the shared state that getObservable reads and Success updates.
 */
package com.ixvimex.commonsdk.base.list;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixvimex.commonsdk.R;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;

import io.reactivex.Observable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The direct subclass must name T as a concrete class, because Success reads it from the generic
 * superclass to parse the items.
 */
public abstract class BaseRefreshListFragment<T> extends NetWorkFrg implements SwipeRefreshLayout.OnRefreshListener {
public RecyclerView recyclerView;
    public SwipeRefreshLayout refresh;
    /**
     * Wraps the empty placeholder, so a pull can refresh the list even when it shows no rows; init
     * listens on both layouts.
     */
    public SwipeRefreshLayout srlOccupy;
    public FrameLayout flContainer;
    /**
     * Turns load-more paging on or off; it has to be set before initAdapter and initData, which
     * pass it to the adapter.
     */
    public boolean needNext = true;
    public LinearLayout header;
    public LinearLayout llContainer;
    public LinearLayout bottom;
    public String keyword = "";
    /**
     * Set from "totalCount" in a first-page response and reset to 0 when that response has no data
     * object.
     */
    public int total = 0;
    LoadingIn loadingListener;

    private Occupying occupying;
    protected int emptyImageId;

    public void setLoadingListener(LoadingIn loadingListener) {
        this.loadingListener = loadingListener;
    }

    protected String emptyString;


    public class Info {
        String pageSize;
        String currentPage;

        public Info(String pageSize, String currentPage) {
            this.pageSize = pageSize;
            this.currentPage = currentPage;
        }
    }
    /**
     * Must be assigned by the subclass before initAdapter; otherwise initAdapter sets only the
     * layout manager, and initData would fail on it.
     */
    protected AbsAdapter adapter;

    public void init() {
        refresh.setOnRefreshListener(this);
        srlOccupy.setOnRefreshListener(this);

    }

    public void initAdapter(int color, int size) {
        initAdapter(color, size, null);
    }

    public void initAdapter(int color, int size, RecyclerView.LayoutManager layoutManager) {
        initAdapter(color, size, layoutManager, null);
    }

    public void initAdapter(RecyclerView.ItemDecoration itemDecoration) {
        initAdapter(null, itemDecoration);
    }

    public void initAdapter(RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        initAdapter(0, 0, layoutManager, itemDecoration);
    }


    /**
     * Every overload ends here. For example, initAdapter(decoration) becomes initAdapter(null,
     * decoration) and then (0, 0, null, decoration), giving a vertical LinearLayoutManager. Each
     * call adds one more decoration, so calling it twice stacks the dividers.
     */
    public void initAdapter(int dividerColor, int dividerSize, RecyclerView.LayoutManager layoutManager, RecyclerView.ItemDecoration itemDecoration) {
        if (layoutManager == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(layoutManager);
        }

        if (adapter != null) {
            adapter.setEnableLoadMore(needNext);
            if(itemDecoration == null ) {
                // Used when no decoration is given; an overload that passes a null decoration gets
                // a divider built with colour 0 and size 0.
                recyclerView.addItemDecoration(new VerticalItemDe(getActivity(), dividerColor, dividerSize));
            } else {
                recyclerView.addItemDecoration(itemDecoration);
            }
            if(needNext){
                adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Posting defers the request until the current layout pass ends, and
                        // loadData runs only if the adapter still reports that it is loading.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.isLoading();
                                if(adapter.isLoading()) {
                                    loadData();
                                }
                            }
                        });
                    }
                }, recyclerView);
            }

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * pageSize is also the test for the last page: a page with fewer items than this means there
     * is nothing more to fetch.
     */
    protected int pageSize = 10;
    /**
     * One-based; getObservable must read it when building each request.
     */
    protected int pageIndex = 1;



    protected boolean hasData = true;
    protected boolean isLoading = false;

    /**
     * Created at field initialisation with this fragment as its view, so it exists before
     * onCreateView.
     */
    BaseListPresenter actionHelper = new BaseListPresenter(this);

    public abstract void afterCreate();

    /**
     * Resets paging to page 1 and the "more data" flag before asking for a fresh first page.
     */
    public void initData() {
        isLoading = true;
        pageIndex = 1;//如果没访问玩，初始也是1
        hasData = true;
        adapter.setEnableLoadMore(needNext);
        if(actionHelper!=null) {
            actionHelper.getData(getObservable());
        }
    }

    public abstract Observable<AbsData<JSONObject>> getObservable();

    /**
     * pageIndex rises before the request so getObservable builds the next page. For example, after
     * page 1 it becomes 2; if that request fails, Exception sets it back to 1, and the next
     * load-more asks for page 2 again.
     */
    public void loadData() {
        isLoading = true;
        pageIndex++;
        if (actionHelper != null) {
            actionHelper.getMoreData(getObservable());
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }



    /**
     * Only reached for responses whose status is 1. Action 1 expects data.data to be an array and
     * data.totalCount to be an integer; action 2 expects only the array.
     */
    @Override
    public void Success(int actionId, JSONObject data) {

        switch (actionId) {
            case 1:
                JSONArray content = null;

                // With no data object, content stays null, so the later else branch also shows the
                // placeholder and ends load-more.
                if (data.getJSONObject("data") == null) {
                    total = 0;
                    dataEmpty(occupying, emptyImageId, emptyString, "");
                    changeSimpleLayout(srlOccupy, refresh, 0);
                    hasData = false;
                } else {
                    content = data.getJSONObject("data").getJSONArray("data");
                    // When the data object is present, "totalCount" must be present too, because
                    // it is unboxed into an int.
                    total = data.getJSONObject("data").getInteger("totalCount");

                }
                if (loadingListener != null) {
                    loadingListener.onLOadSuccess();
                }
                if (content != null) {

                    // 条目类型取自子类声明的泛型参数 T
                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    List<T> arrayList = JSON.parseArray(content.toJSONString(), (Class<T>)type);
                    Log.d("tagdd","size: "+arrayList.size());
                    if(arrayList!=null&&arrayList.size()>0){
                        // With pageSize 10, a first page of 7 items sets hasData to false, so no
                        // further page is requested; a page of 10 items keeps hasData true.
                        if (arrayList.size() < pageSize) {
                            //在这里判断是否有更多数据
                            changeSimpleLayout(srlOccupy, refresh, 1);
                            hasData = false;
                            adapter.setNewData(arrayList);
                        } else {
                            changeSimpleLayout(srlOccupy, refresh, 1);
                            hasData = true;
                            adapter.setNewData(arrayList);
                        }
                    }else{
                        dataEmpty(occupying, emptyImageId, emptyString, "");
                        changeSimpleLayout(srlOccupy, refresh, 0);
                        hasData = false;
                    }
                    adapter.closeLoad(null, hasData, true);
                } else {

                    dataEmpty(occupying, emptyImageId, emptyString, "");
                    hasData = false;
                    adapter.loadMoreEnd(true);
                }
                break;

            case 2:
                JSONObject pageData = data.getJSONObject("data");
                // A missing data object or array on a later page is treated as the end of the
                // list.
                JSONArray arrayData = pageData == null ? null : pageData.getJSONArray("data");
                if (arrayData != null) {

                    Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

                    List<T> arrayList = JSON.parseArray(arrayData.toJSONString(),
                            (Class<T>) type);


                    // The same short-page rule applies to appended pages: for example, a third
                    // page of 3 items when pageSize is 10 ends paging.
                    if (arrayList.size() < pageSize) {
                        //在这里判断是否有更多数据
                        hasData = false;
                    } else {
                        hasData = true;
                    }
                    adapter.closeLoad(arrayList, hasData);

                } else {
                    hasData = false;
                    adapter.loadMoreEnd();
                }

                break;
        }
    }
    /**
     * Runs for every parsed response before the status check, so the spinners stop and the
     * container shows even when Success is skipped. Status 300 also ends load-more.
     */
    @Override
    public void successInit(int status) {
        super.successInit(status);
        isLoading = false;
        refresh.setRefreshing(false);
        srlOccupy.setRefreshing(false);
        flContainer.setVisibility(View.VISIBLE);
        if (status == 300) {
                adapter.loadMoreEnd();
            }
    }

    /**
     * Resets loading and the spinners without touching the adapter. It is reached from
     * onActionFailed, and ten seconds after an exception.
     */
    @Override
    public void failInit() {
        isLoading = false;
        refresh.setRefreshing(false);
        srlOccupy.setRefreshing(false);
        flContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void Failed(int actionId, int status) {

    }

    @Override
    public void Exception(int actionId, String msg) {
        // A next page that failed is not counted, so the next load-more asks for it again.
        if (actionId == 2) {
            pageIndex--;
            adapter.loadMoreComplete();
        }
    }

    /**
     * The keyword is stored before initData so the page-1 request built by getObservable already
     * uses it.
     */
    public void setKeyword(String k) {
            this.keyword = k;
            initData();
            adapter.setKeyword(k);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        emptyImageId = R.drawable.common_no_data;
        emptyString = "哎哟 没数据哟";
        View view = inflater.inflate(R.layout.common_fragment_refresh_list, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        refresh = view.findViewById(R.id.srl_refresh);
        srlOccupy = view.findViewById(R.id.srl_occupy);
        occupying = view.findViewById(R.id.occupy);
        occupying.reset(Occupying.getOccupyValue(emptyImageId, emptyString, ""), null);

        flContainer = view.findViewById(R.id.fl_container);
        header = view.findViewById(R.id.ll_header);
        bottom = view.findViewById(R.id.ll_bottom);
        llContainer = view.findViewById(R.id.ll_container);
        init();
        afterCreate();
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}

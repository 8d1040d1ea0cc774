/*
 * Shows a three-column paged grid of songs for one level. Tapping a cell opens the horizontal
 * player with the song's video URL and id. The base refresh list class drives loading through
 * getObservable, which posts its pageSize and pageIndex plus the current levelId to the song
 * detail endpoint. setLevelId replaces the level and reloads through initData.
 */
package com.evrinix.module_song.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.list.BaseRefreshListFragment;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.evrinix.module_song.activity.SongPlayHerizontalActivity;
import com.evrinix.module_song.adapter.SongListlAdapter;
import com.evrinix.module_song.bean.SongListBean;
import com.evrinix.module_song.net.SongService;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 儿歌列表
 */
public class SongListlFragment extends BaseRefreshListFragment<SongListBean> {
    /**
     * Sent unchanged in every request and changed only through setLevelId.
     */
    String levelId = "";

    @Override
    public void afterCreate() {
        adapter = new SongListlAdapter(getActivity());

        adapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SongListBean bean = ((SongListlAdapter) adapter).getData().get(position);
                String url = bean.getVideoFile().getAssembledUrl();
                int id = bean.getId();
                // REORDER_TO_FRONT brings an already running player activity forward instead of
                // stacking a second one.
                getActivity().startActivity(new Intent(getContext(), SongPlayHerizontalActivity.class).putExtra("/song/play/url", url).putExtra("/song/play/id", id).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));

            }
        });
        initAdapter(0, 0, new GridLayoutManager(getContext(), 3));
    }


    public void setLevelId(String levelId) {
        this.levelId = levelId;
        // Reloading right after the assignment means the next request already carries the new
        // level.
        initData();
    }

    @Override
    public Observable<AbsData<JSONObject>> getObservable() {
        // Paging numbers travel as strings; for example, a pageSize of 20 and a pageIndex of 1
        // become "20" and "1".
        ReqInfo info = new ReqInfo(pageSize + "",pageIndex + "", levelId);
        String json = new Gson().toJson(info);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), json);
        return SongService.getService().getSongDetailList(body);
    }

    /**
     * Gson uses these field names as the JSON keys, so renaming a field changes the request the
     * server receives.
     */
    public class ReqInfo {
        String pageSize;
        String currentPage;
        String levelId;

        public ReqInfo(String pageSize,String currentPage, String levelId) {
            this.pageSize = pageSize;
            this.currentPage=currentPage;
            this.levelId = levelId;
        }
    }


}

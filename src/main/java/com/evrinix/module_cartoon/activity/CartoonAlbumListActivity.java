/*
 * Shows a list of cartoon albums under the router path /cartoon/album/list. initial asks the
 * presenter for albums, and onGetAlbums, the view callback that receives the list, fills a
 * vertical RecyclerView through a CartoonLevelAdapter.
 */
package com.evrinix.module_cartoon.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.adapter.CartoonLevelAdapter;
import com.evrinix.module_cartoon.bean.CartoonAlbumBean;
import com.evrinix.module_cartoon.presenter.CartoonAlbumPresenter;
import com.evrinix.module_cartoon.view.CartoonAlbumView;

import java.util.List;

@Route(path = "/cartoon/album/list")
public class CartoonAlbumListActivity extends BaseCompatActivity implements CartoonAlbumView {

    /**
     * Created during field initialization with the activity itself as both arguments, so it
     * already exists when initial calls getAlbums.
     */
    CartoonAlbumPresenter presenter = new CartoonAlbumPresenter(this,this);

    @Override
    public Integer setCustomerViewId() {
        return R.layout.cartoon_activity_album_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this,R.drawable.common_back,"动画","");
    }

    @Override
    protected void initial() {
        super.initial();
        presenter.getAlbums();
    }

    @Override
    public void onGetAlbums(List<CartoonAlbumBean> data) {
        RecyclerView rvLevelAlbum = findViewById(R.id.rv_level_album);

        // A new adapter and layout manager are set on every call, so a repeated callback replaces
        // the shown list instead of adding to it.
        CartoonLevelAdapter adapter = new CartoonLevelAdapter(mContext);
        rvLevelAlbum.setAdapter(adapter);
        rvLevelAlbum.setLayoutManager(new LinearLayoutManager(this));
        adapter.setNewData(data);



    }
}

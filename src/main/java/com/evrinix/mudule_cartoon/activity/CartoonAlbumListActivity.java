/*
 * Shows a vertical list of cartoon albums. initial() asks CartoonAlbumPresenter for the albums,
 * and the presenter calls back onGetAlbums through the CartoonAlbumView interface, which binds the
 * list into a RecyclerView through CartoonLevelAdapter.
 */
package com.evrinix.mudule_cartoon.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvimex.commonsdk.base.BaseCompatActivity;
import com.ixvimex.commonsdk.base.view.ToolBar;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.adapter.CartoonLevelAdapter;
import com.evrinix.mudule_cartoon.bean.CartoonAlbumBean;
import com.evrinix.mudule_cartoon.presenter.CartoonAlbumPresenter;
import com.evrinix.mudule_cartoon.view.CartoonAlbumView;

import java.util.List;

public class CartoonAlbumListActivity  extends BaseCompatActivity implements CartoonAlbumView {
    /**
     * The activity passes itself twice, once as context and once as the CartoonAlbumView that
     * receives the result.
     */
    CartoonAlbumPresenter presenter = new CartoonAlbumPresenter( this,this);
    @Override
    protected void initial() {
        super.initial();
        presenter.getAlbums();
    }

    @Override
    public Integer setCustomerViewId() {
        return R.layout.cartoon_activity_album_list;
    }

    @Override
    public ToolBar setToolBar() {
        return new ToolBar(this, R.drawable.common_back,  "动画","");
    }

    @Override
    public void onGetAlbums(List<CartoonAlbumBean> albumBeans) {

        RecyclerView rv_level_album=findViewById(R.id.rv_level_album);
        // Each onGetAlbums call builds a new adapter and layout manager, replacing whatever the
        // RecyclerView showed before.
        CartoonLevelAdapter cartoonLevelAdapter=new CartoonLevelAdapter(mContext);
        rv_level_album.setAdapter(cartoonLevelAdapter);
        rv_level_album.setLayoutManager(new LinearLayoutManager(this));
        cartoonLevelAdapter.setNewData(albumBeans);
    }


}

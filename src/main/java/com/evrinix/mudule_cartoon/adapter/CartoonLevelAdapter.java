/*
 * Renders each CartoonAlbumBean as a level section, made of a title and a nested two-column grid
 * of its cartoons. On every bind it builds a new grid and a new CartoonAlbumAdapter and fills it
 * with that level's cartoon list. A tap on a tile opens CartoonListActivity with that cartoon's id
 * and the level name as the title.
 */
package com.evrinix.mudule_cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.mudule_cartoon.R;
import com.evrinix.mudule_cartoon.activity.CartoonListActivity;
import com.evrinix.mudule_cartoon.bean.CartoonAlbumBean;

public class CartoonLevelAdapter extends AbsAdapter<CartoonAlbumBean> {

    public CartoonLevelAdapter(Context mContext) {
        super(mContext, R.layout.cartoon_item_level, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonAlbumBean item) {

        helper.setText(R.id.tv_name, item.getLevelName());
        final RecyclerView rvCartoonAlbum = helper.getView(R.id.rv_cartoon_album);
        // A new layout manager and adapter are made for each bind, so a recycled row does not keep
        // the previous level's grid.
        final GridLayoutManager glm = new GridLayoutManager(mContext, 2);
        rvCartoonAlbum.setLayoutManager(glm);
        final CartoonAlbumAdapter cartoonAlbumAdapter = new CartoonAlbumAdapter(mContext);
        rvCartoonAlbum.setAdapter(cartoonAlbumAdapter);
        cartoonAlbumAdapter.setNewData(item.getCartoons());
        cartoonAlbumAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes the same list given to the inner adapter, so it picks the
                // tapped tile. The id is turned into a string, so 12 becomes "12".
                mContext.startActivity(new Intent(mContext, CartoonListActivity.class).putExtra(CartoonListActivity.CARTOONID, item.getCartoons().get(position)
                        .getId() + "").putExtra(CartoonListActivity.TITLE, item.getLevelName()));
            }
        });
    }
}

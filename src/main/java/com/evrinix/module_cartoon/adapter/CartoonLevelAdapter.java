/*
 * Renders each level as a titled row that holds a two-column grid of that level's albums. Each
 * bind builds a nested CartoonAlbumAdapter for the row. Tapping an album opens CartoonListActivity
 * with that album's id and the level's name as the title.
 */
package com.evrinix.module_cartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_cartoon.R;
import com.evrinix.module_cartoon.activity.CartoonListActivity;
import com.evrinix.module_cartoon.bean.CartoonAlbumBean;

public class CartoonLevelAdapter extends AbsAdapter<CartoonAlbumBean> {

    public CartoonLevelAdapter(Context context){
        super(context, R.layout.cartoon_item_level, null);

    }

    @Override
    protected void convert(BaseViewHolder helper, CartoonAlbumBean item) {
        helper.setText(R.id.tv_name,item.getLevelName());
        RecyclerView recyclerView = helper.getView(R.id.rv_cartoon_album);
        // A new layout manager and adapter are made on every bind, so a recycled row shows only
        // the current level's albums.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        CartoonAlbumAdapter albumAdapter = new CartoonAlbumAdapter(mContext);
        recyclerView.setAdapter(albumAdapter);
        albumAdapter.setNewData(item.getCartoons());
        albumAdapter.setOnItemClickListener(new AbsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes the same list given to setNewData, so it picks the tapped
                // album. Its id is made a string by joining it to an empty string.
                mContext.startActivity(
                        new Intent(mContext, CartoonListActivity.class)
                                .putExtra(CartoonListActivity.CARTOONID, ""+item.getCartoons().get(position).getId())
                                .putExtra(CartoonListActivity.TITLE,item.getLevelName())
                );
            }
        });


    }
}

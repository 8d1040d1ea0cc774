/*
 * Binds each song entry to a grid cell. The name goes into the text view. The cover loads with
 * 16-pixel rounded corners when the entry has an image file.
 */
package com.evrinix.module_song.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.ixvimex.commonsdk.base.utils.ImageLoaderWrapper;
import com.evrinix.module_song.R;
import com.evrinix.module_song.bean.SongListBean;

public class SongListlAdapter extends AbsAdapter<SongListBean> {
    private Context mContext;

    public SongListlAdapter(Context context) {
        super(context, R.layout.song_item_song, null);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SongListBean item) {
        helper.setText(R.id.tv_name, item.getName());

        ImageView rivImage = helper.getView(R.id.iv_song_bg);
        if (item.getImageFile() != null) {
            ImageLoaderWrapper.loadRoundCornerPic(mContext, item.getImageFile().getAssembledUrl(), rivImage, 16);
        } else {
            // Clearing the drawable matters because cells are recycled, and a cell with no image
            // would otherwise keep the previous entry's cover.
            rivImage.setImageDrawable(null);
        }
    }
}

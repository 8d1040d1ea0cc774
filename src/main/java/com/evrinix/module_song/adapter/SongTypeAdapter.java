/*
 * Renders the song category tabs. The item's select flag switches the label between dark bold text
 * with the indicator view shown and grey normal text with the indicator hidden.
 */
package com.evrinix.module_song.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_song.R;
import com.evrinix.module_song.bean.SongTypeBean;

// 歌曲类型列表适配器
public class SongTypeAdapter extends AbsAdapter<SongTypeBean> {

    public SongTypeAdapter(Context context) {
        super(context, R.layout.song_item_type, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SongTypeBean item) {
        helper.setText(R.id.tv_name, item.getName());

        // Both branches set colour, typeface and indicator visibility, so a recycled row never
        // keeps styling from another item.
        if (item.isSelect()) {

            helper.setTextColor(R.id.tv_name, Color.parseColor("#343434"));
            ((TextView)helper.getView(R.id.tv_name)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


            helper.getView(R.id.v_select).setVisibility(View.VISIBLE);
        } else {
            helper.setTextColor(R.id.tv_name, Color.parseColor("#959595"));
            ((TextView)helper.getView(R.id.tv_name)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            // INVISIBLE rather than GONE keeps the indicator's space, so the row height does not
            // change when selection moves.
            helper.getView(R.id.v_select).setVisibility(View.INVISIBLE);
        }
    }
}

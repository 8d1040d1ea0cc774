/*
 * Shows a list of plain strings, one per row: each string is written into the tv_word text view of
 * the listen_item_class_progress_word layout.
 */
package com.evrinix.module_listen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvimex.commonsdk.base.retrofit.AbsAdapter;
import com.evrinix.module_listen.R;

/**
 * 上课界面 - 进度条item
 */
public class ListenCourseProgressWordAdapter extends AbsAdapter<String> {

    private Context mContext;

    public ListenCourseProgressWordAdapter(Context context) {
        // Passes null where the base adapter takes its initial data.
        super(context, R.layout.listen_item_class_progress_word, null);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string is used as given, so an empty string gives a blank row.
        helper.setText(R.id.tv_word, item);
    }

}

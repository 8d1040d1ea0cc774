/*
 * A BaseAdapter over a list of word strings. getCount and getItem read the list, and getView
 * inflates a word item only when convertView is null and otherwise reuses the recycled view. An
 * item's id is its position.
 */
package com.evrinix.module_listen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrinix.module_listen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson's words for the progress page's flow group, one word item each.
 */
public class ListenProgresWordAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Starts empty, so getCount is 0 before setData is called. setData keeps the caller's own list
     * and must not be given null, since getCount calls size on it.
     */
    private List<String> data = new ArrayList<>();

    public ListenProgresWordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that for the view to show the new
     * words.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.listen_item_class_progress_word, parent, false);
        ((TextView) view.findViewById(R.id.tv_word)).setText(data.get(position));
        return view;
    }
}

// Adapter of the picker's bottom strip: one square thumbnail per picked image.
package com.ixvimex.commonsdk.image_select;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows the list it is given (the picker's own list of picked images); call notifyDataSetChanged()
 * after changing it. The context must be the picker activity: thumbnails load through
 * ImagePickerUtils, which needs it.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<Entity.FileInfo> images;
    private final int size;
    private final int padding;

    public HorizontalListViewAdapter(Context context, List<Entity.FileInfo> images) {
        this.context = context;
        this.images = images;
        this.size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics()));
        this.padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Entity.FileInfo getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(padding, padding, padding, padding);
        }
        Activity activity = context instanceof Activity ? (Activity) context : null;
        ImagePickerUtils.loadBitmap(activity, context.getResources(), getItem(position), imageView, false);
        return imageView;
    }
}

/*
 * Empty-state row for a recycler list: it shows a message and an icon taken from an EmptyIcon and
 * can shift the content with a bottom margin. A tap anywhere on the row is forwarded to the parent
 * ViewGroup, but only when that parent implements OnClickEmptyListener.
 */
package com.ixvimex.commonsdk.base.weight.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ixvimex.commonsdk.R;
import com.melmemex.widget.recycler.EmptyIcon;

public class EmptyViewHolder extends BaseViewHolder<EmptyIcon> {
    private LinearLayout empty_layout;
    private TextView empty_text;
    private ImageView empty_icon;

    public EmptyViewHolder(ViewGroup parent) {
        super(R.layout.layout_simple_empty, parent);
        // The parent captured here is the ViewGroup passed at construction. If it does not
        // implement OnClickEmptyListener, the tap is silently ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (parent instanceof OnClickEmptyListener)
                    ((OnClickEmptyListener) parent).onClickEmpty();
            }
        });
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The three ids must exist in layout_simple_empty, or findViewById returns null and bind
        // fails.
        empty_layout = itemView.findViewById(R.id.empty_layout);
        empty_text = itemView.findViewById(R.id.empty_text);
        empty_icon = itemView.findViewById(R.id.empty_icon);
    }

    @Override
    public void bind(final EmptyIcon emptyIcon, final int position) {
        super.bind(emptyIcon, position);
        String message = emptyIcon.getMessage();
        // A null offset leaves the layout params as they are. A non-null offset becomes the bottom
        // margin and resets the other three margins to 0. The cast requires empty_layout to sit
        // inside a ConstraintLayout.
        if (emptyIcon.getOffsetY() != null) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) empty_layout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, emptyIcon.getOffsetY());
            empty_layout.setLayoutParams(layoutParams);
        }
        // TextUtils.isEmpty covers both null and "", so either case falls back to the built-in
        // default text.
        empty_text.setText(TextUtils.isEmpty(message) ? "没有数据" : message);
        int iconRes = emptyIcon.getIconRes();
        // Any resource id of 0 or below counts as unset and selects the default list-empty
        // drawable.
        if (iconRes > 0) {
            empty_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), iconRes));
        } else {
            empty_icon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_list_empty));
        }
    }
}

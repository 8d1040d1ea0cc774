/*
 * Compound view that inflates an avatar image and a name label into itself. The constructor finds
 * both children; after that, setName shows or hides the label, and callers load the image through
 * getAvatarIv.
 */
package com.evrinix.spokenstar.modules.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinix.spokenstar.R;

public class AvatarNameBar extends LinearLayout {
    private static final String TAG = "AvatarNameBar";

    protected Context mContext;
    protected LinearLayout mRootLayout;
    protected ImageView mAvatarIv;
    protected TextView mNameTv;

    public AvatarNameBar(Context context) {
        this(context, null);
    }

    public AvatarNameBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the children are always looked up before setName or
     * getAvatarIv can run.
     */
    public AvatarNameBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;
        findView(mContext);
    }

    // name
    public void setName(String name){
        // An empty or null name collapses the label with GONE so it takes no space. A later
        // non-empty name makes it visible again.
        if(TextUtils.isEmpty(name)){
            mNameTv.setVisibility(GONE);
        }else{
            mNameTv.setText(name);
            mNameTv.setVisibility(VISIBLE);
        }
    }
    public ImageView getAvatarIv(){
        return mAvatarIv;
    }

    protected void findView(Context context){
        if(mRootLayout == null){
            // Inflating with this as root attaches the layout's views to the bar and returns the
            // bar itself, so mRootLayout is this view. The null check keeps a repeat call from
            // inflating twice.
            mRootLayout = (LinearLayout)((LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.avatar_name_bar, this);
        }
        mAvatarIv = (ImageView) mRootLayout.findViewById(R.id.avatar);
        mNameTv = (TextView) mRootLayout.findViewById(R.id.name);
    }
}

/*
 * Compound view showing a product picture, a name and a point value, inflated from its own layout
 * in the constructor. Callers set the name and point text, attach a click listener to the point
 * label, and load the picture through getPointIv.
 */
package com.evrinix.spokenstar.modules.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinix.spokenstar.R;

public class PointProductView extends LinearLayout {
    private static final String TAG = "PointProductView";

    protected Context mContext;
    protected LinearLayout mRootLayout;
    protected ImageView mPicIv;
    protected TextView mNameTv;
    protected TextView mPointTv;

    public PointProductView(Context context) {
        this(context, null);
    }

    public PointProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views are found before any setter can run.
     */
    public PointProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        mContext = context;
        findView(mContext);
    }

    // content
    public void setName(String name){
        // Empty or null text leaves the label visible but blank; neither setter here changes
        // visibility.
        mNameTv.setText(name);
    }

    public void setPoint(String point){
        mPointTv.setText(point);
    }

    public void setPointOnClickListener(View.OnClickListener onClickListener){
        // The listener is attached to the point label only, so taps elsewhere on the view do not
        // reach it.
        mPointTv.setOnClickListener(onClickListener);
    }

    public ImageView getPointIv(){
        return mPicIv;
    }

    protected void findView(Context context){
        if(mRootLayout == null){
            // Inflating with this as root attaches the views and returns this view, so mRootLayout
            // is the view itself.
            mRootLayout = (LinearLayout)((LayoutInflater)context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.point, this);
        }
        mPicIv = (ImageView) mRootLayout.findViewById(R.id.point_iv);
        mNameTv = (TextView) mRootLayout.findViewById(R.id.point_name);
        mPointTv = (TextView) mRootLayout.findViewById(R.id.point);
    }
}

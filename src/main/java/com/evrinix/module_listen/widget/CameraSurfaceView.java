package com.evrinix.module_listen.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The child's camera preview on the older listening screens: the shared camera view (its
 * CameraStateListener and CameraState too), so that one layout serves both names.
 */
public class CameraSurfaceView extends com.ixvimex.commonsdk.base.camera.CameraSurfaceView {

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

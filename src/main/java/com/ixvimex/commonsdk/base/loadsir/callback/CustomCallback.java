/*
 * A LoadSir state that shows a custom layout. When a reload is requested it shows a toast and
 * attaches a click listener to the gift image, which shows its own toast when tapped.
 */
package com.ixvimex.commonsdk.base.loadsir.callback;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.kingja.loadsir.callback.Callback;
import com.ixvimex.commonsdk.R;

public class CustomCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.common_layout_custom;
    }

    @Override
    protected boolean onReloadEvent(final Context context, View view) {
        Toast.makeText(context.getApplicationContext(), "Hello buddy, how r u! :p", Toast.LENGTH_SHORT).show();
        view.findViewById(R.id.iv_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context.getApplicationContext(), "It's your gift! :p", Toast.LENGTH_SHORT).show();
            }
        });
        // Returning true marks the reload event as handled, so LoadSir does not run its retry
        // listener for taps on this view.
        return true;
    }
}

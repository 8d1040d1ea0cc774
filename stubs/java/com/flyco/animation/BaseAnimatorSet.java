// Stand-in for FlycoAnimation (not served here), written from this project's callers.
// Holds an AnimatorSet that subclasses fill for a given view; playOn runs it.
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {
    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;

    /** Adds this effect's animators for view to animatorSet. */
    public abstract void setAnimation(View view);

    /** Builds a fresh set for view and starts it. */
    public void playOn(View view) {
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}

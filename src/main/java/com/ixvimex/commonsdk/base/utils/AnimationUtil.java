/*
 * Gives wrong-answer feedback on a view by combining a shake, a sound and a vibration. The view
 * shakes horizontally in swings that shrink from 25 to 5 pixels over 500 ms. The shared "wrong"
 * sound plays, and the device vibrates for 500 ms when a vibrator service exists.
 */
package com.ixvimex.commonsdk.base.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;

public class AnimationUtil {

    public static void shakeAndVibrate(View view) {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(view, "translationX", 0f, 25f, -25f, 20f, -20f, 15f, -15f, 10f, -10f, 5f, -5f, 0f)
                .setDuration(500);

        Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The sound only plays after CommonSoundPoolManager.init has loaded it.
        CommonSoundPoolManager.playCommonExamWrongDong();
        if(vibrator != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(500);
            }
        }
        animator.start();
    }

}

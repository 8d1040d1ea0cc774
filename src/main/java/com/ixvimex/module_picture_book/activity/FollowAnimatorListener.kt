/*
 * Drives the microphone Lottie view in the content activity. When the first run ends, the listener
 * detaches itself and switches the view to loop a fixed frame range. On cancel it only detaches.
 */
package com.ixvimex.module_picture_book.activity

import android.animation.Animator
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.ixvimex.module_picture_book.R

/**
 * 这个Animator.AnimatorListener代表“跟读中”的声音动画
 */
class FollowAnimatorListener(private val activity: ModulePicbookContentActivity) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }
    override fun onAnimationEnd(animation: Animator) {
        // Detaching before restarting stops this end handler from running again when the looping
        // playback is later stopped.
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity)
                .removeAnimatorListener(this)
        // Frames 22 to 37 then repeat until something else stops the view.
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).repeatCount = Animation.INFINITE
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).setMinAndMaxFrame(22, 37)
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).playAnimation()
    }
    override fun onAnimationCancel(animation: Animator) {
        activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity)
                .removeAnimatorListener(this)
    }
    override fun onAnimationRepeat(animation: Animator) {
    }
}

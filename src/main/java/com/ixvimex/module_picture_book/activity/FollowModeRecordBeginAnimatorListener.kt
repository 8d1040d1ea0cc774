/*
 * When the Lottie view `lottie_mic_picbook_content_activity` in the activity finishes the run this
 * listener watches, the listener sets that view to loop frames 22–37 forever. On end or cancel it
 * first removes itself, so it sets up the loop at most once for each time it is registered.
 */
package com.ixvimex.module_picture_book.activity

import android.animation.Animator
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.ixvimex.module_picture_book.R

class FollowModeRecordBeginAnimatorListener(
  private val activity: PicbookContentActivity
) : Animator.AnimatorListener {
  override fun onAnimationEnd(animation: Animator) {
    // Removing itself before playAnimation means the restarted loop no longer reports back to this
    // listener.
    activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(this)
    with(activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity)) {
      repeatCount = Animation.INFINITE
      setMinAndMaxFrame(22, 37)
      playAnimation()
    }
  }

  override fun onAnimationCancel(animation: Animator) {
    activity.findViewById<LottieAnimationView>(R.id.lottie_mic_picbook_content_activity).removeAnimatorListener(this)
  }

  override fun onAnimationRepeat(animation: Animator) {
    // do nothing
  }

  override fun onAnimationStart(animation: Animator) {
    // nothing
  }
}

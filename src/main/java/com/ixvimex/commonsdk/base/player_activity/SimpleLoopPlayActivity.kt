/*
 * Plays one video URL passed in the launch intent. While the screen is open, the process-wide
 * GSYVideoType show type is forced to 0, and onDestroy puts back the value captured when the
 * activity was created. The back key simply finishes the activity, and no permission request is
 * made.
 */
package com.ixvimex.commonsdk.base.player_activity

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.shuyu.gsyvideoplayer.utils.GSYVideoType

class SimpleLoopPlayActivity : LoopPlayHorizontalActivity() {
    /**
     * Read at construction, before initCustomView changes the global setting, so onDestroy
     * restores the earlier value.
     */
    private val originalShowType = GSYVideoType.getShowType()
    override fun initCustomView() {
        GSYVideoType.setShowType(0)
        val url = intent?.getStringExtra(URL)
        // Without the url extra the screen opens but nothing plays.
        if (url != null) {
            startMediaPlay(url)
        }
    }

    companion object {
        private const val URL = "url"
        @JvmStatic
        fun start(context: Context, url: String) {
            val intent = Intent(context, SimpleLoopPlayActivity::class.java)
            intent.putExtra(URL, url)
            ContextCompat.startActivity(context, intent, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoType.setShowType(originalShowType)
    }

    override fun onKeyBack(): Boolean {
        finish()
        return true
    }

    override fun needRequestPermission(): Boolean {
        return false
    }
}

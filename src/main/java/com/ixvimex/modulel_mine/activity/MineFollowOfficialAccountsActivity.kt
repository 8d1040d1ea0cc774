/*
 * Shows a fixed image and saves it as a PNG to the device album when the save text is tapped,
 * reporting the result in a toast. The bitmap is decoded once in initial and then passed to save
 * on each tap.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.TextView
import com.blankj.utilcode.util.ImageUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R

//公众号
@Route(path = "/mine/follow")
class MineFollowOfficialAccountsActivity : BaseCompatActivity() {

    private fun save(mBitmap: Bitmap) {
        val mUri = ImageUtils.save2Album(mBitmap, "", Bitmap.CompressFormat.PNG, 100, true)
        // A null Uri from save2Album counts as a failed save; any non-null Uri counts as a
        // success.
        if (mUri == null) {
            ToastUtils.show(R.string.mine_save_share_fail)
        } else {
            ToastUtils.show(R.string.mine_save_share_success)
        }
    }

    override fun initial() {
        // Decoded once per initial call, so repeated taps do not decode the resource again.
        val mBitmap = BitmapFactory.decodeResource(mContext.resources, R.mipmap.mine_follow)
        findViewById<TextView>(R.id.tv_save).setOnClickListener {
            save(mBitmap)
        }
    }

    override fun setCustomerViewId(): Int = R.layout.mine_activity_my_follow_officeal_account

    override fun setToolBar(): ToolBar =
        ToolBar(this, R.drawable.common_back, getString(R.string.mine_follow_title), "")
}

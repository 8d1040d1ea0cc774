/*
 * Feedback screen. The commit button hands the text field's content to `MineSuggestPresenter`, and
 * the presenter reports back through the `MineSuggestView.success` callback. That callback shows a
 * thank-you toast and closes the activity.
 */
package com.ixvimex.modulel_mine.activity

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.presenter.MineSuggestPresenter
import com.ixvimex.modulel_mine.view.MineSuggestView

class MineSuggestActivity : BaseCompatActivity(), com.ixvimex.modulel_mine.view.MineSuggestView {


    /**
     * Built when the activity object is constructed, with this activity passed as both constructor
     * arguments.
     */
    val presenter: com.ixvimex.modulel_mine.presenter.MineSuggestPresenter =
        com.ixvimex.modulel_mine.presenter.MineSuggestPresenter(this, this)


    override fun setToolBar(): ToolBar {
        return ToolBar(
            this, R.drawable.common_back,
            getString(R.string.mine_suggest_title), ""
        )
    }

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_suggest
    }

    override fun initial() {
        super.initial()
        findViewById<LinearLayout>(R.id.ll_commit_suggest_activity).setOnClickListener(View.OnClickListener {

            // Empty input is ignored without any message. Whitespace-only input has a length above
            // 0, so it is still sent.
            if (findViewById<AppCompatEditText>(R.id.et_content_suggest_activity).text.toString().length > 0) {
                presenter.sendMsg(findViewById<AppCompatEditText>(R.id.et_content_suggest_activity).text.toString())
            }
        })


    }

    /**
     * On a successful submit, the activity thanks the user and finishes, which returns to the
     * previous screen.
     */
    override fun success() {
        ToastUtils.show("感谢您的反馈")
        finish()
    }

}

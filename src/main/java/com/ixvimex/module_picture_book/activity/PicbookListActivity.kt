/*
 * Shows a three-column grid of picture books for one category passed in through the launching
 * intent, loading them twenty per page. The activity hands the list view's load-more callback to
 * PicbookListPresenter, which it builds with itself as the view. Results return through
 * successGetPicbookDatas, onLoadFailed and onLoadFinished, which pass them to the list or stop the
 * swipe refresh indicator. Tapping a cell opens its detail screen, or shows a toast if the entry
 * at that position is null.
 */
package com.ixvimex.module_picture_book.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.BaseItemDecoration
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.adapter.PicbookListAdapter
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.presenter.PicbookListPresenter
import com.ixvimex.module_picture_book.view.PicbookListView
import kotlinx.android.synthetic.main.picbook_category_list_activity.*

class PicbookListActivity : BaseCompatActivity(), PicbookListView {

    override fun setCustomerViewId(): Int? {
        return R.layout.picbook_category_list_activity
    }

    override fun setToolBar(): ToolBar {
        return ToolBar(this, R.drawable.common_back, mPicbookCategoryBean?.name, "")
    }

    companion object {
        const val PICBOOKCATEGORY = "picbookcategory"
        /**
         * The category is read back only from the PICBOOKCATEGORY extra, so opening the screen
         * without this method leaves the toolbar title null and makes page requests use type id
         * -1.
         */
        fun start(context: Context, picbookCategoryBean: PicbookCategoryListBean.PicbookCategoryBean) {
            val intent = Intent(context, PicbookListActivity::class.java)
            intent.putExtra(PICBOOKCATEGORY, picbookCategoryBean)
            context.startActivity(intent)
        }
    }


    // Read lazily on first access, so the toolbar title and every page request share one instance.
    // It is null when the extra is absent.
    private val mPicbookCategoryBean: PicbookCategoryListBean.PicbookCategoryBean? by lazy {
        intent.getParcelableExtra(PICBOOKCATEGORY)
    }

    val presenter: PicbookListPresenter by lazy {
        PicbookListPresenter(this)
    }
    private val mPicbookListAdapter: PicbookListAdapter by lazy {
        PicbookListAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRecyclerView()
        recyclerView.getFirstPage()
    }

    private fun initRecyclerView() {
        // Edge and inner spacing are both 12 dp converted to pixels, so gaps around the grid match
        // gaps between cells.
        recyclerView.init(GridLayoutManager(this, 3), mPicbookListAdapter)
                .addItemDecoration(
                        BaseItemDecoration.Builder().apply {
                            setEdgeSpace(ConvertUtils.dp2px(12f))
                            setSpace(ConvertUtils.dp2px(12f))
                        }.build()
                )
        mPicbookListAdapter.setOnItemClickListener { _, _, position ->
            val picbookDetailBean = mPicbookListAdapter.data[position]
            picbookDetailBean?.let {

                PicbookDetailActivity.start(this@PicbookListActivity, it)

            } ?: run {
                ToastUtils.show("绘本数据获取失败")
            }
        }
        // Each request asks the presenter for 20 books of the given page, using the category's
        // typeId or -1 when no category was passed.
        recyclerView.setLoadMoreListener { page ->
            presenter.getPicbookList(page, 20, mPicbookCategoryBean?.typeId ?: -1)
        }

        swipeLayout.setOnRefreshListener {
            recyclerView.getFirstPage(false)
        }
    }

    override fun successGetPicbookDatas(pictureBooks: MutableList<PicbookDetailBean>) {
        recyclerView.handleSuccess(pictureBooks)
    }

    override fun onLoadFinished() {
        swipeLayout.setRefreshing(false)
    }

    override fun onLoadFailed() {
        recyclerView.handleError()
    }

}

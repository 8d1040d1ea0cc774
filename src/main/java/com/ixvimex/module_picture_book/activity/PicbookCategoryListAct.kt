/*
 * Shows the picture-book hall as a list of sections, each one PicbookCategoryEntity in the
 * adapter's data: a recent-history section and a category section. onCreate and load-more send the
 * presenter's two requests. Each success callback creates, refills or removes the section of its
 * type, then refreshes the adapter, and onLoadFinished stops the pull-to-refresh indicator.
 */
package com.ixvimex.module_picture_book.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.utils.init
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.commonsdk.base.weight.recycler.OnChildClickListener
import com.ixvimex.commonsdk.base.weight.recycler.SimpleDivider
import com.ixvimex.commonsdk.base.weight.recycler.SwipeLayout
import com.ixvimex.module_picture_book.R
import com.ixvimex.module_picture_book.adapter.PicbookCategotyNewAdapter
import com.ixvimex.module_picture_book.bean.PicbookCategoryEntity
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean
import com.ixvimex.module_picture_book.bean.PicbookCategoryType
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.presenter.PicbookCategoryListPresenter
import com.ixvimex.module_picture_book.view.PicbookCategoryListView
import kotlinx.android.synthetic.main.picbook_category_list_activity.*

@Route(path = "/picture_book/category/list")
class PicbookCategoryListAct : BaseCompatActivity(), PicbookCategoryListView {

    // Created on first use, which is the first request in onCreate; it gets this activity as its
    // view for the success and load callbacks.
    val presenter: PicbookCategoryListPresenter by lazy {
        PicbookCategoryListPresenter(this)
    }

    val mPicbookCategotyNewAdapter: PicbookCategotyNewAdapter by lazy {
        PicbookCategotyNewAdapter()
    }

    override fun setCustomerViewId(): Int? = R.layout.picbook_category_list_activity

    override fun setToolBar(): ToolBar = ToolBar(this, R.drawable.common_back, "绘本馆", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getHistoryPicBooks()
        presenter.getCategoryPicBooks()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        recyclerView.init(LinearLayoutManager(this), mPicbookCategotyNewAdapter).addItemDecoration(
            SimpleDivider(
                ConvertUtils.dp2px(16f),
                true,
                true
            )
        )
        // Only taps inside the recent section act: position picks the section entity and
        // childPosition picks the book in its recentrData, which opens in the detail screen; taps
        // in other sections do nothing.
        mPicbookCategotyNewAdapter.onInnerChildClickListener = OnChildClickListener { _, _, position: Int, childPosition: Int ->
            val picbookCategoryEntity =
                mPicbookCategotyNewAdapter.getData()[position]
            if (picbookCategoryEntity.type == PicbookCategoryType.CATEGORY_RECENT) {
                if (picbookCategoryEntity != null) {
                    picbookCategoryEntity.recentrData?.get(childPosition)?.let {
                        PicbookDetailActivity.start(this, it)
                    }
                } else {
                    ToastUtils.show("绘本数据获取失败")
                }
            }
            // Every tap is reported as handled, whatever section it came from.
            true
        }

        recyclerView.run {
            // Load-more sends the same two requests again with no page value, and the callbacks
            // replace section contents rather than adding pages.
            setLoadMoreListener {
                presenter.getHistoryPicBooks()
                presenter.getCategoryPicBooks()
            }
        }

        swipeLayout.setOnRefreshListener(object : SwipeLayout.OnRefreshListener {
            override fun onRefresh() {
                // Pull-to-refresh goes through the list's first-page load with false; only
                // onLoadFinished stops the spinner.
                recyclerView.getFirstPage(false)
            }
        })
    }

    override fun successGetHistoryPicbookData(pictureBooks: List<PicbookDetailBean>) {
        if (pictureBooks.isEmpty()) {
            mPicbookCategotyNewAdapter.removeDataByType(PicbookCategoryType.CATEGORY_RECENT)
        } else {
            if (mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_RECENT) == null) {
                // A new section is appended at the end, so sections follow response order: if the
                // category response arrives first, recent books appear below the categories.
                mPicbookCategotyNewAdapter.getData()
                    .add(
                        PicbookCategoryEntity(
                            PicbookCategoryType.CATEGORY_RECENT,
                            recentrData = pictureBooks as MutableList<PicbookDetailBean>
                        )
                    )
            } else {
                // An existing section keeps its entity and place in the list; clear then addAll
                // swaps only the contents of its list.
                mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_RECENT)?.recentrData?.clear()
                mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_RECENT)?.recentrData?.addAll(pictureBooks)
            }
        }

        // Runs on all three paths, including removal, so the view matches the data after each
        // response.
        mPicbookCategotyNewAdapter.notifyDataChanged()
    }

    // Works like the history callback for the category section: an empty result removes it, the
    // first result appends it, and later results refill its categoryData.
    override fun successGetCategoryPicbookData(pictureBooks: List<PicbookCategoryListBean.PicbookCategoryBean>) {
        if (pictureBooks.isEmpty()) {
            mPicbookCategotyNewAdapter.removeDataByType(PicbookCategoryType.CATEGORY_NORMAL)
        } else {
            if (mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_NORMAL) == null) {
                mPicbookCategotyNewAdapter.getData()
                    .add(PicbookCategoryEntity(PicbookCategoryType.CATEGORY_NORMAL, categoryData = pictureBooks as MutableList<PicbookCategoryListBean.PicbookCategoryBean>))
            } else {
                mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_NORMAL)?.categoryData?.clear()
                mPicbookCategotyNewAdapter.getDataByType(PicbookCategoryType.CATEGORY_NORMAL)?.categoryData?.addAll(pictureBooks)
            }
        }

        mPicbookCategotyNewAdapter.notifyDataChanged()
    }

    override fun onLoadFinished() {
        // Clears the indicator started by a pull-to-refresh.
        swipeLayout.isRefreshing = false
    }

    override fun onLoadFailed() {
    }
}

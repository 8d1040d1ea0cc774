/*
 * Loads a list of title beans through a presenter, shows them as a selectable tab strip, and hosts
 * one fragment per title in a single container, showing only the selected one. initial() asks the
 * presenter for data, and the MineParentTitleView callback onGetData stores the list and calls
 * initRv to build tabs and fragments. datas and fragments are parallel lists: index i of one
 * always belongs to index i of the other. The click handler depends on that pairing to pick which
 * fragment to show.
 */
package com.ixvimex.modulel_mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.view.ToolBar
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.MineParentTitleAdapter
import com.ixvimex.modulel_mine.bean.ParentTitleBean
import com.ixvimex.modulel_mine.fragment.MineParentListFragment
import com.ixvimex.modulel_mine.fragment.MineParentPicFragment
import com.ixvimex.modulel_mine.presenter.MineParentTitlePresenter
import com.ixvimex.modulel_mine.view.MineParentTitleView

@Route(path = "/mine/parent")
class MineParentActivity : BaseCompatActivity(), MineParentTitleView {
    var presenter = MineParentTitlePresenter(this, this)
    private var fragments = ArrayList<BaseFragment>()
    private var datas: ArrayList<ParentTitleBean> = ArrayList()

    override fun onGetData(beans: MutableList<ParentTitleBean>?) {
        // A null list, or one that is not an ArrayList, leaves datas empty, so initRv builds no
        // tabs and adds no fragments.
        datas = beans as? ArrayList<ParentTitleBean> ?: ArrayList()
        // initRv runs on every delivery and rebuilds the adapter, the tab selection and the whole
        // fragment set from scratch.
        initRv()
    }

    override fun setCustomerViewId(): Int {
        return R.layout.mine_activity_parent
    }

    override fun setToolBar(): ToolBar? {
        return ToolBar(this, R.drawable.common_back, "家长专区", "")
    }

    override fun initial() {
        super.initial()
        presenter.getParentGuideData()
    }

    private fun initRv() {
        val parentTitleAdapter = MineParentTitleAdapter(this)
        findViewById<RecyclerView>(R.id.rv_title).adapter = parentTitleAdapter
        // One to five titles sit in one row as equal grid columns (span count equals the title
        // count); none, or six or more, use the horizontal list instead.
        if (datas!!.size in 1..5) {
            findViewById<RecyclerView>(R.id.rv_title).layoutManager = GridLayoutManager(mContext, datas!!.size)
        } else {
            findViewById<RecyclerView>(R.id.rv_title).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        }
        // Preselects the first tab so its highlight matches fragment 0, which is the one shown at
        // the end of initRv.
        if (datas!!.size >= 1) datas!![0].isSelect = true
        parentTitleAdapter.setNewData(datas)
        // On a tap every flag is cleared, only the tapped title is marked, and the data is set
        // again to redraw the tabs. The fragment at the same index is then shown and all others
        // are hidden.
        parentTitleAdapter.setOnItemClickListener { adapter, _, position ->
            for (parentTitleBean in datas!!) {
                parentTitleBean.isSelect = false
            }
            datas!![position].isSelect = true
            (adapter!!.setNewData(datas))
            val transaction = supportFragmentManager.beginTransaction()
            for (index in datas!!.indices) {
                if (index == position) {
                    transaction.show(fragments[index])
                } else {
                    transaction.hide(fragments[index])
                }
            }
            transaction.commit()
        }
        // Cleared first so a second onGetData replaces the fragments instead of appending to them.
        fragments!!.clear()
        for (index in datas!!.indices) {
            // introType 1 gives a list fragment; null or any other value gives a picture fragment.
            // For example, types [1, null, 2] yield list, picture, picture.
            if (datas!![index].introType != null && datas!![index].introType == 1) {
                val newInstance = MineParentListFragment.newInstance(datas!![index].id)
                fragments!!.add(newInstance)
            } else {
                val newInstance = MineParentPicFragment.newInstance(datas!![index].id)
                fragments!!.add(newInstance)
            }
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Removes fragments left in the container by an earlier call, so repeated loads don't
        // stack old pages under the new ones.
        for (oldFragment in supportFragmentManager.fragments) {
            if (oldFragment.id == R.id.fl_fragment_container) transaction.remove(oldFragment)
        }
        for (index in datas!!.indices) {
            transaction.add(R.id.fl_fragment_container, fragments!![index])
        }
        // Only index 0 is shown at first. With an empty list, nothing is added or shown and the
        // transaction commits empty.
        for (index in datas!!.indices) {
            if (index == 0) {
                transaction.show(fragments[index])
            } else {
                transaction.hide(fragments[index])
            }
        }
        transaction.commit()
    }

}

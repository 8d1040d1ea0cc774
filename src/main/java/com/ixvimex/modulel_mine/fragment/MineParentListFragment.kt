/*
 * Shows the video items of one parent-guide entry, identified by introId. newInstance stores the
 * id in the arguments and onCreate reads it back. onViewCreated creates MineParentDetailPresenter
 * with this fragment as its view and asks it for that entry's data. onGetData, the view callback,
 * fills rv_videos, and tapping an item records a click statistic and routes to the player with the
 * item's URL and ids.
 */
package com.ixvimex.modulel_mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.commonsdk.base.statis.StatisticCode
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.adapter.MineParentVideoAdapter
import com.ixvimex.modulel_mine.bean.ParentDetailBean
import com.ixvimex.modulel_mine.net.MineStatisticUtil
import com.ixvimex.modulel_mine.presenter.MineParentDetailPresenter
import com.ixvimex.modulel_mine.view.MineParentDetailView

class MineParentListFragment : BaseFragment(), MineParentDetailView {
    companion object {
        private const val KEY_INTRO_ID = "introId"
        /**
         * Use this instead of the constructor, so that introId is kept in the arguments when the
         * fragment is re-created.
         */
        fun newInstance(introId: Int): MineParentListFragment {
            val args = Bundle()
            args.putInt(KEY_INTRO_ID, introId)
            val fragment = MineParentListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var introId = 0
    lateinit var presenter: MineParentDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is missing, which matches the field's default.
            introId = it.getInt(KEY_INTRO_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mine_fragment_parent_video_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MineParentDetailPresenter(context, this)
        presenter.getParentGuideData(introId)
    }

    /**
     * Each call sets a new layout manager and adapter on rv_videos, replacing any earlier list.
     * beans is passed to setNewData as it is, null included.
     */
    override fun onGetData(beans: MutableList<ParentDetailBean>?) {
        val rvVideos = requireView().findViewById<RecyclerView>(R.id.rv_videos)
        rvVideos.layoutManager = LinearLayoutManager(context)
        val adapter = MineParentVideoAdapter(context)
        rvVideos.adapter = adapter
        adapter.setOnItemClickListener { adapter, view, i ->
            MineStatisticUtil().statis(StatisticCode.CLICK_DIEA, introId.toString())
            // The position i indexes the adapter's current data, which setNewData filled from
            // beans.
            val bean = (adapter as MineParentVideoAdapter).data[i] as ParentDetailBean
            ARouter.getInstance().build("/mine/play")
                .withString("/mine/play/playurl", bean.videoFile.assembledUrl)
                .withInt("/mine/play/introId", introId)
                .withInt("/mine/play/introContentId", bean.id.toInt())
                .navigation()
        }
        adapter.setNewData(beans)
    }
}

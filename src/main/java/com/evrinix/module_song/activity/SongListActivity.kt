/*
 * Shows the song list screen. A row of song types sits at the top, and a fragment in the layout
 * shows the songs of the selected type. The presenter loads the types and reports back through
 * successGetTypeData. That callback builds the type row, marks the first type as selected, and
 * tells the fragment which type id to load. Tapping a type moves the selection mark and reloads
 * the fragment.
 */
package com.evrinix.module_song.activity

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvimex.commonsdk.base.BaseCompatActivity
import com.ixvimex.commonsdk.base.view.ToolBar
import com.evrinix.module_song.R
import com.evrinix.module_song.adapter.SongTypeAdapter
import com.evrinix.module_song.bean.SongTypeBean
import com.evrinix.module_song.fragment.SongListlFragment
import com.evrinix.module_song.presenter.SongListPresenter
import com.evrinix.module_song.view.SongListView

@Route(path = "/song/list")
class SongListActivity : BaseCompatActivity(), SongListView {

    internal lateinit var fragment: SongListlFragment
    val presenter = SongListPresenter(this, this)

    override fun setCustomerViewId(): Int? {
        return R.layout.song_activity_list
    }

    /**
     * The fragment is bound before the type request starts, because the success callback calls it
     * right away.
     */
    override fun initial() {
        super.initial()
        initFragment()
        presenter.getTypeData()
    }

    private fun initFragment() {
        fragment = supportFragmentManager.findFragmentById(R.id.fragment) as SongListlFragment
    }

    override fun setToolBar(): ToolBar? {
        return ToolBar(this, R.drawable.common_back, "儿歌", "")
    }

    override fun successGetTypeData(songTypeBeans: List<SongTypeBean>?) {
        // A null or empty list leaves the type row empty and the fragment without a type id.
        songTypeBeans?.takeIf { it.isNotEmpty() }?.let {

            val size = it.size
            // Up to four types share one row: span count equals size, so 3 types make 3 equal
            // columns. More than four scroll sideways.
            if (size <= 4) {
                findViewById<RecyclerView>(R.id.rv_type).layoutManager = GridLayoutManager(mContext, size)
            } else {
                findViewById<RecyclerView>(R.id.rv_type).layoutManager =
                    LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            }
            val adapter = SongTypeAdapter(this)
            findViewById<RecyclerView>(R.id.rv_type).adapter = adapter
            it[0].isSelect = true
            adapter.setNewData(it)
            // Clears every flag and marks only the tapped item, so exactly one type is selected.
            // The same list is then resubmitted to redraw the row.
            adapter.setOnItemClickListener { adapter, view, position ->
                fragment.setLevelId(it[position].id.toString())
                for (bean in it) {
                    bean.isSelect = false
                }
                it[position].isSelect = true
                adapter.setNewData(it)
            }

            // Loads the songs for the first type, matching the item marked as selected above.
            fragment.setLevelId(it[0].id.toString())
        }
    }
}

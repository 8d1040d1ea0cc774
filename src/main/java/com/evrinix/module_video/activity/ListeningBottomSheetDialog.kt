/*
 * A bottom-sheet dialog that shows the audio list passed to newInstance and lets the user switch
 * tracks. onViewCreated reads the list from the arguments and highlights the entry whose mediaId
 * matches the player's current media. It also sets a click handler that sends the tapped item to
 * MusicServiceManager.dispatch, unless that item's id is in the disabled list. Callers later keep
 * the rows in sync through updatePlayListCurrentPlaying and enablePlayListStatus, which change the
 * adapter state and redraw every row.
 */
package com.evrinix.module_video.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.ixvimex.commonsdk.base.dialog.BaseBottomSheetDialogFragment
import com.ixvimex.commonsdk.base.utils.ToastUtils
import com.ixvimex.commonsdk.base.weight.recycler.SimpleDivider
import com.evrinix.module_video.MusicServiceManager
import com.evrinix.module_video.R
import com.evrinix.module_video.bean.Audio
import com.evrinix.module_video.bean.BaseMedia
import com.evrinix.module_video.widget.MaxHeightRecyclerView

/**
 * Title: ListeningBottomSheetDialog
 *
 * Description:播放列表
 */

class ListeningBottomSheetDialog : BaseBottomSheetDialogFragment() {
    private val playListAdapter: PlayListAdapter by lazy { PlayListAdapter() }
    override fun getLayoutId(): Int {
        return R.layout.study_music_play_list_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playListAdapter.setData(arguments?.getParcelableArrayList(ARGUMENTS_AUDIOS))
        // If no service is bound or nothing is playing, each mediaId is compared with null.
        playListAdapter.currentMedia = playListAdapter.data?.find {
            it.mediaId == MusicServiceManager.mMusicService?.mPlayerManager?.currentMedia?.getMediaId()
        }
        playListAdapter.setOnItemClickListener { _, _, position ->
            val item = playListAdapter.getItem(position) ?: return@setOnItemClickListener

            //当前音频是不可选中的
            if (playListAdapter.disableMediaIdList?.contains(item.mediaId) == true) {
                ToastUtils.show(getString(R.string.study_prompt_audio_forbid_change))
                return@setOnItemClickListener
            }
            playListAdapter.getItem(position)
                ?.let { MusicServiceManager.dispatch(it) }
        }
        // The divider spacing is 10dp, converted to pixels for the screen density.
        requireView().findViewById<MaxHeightRecyclerView>(R.id.study_listening_dialog_recyclerView)
            .addItemDecoration(SimpleDivider(ConvertUtils.dp2px(10f), false, false))
        requireView().findViewById<MaxHeightRecyclerView>(R.id.study_listening_dialog_recyclerView)
            .adapter = playListAdapter
        requireView().findViewById<TextView>(R.id.study_listening_dialog_tv_close).setOnClickListener {
            this.dismiss()
        }
    }

    /**
     * Matches by mediaId rather than by reference, so a media object from the player highlights
     * the list's own instance. The whole list is redrawn because both the old and the new
     * highlighted rows change.
     */
    fun updatePlayListCurrentPlaying(media: BaseMedia?, disableMediaIdList: List<String>?) {
        playListAdapter.currentMedia = playListAdapter.data?.find { it.mediaId == media?.mediaId }
        playListAdapter.disableMediaIdList = disableMediaIdList
        playListAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces only the disabled ids and keeps the current highlight. A null list makes every row
     * selectable.
     */
    fun enablePlayListStatus(disableMediaIdList: List<String>?) {
        playListAdapter.disableMediaIdList = disableMediaIdList
        disableMediaIdList?.let { Log.i("getDisablePlayMediaIdList", TextUtils.join(",", it)) }
        playListAdapter.notifyDataSetChanged()
    }

    companion object {
        const val ARGUMENTS_AUDIOS = "arguments_audios"
        const val TAG = "AudioListBottomSheetDialog"
        /**
         * The list goes into the arguments bundle, which Android restores when the fragment is
         * recreated.
         */
        fun newInstance(audioList: ArrayList<Audio>): ListeningBottomSheetDialog {
            val instance = ListeningBottomSheetDialog()
            val arguments = Bundle()
            arguments.putParcelableArrayList(ARGUMENTS_AUDIOS, audioList)
            instance.arguments = arguments
            return instance
        }
    }
}

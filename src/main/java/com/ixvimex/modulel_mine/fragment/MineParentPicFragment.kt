/*
 * Shows the picture of one parent-guide entry, identified by introId. introId reaches the fragment
 * through newInstance's arguments and onCreate. onViewCreated creates MineParentDetailPresenter
 * and requests the entry, and onGetData loads the first item's icon image into iv_p through Glide.
 * The Glide target is held in picTarget so that onDestroyView can clear the load before the view
 * goes away.
 */
package com.ixvimex.modulel_mine.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvimex.commonsdk.base.BaseFragment
import com.ixvimex.modulel_mine.R
import com.ixvimex.modulel_mine.bean.ParentDetailBean
import com.ixvimex.modulel_mine.presenter.MineParentDetailPresenter
import com.ixvimex.modulel_mine.view.MineParentDetailView

class MineParentPicFragment : BaseFragment(), MineParentDetailView {
    companion object {
        private const val KEY_INTRO_ID = "introId"
        fun newInstance(introId: Int): MineParentPicFragment {
            val args = Bundle()
            args.putInt(KEY_INTRO_ID, introId)
            val fragment = MineParentPicFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var introId = 0
    /**
     * Set only when onGetData starts a load and reset in onDestroyView. Null means there is
     * nothing to clear.
     */
    private var picTarget: CustomTarget<Bitmap>? = null
    lateinit var presenter: MineParentDetailPresenter
    override fun onGetData(beans: MutableList<ParentDetailBean>?) {
        // Only the first item is shown, and a null or empty list loads nothing.
        if (beans != null && beans.isNotEmpty()) {
            // Glide is asked to prefer RGB_565, which uses 2 bytes per pixel instead of 4, so a
            // 1000 x 1000 image takes about 2 MB rather than 4 MB. Skipping the memory cache keeps
            // this bitmap out of Glide's in-memory cache.
            picTarget = Glide.with(requireContext()).asBitmap().format(DecodeFormat.PREFER_RGB_565).skipMemoryCache(true)
                .load(beans[0].iconImageFile.assembledUrl).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // onDestroyView clears this load, so the view still exists here.
                        requireView().findViewById<ImageView>(R.id.iv_p).setImageBitmap(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            introId = it.getInt(KEY_INTRO_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.mine_fragment_parent_pic, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = MineParentDetailPresenter(context, this)
        presenter.getParentGuideData(introId)
    }

    override fun onDestroyView() {
        // Clearing runs before super.onDestroyView, so the pending target is dropped while the
        // view still exists.
        picTarget?.let { Glide.with(this).clear(it) }
        picTarget = null
        super.onDestroyView()
    }
}

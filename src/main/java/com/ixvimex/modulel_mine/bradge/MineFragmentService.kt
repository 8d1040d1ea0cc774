/*
 * Hands the "me" tab's MineFragment to other modules through IFragmentService. newFragment adds a
 * new instance to the given container, while getFragment only builds one.
 */
package com.ixvimex.modulel_mine.bradge

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixvimex.commonbridge.service.IFragmentService
import com.ixvimex.modulel_mine.fragment.MineFragment

/*
 *describe:提供我的模块的"我的"页面
 */
class MineFragmentService : IFragmentService {

    override fun newFragment(activity: Activity, resId: Int, fragmentManager: FragmentManager, bundle: Bundle?, tag: String) {
        val fragment = MineFragment()
        // The bundle, which may be null, becomes the fragment's arguments unchanged.
        fragment.arguments = bundle
        fragmentManager.beginTransaction().add(resId, fragment, tag).commit()
    }

    override fun getFragment(tag: String): Fragment = MineFragment()
}

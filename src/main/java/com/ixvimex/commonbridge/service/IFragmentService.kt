/*
 * Declares a service contract with two calls. One places a new fragment into a layout container
 * under a tag, with optional arguments. The other looks up a fragment by tag and may return null.
 */
package com.ixvimex.commonbridge.service

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

interface IFragmentService {

    fun newFragment(activity: Activity, resId: Int, fragmentManager: FragmentManager, bundle: Bundle?, tag: String)

    fun getFragment(tag: String): Fragment?
}

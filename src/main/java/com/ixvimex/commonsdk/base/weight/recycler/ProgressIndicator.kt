/*
 * Contract for views that show or hide a busy indicator on request.
 */
package com.ixvimex.commonsdk.base.weight.recycler

interface ProgressIndicator {
    fun showIndicator()

    fun dismissIndicator()
}

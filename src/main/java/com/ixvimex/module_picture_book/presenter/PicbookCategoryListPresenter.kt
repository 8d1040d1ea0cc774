/*
 * Loads two lists for the picture-book category screen through PictureBookService and hands each
 * result to the attached PicbookCategoryListView. Each method queues its request with
 * addSubscription and a NetSubscriber whose callbacks forward data, failure or completion to the
 * view. Only the category request reports failure and completion.
 */
package com.ixvimex.module_picture_book.presenter

import android.util.Log

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.net.PictureBookService
import com.ixvimex.module_picture_book.view.PicbookCategoryListView

class PicbookCategoryListPresenter(view: PicbookCategoryListView) : AbsPresenter<PicbookCategoryListView>() {

    init {
        attachView(view)
    }

    /**
     * Passes result.data straight to the view. On error it only logs, and its onEnd is empty, so
     * the view gets no failure or finished signal from this request.
     */
    fun getHistoryPicBooks() {
        addSubscription(
            PictureBookService.getService().getHistoryPicBooks(),
            object : NetSubscriber<AbsData<MutableList<PicbookDetailBean>>>() {
                override fun onMyNext(result: AbsData<MutableList<PicbookDetailBean>>) {
                    mvpView.successGetHistoryPicbookData(result.data)
                }

                override fun onMyError(e: Throwable) {
                    Log.d("tagdd", "onMyError")
                }

                override fun onEnd() {
                }
            })
    }

    /**
     * Every call uses the fixed arguments 1 and 1000, and the view gets only the records field of
     * the response.
     */
    fun getCategoryPicBooks() {
        addSubscription(
            PictureBookService.getService().getCategoryPicBooks(1, 1000),
            object : NetSubscriber<AbsData<PicbookCategoryListBean>>() {
                override fun onEnd() {
                    mvpView.onLoadFinished()
                }

                override fun onMyNext(result: AbsData<PicbookCategoryListBean>) {
                    mvpView.successGetCategoryPicbookData(result.data.records)
                }

                override fun onMyError(e: Throwable) {
                    Log.d("tagdd", "onMyError")
                    mvpView.onLoadFailed()
                }

            })

    }

}

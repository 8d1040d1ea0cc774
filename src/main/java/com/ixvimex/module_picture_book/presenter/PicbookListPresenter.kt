/*
 * Requests one page of picture books for a category and hands its records to the attached
 * PicbookListView. On error it calls onLoadFailed, and onEnd calls onLoadFinished.
 */
package com.ixvimex.module_picture_book.presenter

import android.util.Log

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.module_picture_book.bean.PicbookPageListBean
import com.ixvimex.module_picture_book.net.PictureBookService
import com.ixvimex.module_picture_book.view.PicbookListView

class PicbookListPresenter(view: PicbookListView) : AbsPresenter<PicbookListView>() {

    init {
        attachView(view)
    }

    /**
     * 根据类别 ID 获取绘本列表
     */
    fun getPicbookList(current: Int, pageSize: Int, typeId: Int) {
        // The paging values current and pageSize go to the service unchecked, together with
        // typeId.
        addSubscription(
            PictureBookService.getService().getPicBooksByCategory(current, pageSize, typeId),
            object : NetSubscriber<AbsData<PicbookPageListBean>>() {
                override fun onEnd() {
                    mvpView.onLoadFinished()
                }

                // records is nullable in PicbookPageListBean, so successGetPicbookDatas may be
                // handed null.
                override fun onMyNext(result: AbsData<PicbookPageListBean>) {
                    mvpView.successGetPicbookDatas(result.data.records)
                }

                override fun onMyError(e: Throwable) {
                    mvpView.onLoadFailed()
                    Log.d("tagdd", "onMyError")
                }
            })

    }
}

/*
 * Fetches one picture book's details, either by numeric book id or by a Wow lesson id string, and
 * reports to the attached PicbookDetailView. Both methods use the same callbacks. The detail goes
 * to successGetPicbookDetail, errors call onLoadFailed and are logged with the exception, and
 * onEnd calls onLoadFinished. The view therefore cannot tell which lookup produced a result.
 */
package com.ixvimex.module_picture_book.presenter

import android.util.Log

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.module_picture_book.bean.PicbookDetailBean
import com.ixvimex.module_picture_book.net.PictureBookService
import com.ixvimex.module_picture_book.view.PicbookDetailView

class PicbookDetailPresenter(view: PicbookDetailView) : AbsPresenter<PicbookDetailView>() {

    /**
     * The view is attached at construction, before either request method can run.
     */
    init {
        attachView(view)
    }

    /**
     * 根据绘本id获取详细信息
     */
    fun getPicbookDetailByBookId(bookId: Int) {
        addSubscription(
            PictureBookService.getService().getPicBookDetailByBookId(bookId),
            object : NetSubscriber<AbsData<PicbookDetailBean>>() {
                override fun onEnd() {
                    mvpView.onLoadFinished()
                }

                override fun onMyNext(result: AbsData<PicbookDetailBean>) {
                    mvpView.successGetPicbookDetail(result.data)
                }

                override fun onMyError(e: Throwable) {
                    mvpView.onLoadFailed()
                    Log.e("tagdd", "获取绘本详情错误", e)
                }
            })
    }

    /**
     * 根据新的Wow课程lessonId获取对应的绘本详细信息
     */
    fun getWowLessonPicBookDetailByBookId(courseLessonId: String) {
        // This differs from the book-id lookup only in the service call and the log message; the
        // String lesson id is passed on unchanged.
        addSubscription(
            PictureBookService.getService().getWowLessonPicBookDetailByBookId(courseLessonId),
            object : NetSubscriber<AbsData<PicbookDetailBean>>() {
                override fun onEnd() {
                    mvpView.onLoadFinished()
                }

                override fun onMyNext(result: AbsData<PicbookDetailBean>) {
                    mvpView.successGetPicbookDetail(result.data)
                }

                override fun onMyError(e: Throwable) {
                    mvpView.onLoadFailed()

                    Log.e("tagdd", "加载新wow课程中的绘本错误", e)
                }

            }
        )
    }

}

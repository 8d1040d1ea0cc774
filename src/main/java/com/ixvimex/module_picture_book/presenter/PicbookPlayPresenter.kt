/*
 * Backs picture-book playback with four server calls. Two return Observables for the caller to
 * subscribe to, and two report progress without telling the view anything.
 * getPicbookContentByBookId loads page contents and postPicbookFollowRecording uploads
 * follow-reading results. notifyDownloaded and notifyPlayed each send a JSON body holding only
 * bookId.
 */
package com.ixvimex.module_picture_book.presenter

import android.util.Log

import com.ixvimex.commonsdk.base.retrofit.AbsData
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber
import com.ixvimex.commonsdk.base.utils.JsonBody
import com.ixvimex.module_picture_book.bean.PicbookContentBean
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean
import com.ixvimex.module_picture_book.net.PictureBookService
import com.ixvimex.module_picture_book.view.PicbookPlayView

import io.reactivex.Observable

import retrofit2.http.Body

class PicbookPlayPresenter(view: PicbookPlayView) : AbsPresenter<PicbookPlayView>() {

    init {
        attachView(view)
    }

    /**
     * This is not passed to addSubscription, so the caller must subscribe and handle both the
     * result and any error.
     */
    fun getPicbookContentByBookId(bookId: Int): Observable<AbsData<List<PicbookContentBean>>> =
        PictureBookService.getService().getPicBookPagesByBookId(bookId)

    /**
     * Results are ignored and errors are only logged, so the view is never told whether the report
     * succeeded; notifyPlayed behaves the same way.
     */
    fun notifyDownloaded(bookId: Int) {
        addSubscription(
            PictureBookService.getService().notifyDownloadComplete(
                JsonBody.Builder().add("bookId", bookId).build()
            ),
            object : NetSubscriber<AbsData<Any>>() {
                override fun onMyNext(result: AbsData<Any>) {
                }

                override fun onMyError(e: Throwable) {
                    Log.d("tagdd", "onMyError")
                }

                override fun onEnd() {
                }
            })
    }

    fun notifyPlayed(bookId: Int) {
        addSubscription(
            PictureBookService.getService().notifyPlayComplete(
                JsonBody.Builder().add("bookId", bookId).build()
            ),
            object : NetSubscriber<AbsData<Any>>() {
                override fun onMyNext(result: AbsData<Any>) {
                }

                override fun onMyError(e: Throwable) {
                    Log.d("tagdd", "onMyError")
                }

                override fun onEnd() {
                }
            }
        )
    }

    /**
     * Like the content call, this returns the Observable unsubscribed and sends the whole list at
     * once, leaving the request and its result to the caller.
     */
    fun postPicbookFollowRecording(@Body followResult: List<PicbookFollowResultBean>): Observable<AbsData<Any>> =
        PictureBookService.getService().postPicbookFollowRecording(followResult)
}

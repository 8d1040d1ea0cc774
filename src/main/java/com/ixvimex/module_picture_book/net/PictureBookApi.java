/*
 * Declares the picture books' endpoints as a Retrofit interface. PictureBookService builds one
 * implementation from the shared AbsService client, and callers subscribe to the Observables it
 * returns. Each reply comes wrapped in AbsData. GET calls send any inputs as query strings. Each
 * POST call takes a RequestBody the caller has already serialized, except the follow-read upload,
 * which takes a list for the client's converter to turn into JSON. Some replies of the older flow
 * stay as raw fastjson JSONArray or JSONObject.
 */
package com.ixvimex.module_picture_book.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.module_picture_book.bean.PicbookCategoryListBean;
import com.ixvimex.module_picture_book.bean.PicbookContentBean;
import com.ixvimex.module_picture_book.bean.PicbookDetailBean;
import com.ixvimex.module_picture_book.bean.PicbookFollowResultBean;
import com.ixvimex.module_picture_book.bean.PicbookPageListBean;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.bean.PictureShareBean;
import com.ixvimex.module_picture_book.entry.PictureBookVideoEncrptionInfo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The picture books' endpoints: the library, a category's books, a book's detail and pages, the
 * reading reports and follow-read scores, and the older landscape flow's books and exams.
 */
public interface PictureBookApi {

    /**
     * Takes no parameters, and the reply is a plain list of book details rather than a paged
     * object.
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getHistoryPicBooks.json")
    Observable<AbsData<List<PicbookDetailBean>>> getHistoryPicBooks();

    /**
     * current and size select one page of the category list, and PicbookCategoryListBean holds
     * that page.
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getCategoryPicBooks.json")
    Observable<AbsData<PicbookCategoryListBean>> getCategoryPicBooks(@Query("current") int current, @Query("size") int size);

    /**
     * Pages like getCategoryPicBooks but is narrowed to one category by typeId; the Java parameter
     * pageSize still goes out under the query key "size".
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getPicBooksByCategory.json")
    Observable<AbsData<PicbookPageListBean>> getPicBooksByCategory(
            @Query("current") int current,
            @Query("size") int pageSize,
            @Query("typeId") int typeId);

    /**
     * Looks a book up by its numeric id, while the next call finds the same detail type from a
     * course lesson id string.
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getPicBookDetailByBookId.json")
    Observable<AbsData<PicbookDetailBean>> getPicBookDetailByBookId(@Query("bookId") int bookId);

    @Headers({"Accept: application/json"})
    @GET("picturebook/getWowLessonPicBookDetail.json")
    Observable<AbsData<PicbookDetailBean>> getWowLessonPicBookDetailByBookId(@Query("courseLessonId") String courseLessonId);

    /**
     * The reply is the book's pages as a plain list of PicbookContentBean, with no paging
     * parameters.
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getPicBookPagesByBookId.json")
    Observable<AbsData<List<PicbookContentBean>>> getPicBookPagesByBookId(@Query("bookId") int bookId);

    /**
     * The reply's data is typed only as Object, so nothing in it is read into a bean.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/notifyDownloadComplete.json")
    Observable<AbsData<Object>> notifyDownloadComplete(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/notifyPlayComplete.json")
    Observable<AbsData<Object>> notifyPlayComplete(@Body RequestBody body);

    /**
     * Unlike the other POST calls, the caller passes typed results, and the Retrofit client's
     * converter serializes the list into the JSON body.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/postFollowRecording.json")
    Observable<AbsData<Object>> postPicbookFollowRecording(@Body List<PicbookFollowResultBean> followResult);

    /**
     * The share information is read into PicbookDetailBean, the same type the detail calls return.
     */
    @Headers({"Accept: application/json"})
    @GET("picturebook/getReadShareInfo.json")
    Observable<AbsData<PicbookDetailBean>> getPicbookReadShareInfo(@Query("bookId") int bookId);

    /**
     * From here on the replies are the older flow's, several kept as raw JSONArray for the caller
     * to walk.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/getPictureBook.json")
    Observable<AbsData<JSONArray>> getPictureBook(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/getPictureBookProgress.json")
    Observable<AbsData<PictureBookBean>> getPictureBookProgress(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/getCommandBooks.json")
    Observable<AbsData<JSONArray>> getCommandBooks(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/getShareData.json")
    Observable<AbsData<PictureShareBean>> getShareData(@Body RequestBody body);

    /**
     * The path sits under afterAssess/ rather than picturebook/, yet the call goes through the
     * same client and base URL.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("afterAssess/assessList.json")
    Observable<AbsData<JSONArray>> initationExam(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("picturebook/sendPictureStatus.json")
    Observable<AbsData<JSONObject>> sendPictureStatus(@Body RequestBody body);

    /**
     * Uses the same course/getFileUrl.json path as MineAbsApi.getEncrptionUrl, but the reply is
     * read into PictureBookVideoEncrptionInfo instead of VideoEncrptionInfo.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("course/getFileUrl.json")
    Observable<AbsData<PictureBookVideoEncrptionInfo>> getEncrptionUrl(@Body RequestBody requestBody);
}

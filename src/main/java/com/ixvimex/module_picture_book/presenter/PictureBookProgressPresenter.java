/*
 * Looks up one picture book's progress by id and hands the single PictureBookBean from the
 * response to the attached view. The id is wrapped in Info, serialized by Gson into a JSON body
 * and posted to getPictureBookProgress. The result reaches the view through successGetData on the
 * inherited mvpView.
 */
package com.ixvimex.module_picture_book.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.net.PictureBookService;
import com.ixvimex.module_picture_book.view.PictureBooProgressView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PictureBookProgressPresenter extends AbsPresenter<PictureBooProgressView> {
	Context mContext;

	public PictureBookProgressPresenter(Context context, PictureBooProgressView pictureView) {
		mContext = context;
		attachView(pictureView);
	}

	public void getPictureList(String pictureBookId) {
		Info info = new Info(pictureBookId);
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().getPictureBookProgress(body), new NetSubscriber<AbsData<PictureBookBean>>() {
			@Override
			public void onMyError(Throwable e) {

			}

			@Override
			public void onMyNext(AbsData<PictureBookBean> data) {
				// The data is a single object rather than an array, so it is passed on without any
				// list conversion.
				PictureBookBean list =  data.getData();
				mvpView.successGetData(list);
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Gson uses the field name as the JSON key, giving {"pictureBookId": id} in the body.
	 */
	public class Info {
		String pictureBookId;

		public Info(String pictureBookId) {
			this.pictureBookId = pictureBookId;
		}
	}

}

/*
 * Sends a picture book id as a JSON body to two endpoints and hands the parsed results to the
 * attached view. Each public method wraps the id in Info, serializes it with Gson and subscribes
 * through the inherited addSubscription. On success, getPictureList delivers a list of
 * PictureBookBean and getShareData a single PictureShareBean, both through the inherited mvpView.
 * The constructor attaches the view, so results have a target from the first call.
 */
package com.ixvimex.module_picture_book.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.bean.PictureShareBean;
import com.ixvimex.module_picture_book.net.PictureBookService;
import com.ixvimex.module_picture_book.view.PictureBookCommandListView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PictureBookCommandListPresenter extends AbsPresenter<PictureBookCommandListView> {
	Context mContext;

	public PictureBookCommandListPresenter(Context context, PictureBookCommandListView pictureView) {
		mContext = context;
		attachView(pictureView);
	}

	/**
	 * Posts {"pictureBookId": id} to getCommandBooks. fastjson converts each array element to a
	 * PictureBookBean, so a two-element array becomes a two-bean list passed to successGetData.
	 */
	public void getPictureList(String pictureBookId) {
		Info info = new Info(pictureBookId);
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().getCommandBooks(body), new NetSubscriber<AbsData<JSONArray>>() {
			@Override
			public void onMyError(Throwable e) {

			}

			@Override
			public void onMyNext(AbsData<JSONArray> data) {
				List<PictureBookBean> list =  data.getData().toJavaList(PictureBookBean.class);
				mvpView.successGetData(list);
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Builds the same body as getPictureList but calls getShareData, and passes the response's
	 * data object on unchanged.
	 */
	public void getShareData(String pictureBookId) {
		Info info = new Info(pictureBookId);
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().getShareData(body), new NetSubscriber<AbsData<PictureShareBean>>() {
			@Override
			public void onMyError(Throwable e) {

			}

			@Override
			public void onMyNext(AbsData<PictureShareBean> data) {
				mvpView.successShare(data.getData());
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * Gson uses the field name as the JSON key, so renaming the field changes the key that is
	 * sent.
	 */
	public class Info {
		String pictureBookId;

		public Info(String pictureBookId) {
			this.pictureBookId = pictureBookId;
		}
	}

}

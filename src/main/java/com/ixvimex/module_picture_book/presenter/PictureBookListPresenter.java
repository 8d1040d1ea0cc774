/*
 * Fetches the picture book list from getPictureBook and passes it to the attached view as
 * PictureBookBean objects. The request carries no parameters: the empty Info serializes to "{}",
 * which is posted as a JSON body. The result reaches the view through successGetData on the
 * inherited mvpView.
 */
package com.ixvimex.module_picture_book.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_picture_book.bean.PictureBookBean;
import com.ixvimex.module_picture_book.net.PictureBookService;
import com.ixvimex.module_picture_book.view.PictureBookListView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PictureBookListPresenter extends AbsPresenter<PictureBookListView> {
	Context mContext;

	public PictureBookListPresenter(Context context, PictureBookListView pictureView) {
		mContext = context;
		attachView(pictureView);
	}

	public void getPictureList() {
		Info info = new Info();
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().getPictureBook(body), new NetSubscriber<AbsData<JSONArray>>() {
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
	 * Has no fields, so Gson turns it into an empty JSON object; adding a field here adds a key to
	 * the request.
	 */
	public class Info {

	}

}

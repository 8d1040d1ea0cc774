/*
 * Makes two requests for the reading screen. getExamData fetches a list of ExamInfo for a lesson
 * and type and passes it to the view. sendStatus posts a book's status and openingsNum and ignores
 * the reply. Both wrap their arguments in a small holder class, serialize it with Gson into a JSON
 * body and subscribe through the inherited addSubscription. Only getExamData calls back into the
 * view.
 */
package com.ixvimex.module_picture_book.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.ixvimex.commonsdk.base.retrofit.AbsData;
import com.ixvimex.commonsdk.base.retrofit.AbsPresenter;
import com.ixvimex.commonsdk.base.retrofit.NetSubscriber;
import com.ixvimex.module_picture_book.bean.ExamInfo;
import com.ixvimex.module_picture_book.net.PictureBookService;
import com.ixvimex.module_picture_book.view.PictureBookReadView;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PictureBookReadPresenter extends AbsPresenter<PictureBookReadView> {
	Context mContext;

	public PictureBookReadPresenter(Context context, PictureBookReadView pictureView) {
		mContext = context;
		attachView(pictureView);
	}

	public void getExamData(String courseLessonId, String type) {
		Info info = new Info(courseLessonId, type);
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().initationExam(body), new NetSubscriber<AbsData<JSONArray>>() {
			@Override
			public void onMyError(Throwable e) {

			}

			@Override
			public void onMyNext(AbsData<JSONArray> data) {
				// A missing data array ends the callback without notifying the view, so the view
				// gets no call rather than an empty list.
				if (data.getData() == null) {
					return;
				}
				List<ExamInfo> list =  data.getData().toJavaList(ExamInfo.class);
				mvpView.successGetData(list);
			}

			@Override
			public void onEnd() {

			}
		});
	}

	/**
	 * All three values travel as JSON strings. Gson leaves out null fields by default, so a null
	 * argument drops its key from the body.
	 */
	public void sendStatus(String pictureBookId, String status, String openingsNum) {
		StatusInfo info = new StatusInfo(pictureBookId, status, openingsNum);
		String str = new Gson().toJson(info);
		final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8;"), str);
		addSubscription(PictureBookService.getService().sendPictureStatus(body), new NetSubscriber<AbsData<JSONObject>>() {
			@Override
			public void onMyError(Throwable e) {

			}

			@Override
			public void onMyNext(AbsData<JSONObject> data) {

			}

			@Override
			public void onEnd() {

			}
		});
	}

	public class Info {
		String courseLessonId;
		String type;

		public Info(String courseLessonId, String type) {
			this.courseLessonId = courseLessonId;
			this.type = type;
		}
	}

	/**
	 * Field names become the JSON keys, for example
	 * {"pictureBookId":"7","status":"1","openingsNum":"2"}.
	 */
	public class StatusInfo {
		String pictureBookId;
		String status;
		String openingsNum;

		public StatusInfo(String pictureBookId, String status, String openingsNum) {
			this.pictureBookId = pictureBookId;
			this.status = status;
			this.openingsNum = openingsNum;
		}
	}
}

/*
 * Splits a URL string with Uri into scheme, host and path, filling a UrlHeadData that is attached
 * to the result even on failure. isParseOk is set false for empty input, a null Uri, a missing
 * scheme or a missing host.
 */
package com.evrinix.spokenstar.http.url.head;

import android.net.Uri;
import android.text.TextUtils;

import com.base.util.AppLog;
import com.evrinix.spokenstar.http.url.UrlRes;

public class HeadParser implements IHeadParser {

	private final static String TAG = HeadParser.class.getSimpleName();

	@Override
	public UrlRes<UrlHeadData> parse(String urlStr) {
		UrlRes<UrlHeadData> urlRes = new UrlRes<>();

		UrlHeadData headData = new UrlHeadData();
		urlRes.data = headData;
		
		if (TextUtils.isEmpty(urlStr)) {
			AppLog.e(TAG, "parse,urlStr error.");
			urlRes.isParseOk = false;
			return urlRes;
		}
		
		Uri uri = Uri.parse(urlStr);
		if (uri == null) {
			AppLog.e(TAG, "parse,uri error.");
			urlRes.isParseOk = false;
			return urlRes;
		}
		
		headData.protocol = uri.getScheme();
		if (TextUtils.isEmpty(headData.protocol)) {
			AppLog.e(TAG, "parse,protocol error.");
			urlRes.isParseOk = false;
			return urlRes;
		}

		headData.host = uri.getHost();
		if (TextUtils.isEmpty(headData.host)) {
			AppLog.d(TAG, "parse page == null");
			urlRes.isParseOk = false;
			return urlRes;
		}

		// The path is not checked and may be empty when the URL has no path.
		headData.action = uri.getPath();

		return urlRes;
	}
}

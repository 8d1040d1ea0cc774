/*
 * Copies URL query parameters into the caller's object by reflection. Each declared field whose
 * name exactly matches a parameter name receives that parameter's trimmed string value. A null
 * object, an empty string or a null Uri makes isParseOk false.
 */
package com.evrinix.spokenstar.http.url.param;

import android.net.Uri;
import android.text.TextUtils;

import com.base.util.AppLog;
import com.evrinix.spokenstar.http.url.UrlRes;

import java.lang.reflect.Field;
import java.util.Set;

public class ParamParser implements IParamParser {
	private final static String TAG = ParamParser.class.getSimpleName();

	@Override
	public <T> UrlRes<T> parse(String urlStr, T data) {
		UrlRes<T> urlRes = new UrlRes<>();
		if (data == null) {
			AppLog.e(TAG, "parse,parseDataType error.");
			urlRes.isParseOk = false;
			return urlRes;
		}
		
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
		
		// data is attached before the field and parameter checks, so the early returns below still
		// hand back the caller's object.
		urlRes.data = data;
		
		// getDeclaredFields covers only fields declared on the object's own class, not inherited
		// ones.
		Field[] pageFields = data.getClass().getDeclaredFields();
		if (pageFields == null || pageFields.length == 0) {
			AppLog.d(TAG, "parseUri,T has no field..");
			return urlRes;
		}
		
		Set<String> paramNames = uri.getQueryParameterNames();
		if (paramNames == null || paramNames.size() == 0) {
			AppLog.d(TAG, "parseUri paramNames == null");
			return urlRes;
		}
		
		try {
			for (Field f : pageFields) {
				String name = f.getName();
				AppLog.d(TAG, "parseUri,field name:" + name);

				if (paramNames.contains(name)) {
					// For a repeated parameter, getQueryParameter gives the first value.
					String paramValue = uri.getQueryParameter(name);
					if (paramValue != null) {
						paramValue = paramValue.trim();
					}
					AppLog.d(TAG, "parseUri,paramValue:" + paramValue);
					f.setAccessible(true);
					// The value is always a String, so a field of another type throws
					// IllegalArgumentException. isParseOk then becomes false, and fields set
					// earlier in the loop keep their values.
					f.set(urlRes.data, paramValue);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			urlRes.isParseOk = false;
			return urlRes;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			urlRes.isParseOk = false;
			return urlRes;
		}
		return urlRes;
	}
}

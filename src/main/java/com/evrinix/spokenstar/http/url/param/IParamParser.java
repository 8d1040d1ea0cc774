/*
 * Contract for copying URL query parameters into fields of a caller-supplied object.
 */
package com.evrinix.spokenstar.http.url.param;

import com.evrinix.spokenstar.http.url.UrlRes;

public interface IParamParser {
	<T> UrlRes<T> parse(String urlStr, T data);
}

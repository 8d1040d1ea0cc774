/*
 * Contract for turning a URL string into its scheme, host and path.
 */
package com.evrinix.spokenstar.http.url.head;

import com.evrinix.spokenstar.http.url.UrlRes;

public interface IHeadParser {
	UrlRes<UrlHeadData> parse(String urlStr);
}

/*
 * Holds the scheme, host and path taken from a URL, with a toString for logging.
 */
package com.evrinix.spokenstar.http.url.head;

public class UrlHeadData {
	public String protocol;// 协议名字,比如:http,https等
	public String host;// 跳转的页面
	public String action;// 跳转的路径
	@Override
	public String toString() {
		return "UrlHeadData{" +
				"protocol='" + protocol + '\'' +
				", host='" + host + '\'' +
				", action='" + action + '\'' +
				'}';
	}
}

/*
 * Holds a parsed link's data and a success flag defaulting to true.
 */
package com.evrinix.spokenstar.http.url;

/**
 * 链接解析结果: 未被解析器否定时为成功
 */
public class UrlRes<T> {
    public boolean isParseOk = true;
    public T data;
}

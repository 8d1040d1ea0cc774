/*
 * xUtils request parameters that also name the type of the response data.
 */
package com.evrinix.spokenstar.http.base;

import java.lang.reflect.Type;

import org.xutils.http.RequestParams;

public abstract class BaseRequestParams extends RequestParams {

    public abstract Type getType();

}

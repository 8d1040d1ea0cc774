/*
 * Abstract holder of header key constants, such as the Auth-Token name; it declares no abstract
 * methods.
 */
package com.ixvimex.commonsdk.base.retrofit;

public abstract class AbsRequestInfo {
    public static final String KEY_AUTH_TOKEN = "Auth-Token";
    public static final String KEY_APP_VERSION = "";

}

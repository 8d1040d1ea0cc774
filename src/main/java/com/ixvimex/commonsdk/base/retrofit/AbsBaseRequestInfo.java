/*
 * Empty class with no fields or methods.
 */
package com.ixvimex.commonsdk.base.retrofit;

public class AbsBaseRequestInfo {
}

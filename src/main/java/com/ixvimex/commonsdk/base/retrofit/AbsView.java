/*
 * Empty interface with no methods, so any class can implement it without adding code.
 */
package com.ixvimex.commonsdk.base.retrofit;

public interface AbsView {
}

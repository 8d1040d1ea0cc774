package com.ixvimex.commonsdk.base.utils;

/**
 * The app's logging, the same as the older code's com.base.util.AppLog.
 */
public class AppLog extends com.base.util.AppLog {
}

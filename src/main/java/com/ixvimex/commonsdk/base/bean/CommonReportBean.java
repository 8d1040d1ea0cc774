package com.ixvimex.commonsdk.base.bean;

/**
 * The study report that the "me" tab can ask for; the app reads none of its fields.
 */
public class CommonReportBean {
}

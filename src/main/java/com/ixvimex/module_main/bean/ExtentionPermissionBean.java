package com.ixvimex.module_main.bean;

/**
 * Whether the user may open the extension contents, until when, and the meal that grants it.
 */
public class ExtentionPermissionBean {
    public boolean isHavePermission;
    public Long expireDate;
    public Integer courseMealId;
}

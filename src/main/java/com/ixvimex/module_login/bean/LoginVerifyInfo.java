/*
 * Response payload of the verify-code call, carrying one nullable Boolean result.
 */
package com.ixvimex.module_login.bean;

public class LoginVerifyInfo {
    public Boolean result;
}

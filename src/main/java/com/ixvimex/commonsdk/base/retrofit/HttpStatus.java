/*
 * Holds one constant, RESULT_OK, whose value is 1.
 */
package com.ixvimex.commonsdk.base.retrofit;

public class HttpStatus{
    /**
     * RESULT_OK
     */
    public static final int RESULT_OK = 1;

}

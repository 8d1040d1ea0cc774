package com.ixvimex.commonsdk.base.retrofit;

/**
 * The server's envelope: {"status":…,"msg":…,"data":…}; status 1 (HttpStatus.RESULT_OK) is
 * success. The field names are the JSON names.
 */
public class AbsData<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return status == HttpStatus.RESULT_OK;
    }

    public String toText() {
        return "status=" + status + ", msg=" + msg;
    }
}

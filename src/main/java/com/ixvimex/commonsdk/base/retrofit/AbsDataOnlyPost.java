package com.ixvimex.commonsdk.base.retrofit;

/**
 * The server's envelope for calls whose data the app doesn't read: {"status":…,"msg":…,"data":…}.
 */
public class AbsDataOnlyPost {
    private int status;
    private String msg;
    private Object data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccessful() {
        return status == HttpStatus.RESULT_OK;
    }

    public String toText() {
        return "status=" + status + ", msg=" + msg;
    }
}

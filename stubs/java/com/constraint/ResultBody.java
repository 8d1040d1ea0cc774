// Stand-in for the SingSound evaluator (not served here), written from this project's callers.
// End status of an evaluation: code 0 is success, anything else an error with a message.
package com.constraint;

public class ResultBody {
    private final int code;
    private final String message;

    public ResultBody(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResultBody{code=" + code + ", message=" + message + '}';
    }
}

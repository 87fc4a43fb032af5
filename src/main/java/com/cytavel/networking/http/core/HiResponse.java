package com.cytavel.networking.http.core;

/**
 * The gateway's response envelope: code 0 is success, 103 an invalid or missing login token,
 * any other code a failed call. exception marks a response built on the device after the call
 * itself failed.
 */
public class HiResponse<T> {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_TOKEN_ERROR = 103;

    private int code;
    private String msg;
    private T data;
    private boolean exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS && !exception;
    }

    public boolean isTokenError() {
        return code == CODE_TOKEN_ERROR;
    }

    public boolean isApiFailed() {
        return !isSuccess() && !isTokenError();
    }
}

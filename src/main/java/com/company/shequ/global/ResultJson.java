/*
 * Generic single-payload envelope filled field by field by a JSON parser. It has no setters, so
 * missing keys leave code at 0 and message and data null.
 */
package com.company.shequ.global;

/**
 * Server answer with one payload: {"code":200,"message":"...","data":...}; code 200 means success.
 */
public class ResultJson<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResultJson{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}

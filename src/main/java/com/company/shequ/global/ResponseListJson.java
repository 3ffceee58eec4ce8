/*
 * Holds one deserialized page of rows. Unlike ResultListJson it is not a ResultJson. It has only
 * getters, so an absent list stays null and total stays 0.
 */
package com.company.shequ.global;

import java.util.List;

/**
 * Paged list answer that carries its rows under "list": {"code":200,"message":"...","list":[...],"total":N}.
 */
public class ResponseListJson<T> {

    private int code;
    private String message;
    private List<T> list;
    //总条数
    private int total;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}

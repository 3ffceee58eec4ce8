/*
 * Adds a total count and a verification flag to ResultJson, with the row list as data. Missing
 * keys leave total at 0 and verifyCard false, and getData only delegates to the parent.
 */
package com.company.shequ.global;

import java.util.List;

/**
 * Paged list answer: {"code":200,"message":"...","data":[...],"total":N}. It is also a
 * ResultJson whose data is the list, so either type can receive it.
 */
public class ResultListJson<T> extends ResultJson<List<T>> {

    //总条数
    private int total;
    //是否已实名认证
    private boolean verifyCard;

    /**
     * Declared again so that a raw ResultListJson still hands out a List.
     */
    @Override
    public List<T> getData() {
        return super.getData();
    }

    public int getTotal() {
        return total;
    }

    public boolean isVerifyCard() {
        return verifyCard;
    }
}

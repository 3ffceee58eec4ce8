/*
 * Request body with setters only. Set the item, its file paths and, for a shared book, a
 * JsonObject. book stays null when no book is set.
 */
package com.company.shequ.model.paramter;

import com.company.shequ.model.InfomationPush;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Request body of a new information item with its files.
 */
public class InformationSaveParam {

    private InfomationPush infomationPush;
    private List<String> filePaths;
    /** A book being shared, as the ISBN service describes it (title, isbn13, publisher...). */
    private JsonObject book;

    public void setInfomationPush(InfomationPush infomationPush) {
        this.infomationPush = infomationPush;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    /**
     * Keeps the JsonObject reference itself, so later changes to that object show in this body.
     */
    public void setBook(JsonObject book) {
        this.book = book;
    }
}

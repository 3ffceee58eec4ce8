/*
 * Request body with setters only, so its fields leave the object only by serialization or
 * reflection. filePaths holds the paths of the pictures that go with the comment.
 */
package com.company.shequ.model.paramter;

import com.company.shequ.model.Comment;
import java.util.List;

/**
 * Request body of a new comment with its pictures.
 */
public class CommParam {

    private Comment comment;
    private List<String> filePaths;

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }
}

/*
 * Chat message row in which objectName decides how content is read; timeLength and uri are the
 * only values that can be changed locally.
 */
package com.company.shequ.model;

import android.net.Uri;

/**
 * Chat history message; content is the text, the image URL or the Base64 voice data depending on objectName.
 */
public class MessageListBean {

    private Long id;
    private String fromUserId;
    //RC:TxtMsg、RC:ImgMsg、RC:VcMsg
    private String objectName;
    private String content;
    //语音时长（秒）
    private int timeLength;
    //本地语音文件，不来自接口
    private transient Uri uri;

    public Long getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getContent() {
        return content;
    }

    public int getTimeLength() {
        return timeLength;
    }

    /**
     * Lets the duration be set locally, for example once it is known for a recorded voice file.
     */
    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}

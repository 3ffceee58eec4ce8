/*
 * Conversation status with the message id, overFlag and worker type as strings, so overFlag must
 * be compared with equals rather than ==.
 */
package com.company.shequ.model;

/**
 * Consultation conversation of the current user; overFlag "0" means still open.
 */
public class MessageQuerBean {

    private String msgUid;
    private String overFlag;
    private String workerType;

    public String getMsgUid() {
        return msgUid;
    }

    public String getOverFlag() {
        return overFlag;
    }

    public String getWorkerType() {
        return workerType;
    }
}

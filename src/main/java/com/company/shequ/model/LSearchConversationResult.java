/*
 * Parcelable search pick that carries the IM library's Conversation together with an id, a title
 * and a portrait string. writeToParcel writes the conversation first through writeValue and then
 * the three strings, and the Parcel constructor reads them back in that order. CREATOR lets the
 * framework rebuild it. Every field has a setter, so the object can also be built empty and
 * filled.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Conversation;

/**
 * Conversation picked for a message search, with the title and portrait to show for it.
 */
public class LSearchConversationResult implements Parcelable {

    private Conversation conversation;
    private String id;
    private String title;
    private String portraitUri;

    public LSearchConversationResult() {
    }

    protected LSearchConversationResult(Parcel in) {
        // readValue returns Object, so the cast is needed; the Conversation class loader lets the
        // value be recreated, and a null written by writeValue reads back as null.
        conversation = (Conversation) in.readValue(Conversation.class.getClassLoader());
        id = in.readString();
        title = in.readString();
        portraitUri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its kind, so the conversation must be a type Parcel can
        // write; a null conversation is allowed.
        dest.writeValue(conversation);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(portraitUri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LSearchConversationResult> CREATOR = new Creator<LSearchConversationResult>() {
        @Override
        public LSearchConversationResult createFromParcel(Parcel in) {
            return new LSearchConversationResult(in);
        }

        @Override
        public LSearchConversationResult[] newArray(int size) {
            return new LSearchConversationResult[size];
        }
    };

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}

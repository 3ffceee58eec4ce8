/*
 * A block is made with its type, filled through setContent or setImage, and passed between screens
 * as a Parcelable. getItemType lets the multi-type adapter choose the text row or the image row.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Content block of a circle introduction: item type 1 text, 2 image. content holds the text or the
 * image URL; image is a picked local file not uploaded yet. id 0 marks a block not saved yet.
 */
public class UpdateCircleItem implements MultiItemEntity, Parcelable {

    /**
     * Has no setter, so only parcel reading or reflective filling changes it.
     */
    private long id;
    private int itemType;
    private String content;
    private String image;

    public UpdateCircleItem(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Reads id, type, content and image in that order, matching writeToParcel. readString keeps
     * nulls, so an image that was never picked stays null.
     */
    protected UpdateCircleItem(Parcel in) {
        id = in.readLong();
        itemType = in.readInt();
        content = in.readString();
        image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(itemType);
        dest.writeString(content);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * VillageCommunityInfoBean uses this CREATOR to rebuild its content list, so changing the
     * parcel layout here affects that class too.
     */
    public static final Creator<UpdateCircleItem> CREATOR = new Creator<UpdateCircleItem>() {
        @Override
        public UpdateCircleItem createFromParcel(Parcel in) {
            return new UpdateCircleItem(in);
        }

        @Override
        public UpdateCircleItem[] newArray(int size) {
            return new UpdateCircleItem[size];
        }
    };

    public long getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

/*
 * Parcelable, so the detail can be passed between screens together with its intro blocks.
 * writeToParcel and the parcel constructor must list the fields in the same order, ending with the
 * typed list of UpdateCircleItem. The only declared constructor is the protected parcel one, so
 * instances come from parcels or reflective filling.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Circle detail: owner, group chat, introduction blocks and the viewer's state (haveFlag 1 owner,
 * joinFlag 1 member; showScope 0, 1 or 2 is who may see the posts).
 */
public class VillageCommunityInfoBean implements Parcelable {

    /**
     * This is a boxed Long that may be null. That is why it goes through writeValue and readValue
     * rather than writeLong.
     */
    private Long circleId;
    private String title;
    private String showImg;
    private String headUrl;
    private String circleTypeName;
    private String groupId;
    private String groupName;
    /**
     * haveFlag and joinFlag read 0 when absent, which is neither owner nor member.
     */
    private int haveFlag;
    private int joinFlag;
    private int showScope;
    private ArrayList<UpdateCircleItem> contentList;

    protected VillageCommunityInfoBean(Parcel in) {
        // readValue needs a class loader, and Long's is passed here. A null written by writeValue
        // comes back as null.
        circleId = (Long) in.readValue(Long.class.getClassLoader());
        title = in.readString();
        showImg = in.readString();
        headUrl = in.readString();
        circleTypeName = in.readString();
        groupId = in.readString();
        groupName = in.readString();
        haveFlag = in.readInt();
        joinFlag = in.readInt();
        showScope = in.readInt();
        // Pairs with writeTypedList. Each block is rebuilt by UpdateCircleItem.CREATOR, and a null
        // list comes back as null.
        contentList = in.createTypedArrayList(UpdateCircleItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keeps the constructor's order: circleId, six strings from title to groupName, three
        // ints, then the list.
        dest.writeValue(circleId);
        dest.writeString(title);
        dest.writeString(showImg);
        dest.writeString(headUrl);
        dest.writeString(circleTypeName);
        dest.writeString(groupId);
        dest.writeString(groupName);
        dest.writeInt(haveFlag);
        dest.writeInt(joinFlag);
        dest.writeInt(showScope);
        // Writes each block through UpdateCircleItem.writeToParcel.
        dest.writeTypedList(contentList);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors in the parcel, so this returns 0.
        return 0;
    }

    public static final Creator<VillageCommunityInfoBean> CREATOR = new Creator<VillageCommunityInfoBean>() {
        @Override
        public VillageCommunityInfoBean createFromParcel(Parcel in) {
            return new VillageCommunityInfoBean(in);
        }

        @Override
        public VillageCommunityInfoBean[] newArray(int size) {
            return new VillageCommunityInfoBean[size];
        }
    };

    public Long getCircleId() {
        return circleId;
    }

    public String getTitle() {
        return title;
    }

    public String getShowImg() {
        return showImg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getCircleTypeName() {
        return circleTypeName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHaveFlag() {
        return haveFlag;
    }

    public int getJoinFlag() {
        return joinFlag;
    }

    public int getShowScope() {
        return showScope;
    }

    /**
     * Returns the held list itself, so a caller's changes to it also change this object.
     */
    public ArrayList<UpdateCircleItem> getContentList() {
        return contentList;
    }
}

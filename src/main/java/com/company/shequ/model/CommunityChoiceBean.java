/*
 * Holds a set of ids, names and flags for one community entry, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must change
 * together because a parcel stores no field names. Each nullable number is written as a presence
 * byte followed by its value. The getters and setters read and write the fields directly.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityChoiceBean implements Parcelable {

    /**
     * id : 1
     * userId : 132
     * villageId : 1453644566000
     * createTime : 1453644566000
     * approvedState : 1
     * isDefault : 0
     * villageAddressId : 1453644566000
     * villageName : string
     * detachedWing : string
     * houseNumber : string
     * household : true
     * streetName :
     */

    private String id;
    /**
     * These Long and Integer fields can be null, so the parcel code writes a presence byte before
     * each one.
     */
    private Long userId;
    private String villageId;
    private String createTime;
    /**
     * approvedState and isDefault are nullable Integers, not booleans, so null, 0 and 1 stay
     * distinct and all three survive a parcel round trip.
     */
    private Integer approvedState;
    private Integer isDefault;
    private Long villageAddressId;
    private String villageName;
    private String detachedWing;
    private String houseNumber;
    /**
     * A primitive, so it is false until set and never null; it is written to the parcel as a
     * single byte.
     */
    private boolean household;
    private String streetName;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; one read out of place shifts
     * every later read onto the wrong data.
     */
    protected CommunityChoiceBean(Parcel in) {
        id = in.readString();
        // A 0 byte marks a null userId, so no long follows and none is read; any other byte means
        // a long comes next.
        if (in.readByte() == 0) {
            userId = null;
        } else {
            userId = in.readLong();
        }
        villageId = in.readString();
        createTime = in.readString();
        if (in.readByte() == 0) {
            approvedState = null;
        } else {
            approvedState = in.readInt();
        }
        if (in.readByte() == 0) {
            isDefault = null;
        } else {
            isDefault = in.readInt();
        }
        if (in.readByte() == 0) {
            villageAddressId = null;
        } else {
            villageAddressId = in.readLong();
        }
        villageName = in.readString();
        detachedWing = in.readString();
        houseNumber = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0 here.
        household = in.readByte() != 0;
        streetName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        if (userId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(userId);
        }
        dest.writeString(villageId);
        dest.writeString(createTime);
        if (approvedState == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(approvedState);
        }
        if (isDefault == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDefault);
        }
        if (villageAddressId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(villageAddressId);
        }
        dest.writeString(villageName);
        dest.writeString(detachedWing);
        dest.writeString(houseNumber);
        dest.writeByte((byte) (household ? 1 : 0));
        dest.writeString(streetName);
    }

    /**
     * 0 means the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * parcel; newArray lets it create typed arrays of them.
     */
    public static final Creator<CommunityChoiceBean> CREATOR = new Creator<CommunityChoiceBean>() {
        @Override
        public CommunityChoiceBean createFromParcel(Parcel in) {
            return new CommunityChoiceBean(in);
        }

        @Override
        public CommunityChoiceBean[] newArray(int size) {
            return new CommunityChoiceBean[size];
        }
    };

    /**
     * The setters below do no checking, so any value, null included, is stored exactly as given.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getApprovedState() {
        return approvedState;
    }

    public void setApprovedState(Integer approvedState) {
        this.approvedState = approvedState;
    }

    public Integer getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(Integer isDefault) {
        this.isDefault = isDefault;
    }

    public Long getVillageAddressId() {
        return villageAddressId;
    }

    public void setVillageAddressId(Long villageAddressId) {
        this.villageAddressId = villageAddressId;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public String getDetachedWing() {
        return detachedWing;
    }

    public void setDetachedWing(String detachedWing) {
        this.detachedWing = detachedWing;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    /**
     * Returns the primitive, so an unset value reads as false rather than null.
     */
    public boolean isHousehold() {
        return household;
    }

    public void setHousehold(boolean household) {
        this.household = household;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }
}

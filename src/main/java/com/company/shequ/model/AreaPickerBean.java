/*
 * Holds one selectable region entry, with a numeric id, a display name, a checked flag and a login
 * flag, and passes it between Android components as a Parcelable. The protected constructor and
 * writeToParcel must handle the four fields in the same order: long, string, then two bytes.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaPickerBean implements Parcelable {

    /**
     * regionId : 440595
     * name : 龙胜镇
     */
    private long regionId;
    private String name;
    private boolean check;
    private boolean isCanLogin;

    protected AreaPickerBean(Parcel in) {
        regionId = in.readLong();
        name = in.readString();
        // Booleans travel as one byte each, written as 1 or 0 and read back as true for any
        // nonzero byte.
        check = in.readByte() != 0;
        isCanLogin = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(regionId);
        dest.writeString(name);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeByte((byte) (isCanLogin ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel, and it delegates to the
     * protected constructor.
     */
    public static final Creator<AreaPickerBean> CREATOR = new Creator<AreaPickerBean>() {
        @Override
        public AreaPickerBean createFromParcel(Parcel in) {
            return new AreaPickerBean(in);
        }

        @Override
        public AreaPickerBean[] newArray(int size) {
            return new AreaPickerBean[size];
        }
    };

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isCanLogin() {
        return isCanLogin;
    }

    public void setCanLogin(boolean canLogin) {
        isCanLogin = canLogin;
    }
}

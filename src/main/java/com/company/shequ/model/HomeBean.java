/*
 * Home function entry that can be passed between Android components as a Parcelable. writeToParcel
 * writes the six fields, and the Parcel constructor reads them back in the same order. CREATOR
 * lets the framework rebuild single objects and arrays, while the no-argument constructor serves
 * for plain creation.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function entry of the home page; actionUrl names the function ("1" shared, "2" appointment …).
 */
public class HomeBean implements Parcelable {

    private long id;
    private String name;
    private String icon;
    private String actionUrl;
    //不可移除
    private boolean moveFlag;
    //选中标识
    private boolean check;

    public HomeBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one place but not the other shifts every later read.
     */
    protected HomeBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        icon = in.readString();
        actionUrl = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        moveFlag = in.readByte() != 0;
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(actionUrl);
        dest.writeByte((byte) (moveFlag ? 1 : 0));
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; the framework finds the factory through the static
     * field named CREATOR.
     */
    public static final Creator<HomeBean> CREATOR = new Creator<HomeBean>() {
        @Override
        public HomeBean createFromParcel(Parcel in) {
            return new HomeBean(in);
        }

        @Override
        public HomeBean[] newArray(int size) {
            return new HomeBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public boolean isMoveFlag() {
        return moveFlag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}

/*
 * Parcelable, so the version data can be passed through a Bundle. The parcel constructor and
 * writeToParcel must keep the same field order: versionCode, versionNumLast, isUpgrade.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Latest app version; isUpgrade 0 forces the update (UpdateApkDialogFragment cannot be closed).
 */
public class UpdateAppBean implements Parcelable {

    private int versionCode;
    private String versionNumLast;
    //是否强制升级
    private int isUpgrade;

    /**
     * Reads in the order writeToParcel writes. A new field must be added at the same place in both
     * methods, or every later value is read wrongly.
     */
    protected UpdateAppBean(Parcel in) {
        versionCode = in.readInt();
        versionNumLast = in.readString();
        isUpgrade = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(versionCode);
        dest.writeString(versionNumLast);
        dest.writeInt(isUpgrade);
    }

    @Override
    public int describeContents() {
        // There are no file descriptors in the parcel, so this returns 0.
        return 0;
    }

    /**
     * The Parcelable contract requires this field. Android finds it by the exact name CREATOR.
     */
    public static final Creator<UpdateAppBean> CREATOR = new Creator<UpdateAppBean>() {
        @Override
        public UpdateAppBean createFromParcel(Parcel in) {
            return new UpdateAppBean(in);
        }

        @Override
        public UpdateAppBean[] newArray(int size) {
            return new UpdateAppBean[size];
        }
    };

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionNumLast() {
        return versionNumLast;
    }

    public int getIsUpgrade() {
        return isUpgrade;
    }
}

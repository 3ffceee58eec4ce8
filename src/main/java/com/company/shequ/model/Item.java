/*
 * Parcelable goods record that moves between Android components. writeToParcel writes all
 * twenty-one fields, and the Parcel constructor reads them back in the same order, ending with the
 * TypeBean list. Most fields can only be read after creation. Only type and list have setters, so
 * a category row can be built locally by setting those two on an empty Item.
 */
package com.company.shequ.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods that can be taken with integral, or a taken order of it (takeFlag, takeTime). A row of
 * type 1 carries the goods categories in list instead.
 */
public class Item implements Parcelable {

    private String id;
    private String goodsId;
    private String name;
    private String picUrl;
    //赞助单位
    private String shopName;
    private String unit;
    //剩余数量
    private int number;
    //领取数量
    private int getNum;
    private int integralNum;
    private int cartNum;
    private int cnum;
    private String startTime;
    private String endTime;
    //领取地点
    private String getAddr;
    /**
     * Coordinates are kept as strings, so they must be parsed before any arithmetic.
     */
    private String longitude;
    private String latitude;
    //是否已领取
    private boolean takeFlag;
    /**
     * Kept as a string rather than a Date, so it crosses the parcel through writeString like the
     * other times.
     */
    private String takeTime;
    private String takeUserCount;
    private int type;
    private List<TypeBean> list;

    public Item() {
    }

    /**
     * Each read takes the next value from the parcel, so one mismatch with writeToParcel's order
     * corrupts every field after it.
     */
    protected Item(Parcel in) {
        id = in.readString();
        goodsId = in.readString();
        name = in.readString();
        picUrl = in.readString();
        shopName = in.readString();
        unit = in.readString();
        number = in.readInt();
        getNum = in.readInt();
        integralNum = in.readInt();
        cartNum = in.readInt();
        cnum = in.readInt();
        startTime = in.readString();
        endTime = in.readString();
        getAddr = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        // The boolean travels as a single byte: 1 is true and 0 is false.
        takeFlag = in.readByte() != 0;
        takeTime = in.readString();
        takeUserCount = in.readString();
        type = in.readInt();
        // readList needs an existing list to add into, so an empty list is created first; the
        // field is therefore never null after unparcelling.
        list = new ArrayList<>();
        // TypeBean's class loader is passed so its entries can be recreated; each entry must be a
        // kind writeList can write, such as Parcelable or Serializable.
        in.readList(list, TypeBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(goodsId);
        dest.writeString(name);
        dest.writeString(picUrl);
        dest.writeString(shopName);
        dest.writeString(unit);
        dest.writeInt(number);
        dest.writeInt(getNum);
        dest.writeInt(integralNum);
        dest.writeInt(cartNum);
        dest.writeInt(cnum);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(getAddr);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeByte((byte) (takeFlag ? 1 : 0));
        dest.writeString(takeTime);
        dest.writeString(takeUserCount);
        dest.writeInt(type);
        // A null list is written as a marker with no entries, and it reads back as the empty list
        // created in the Parcel constructor.
        dest.writeList(list);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The framework looks up this factory by its exact static name to rebuild Items and Item
     * arrays.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUnit() {
        return unit;
    }

    public int getNumber() {
        return number;
    }

    public int getGetNum() {
        return getNum;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public int getCartNum() {
        return cartNum;
    }

    public int getCnum() {
        return cnum;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGetAddr() {
        return getAddr;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public boolean isTakeFlag() {
        return takeFlag;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getTakeUserCount() {
        return takeUserCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<TypeBean> getList() {
        return list;
    }

    public void setList(List<TypeBean> list) {
        this.list = list;
    }
}

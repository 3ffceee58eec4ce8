/*
 * Carries the details of a circle, two Long values (circleId and circleType) and five strings, as
 * an IM message body in two wire forms. encode writes the fields as UTF-8 JSON, along with any
 * user info the MessageContent base class holds, under "user". The byte[] constructor reads that
 * JSON back key by key. writeToParcel and the Parcel constructor move the seven fields between
 * Android components, and CREATOR is the entry point the platform calls. Each pair must agree, on
 * key names for JSON and on field order for the parcel, because neither side checks what it reads.
 */
package com.company.shequ.message;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the IM library associates with this class; the flags mark
 * messages of this type as counted and persisted.
 */
@MessageTag(value = "app:CustomInfoMsg", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class CircleDetailsMessage extends MessageContent {
    private static final String TAG = "CircleDetailsMessage.class";
    /**
     * circleId and circleType are boxed so that null can mean absent: the parcel form writes a
     * marker byte for it, and encode leaves the key out of the JSON.
     */
    private Long circleId;
    private String title;
    private String showImg;
    private String headUrl;
    private String groupName;
    private Long circleType;
    private String circleTypeName;

    public CircleDetailsMessage(Long circleId, String title, String showImg, String headUrl,
                                String groupName, Long circleType, String circleTypeName) {
        this.circleId = circleId;
        this.title = title;
        this.showImg = showImg;
        this.headUrl = headUrl;
        this.groupName = groupName;
        this.circleType = circleType;
        this.circleTypeName = circleTypeName;
    }

    public static CircleDetailsMessage obtain(Long circleId, String title, String showImg, String
            headUrl, String groupName, Long circleType, String circleTypeName) {
        return new CircleDetailsMessage(circleId, title, showImg, headUrl, groupName, circleType,
                circleTypeName);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each Long comes as a marker byte, 0 for
     * null, otherwise 1 followed by the value. For example, a circleId of 42 is the byte 1 then
     * the long 42, while a null one is just the byte 0 with no long after it.
     */
    protected CircleDetailsMessage(Parcel in) {
        if (in.readByte() == 0) {
            circleId = null;
        } else {
            circleId = in.readLong();
        }
        title = in.readString();
        showImg = in.readString();
        headUrl = in.readString();
        groupName = in.readString();
        if (in.readByte() == 0) {
            circleType = null;
        } else {
            circleType = in.readLong();
        }
        circleTypeName = in.readString();
    }

    public Long getCircleId() {
        return circleId;
    }

    public void setCircleId(Long circleId) {
        this.circleId = circleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowImg() {
        return showImg;
    }

    public void setShowImg(String showImg) {
        this.showImg = showImg;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Long getCircleType() {
        return circleType;
    }

    public void setCircleType(Long circleType) {
        this.circleType = circleType;
    }

    public String getCircleTypeName() {
        return circleTypeName;
    }

    public void setCircleTypeName(String circleTypeName) {
        this.circleTypeName = circleTypeName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so unboxing a null Long here would throw a
        // NullPointerException; the marker byte avoids that and lets the reader restore null.
        if (circleId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(circleId);
        }
        dest.writeString(title);
        dest.writeString(showImg);
        dest.writeString(headUrl);
        dest.writeString(groupName);
        if (circleType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(circleType);
        }
        dest.writeString(circleTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this field by name to rebuild instances from a Parcel; it hands the
     * Parcel to the protected constructor.
     */
    public static final Creator<CircleDetailsMessage> CREATOR = new Creator<CircleDetailsMessage>() {
        @Override
        public CircleDetailsMessage createFromParcel(Parcel in) {
            return new CircleDetailsMessage(in);
        }

        @Override
        public CircleDetailsMessage[] newArray(int size) {
            return new CircleDetailsMessage[size];
        }
    };

    @SuppressLint("LongLogTag")
    @Override
    public byte[] encode() {
        // Android's JSONObject.put removes the key when the value is null, so null fields are
        // absent from the output and the byte[] constructor, finding no key, leaves them null.
        JSONObject jsonObject = new JSONObject();
        // If anything in this block throws, the error is logged and the object as built so far is
        // still encoded, so the keys after the failing one are absent.
        try {
            jsonObject.put("circleId", getCircleId());
            jsonObject.put("title", getTitle());
            jsonObject.put("showImg", getShowImg());
            jsonObject.put("headUrl", getHeadUrl());
            jsonObject.put("groupName", getGroupName());
            jsonObject.put("circleType", getCircleType());
            jsonObject.put("circleTypeName", getCircleTypeName());
            // User info is added only when the base class returns some.
            if (getJSONUserInfo() != null)
                jsonObject.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        String data = jsonObject.toString();

        try {
            return data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if UTF-8 is unsupported; the caller then gets an empty array, not null.
        return new byte[0];
    }


    /**
     * Rebuilds a message from the bytes encode produces, copying each key only when present, so an
     * absent key keeps its field null. Text that is not a JSON object makes the parse throw and
     * leaves every field null. A "user" value that is not an object makes getJSONObject throw
     * after all other fields are set, leaving just the user info unset.
     */
    public CircleDetailsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("circleId")) {
                // optLong gives 0 for a value it cannot read as a number, so a malformed circleId
                // becomes 0 rather than null; circleType below behaves the same.
                setCircleId(jsonObject.optLong("circleId"));
            }
            if (jsonObject.has("title")) {
                setTitle(jsonObject.optString("title"));
            }
            if (jsonObject.has("showImg")) {
                setShowImg(jsonObject.optString("showImg"));
            }
            if (jsonObject.has("headUrl")) {
                setHeadUrl(jsonObject.optString("headUrl"));
            }
            if (jsonObject.has("groupName")) {
                setGroupName(jsonObject.optString("groupName"));
            }
            if (jsonObject.has("circleType")) {
                setCircleType(jsonObject.optLong("circleType"));
            }
            if (jsonObject.has("circleTypeName")) {
                setCircleTypeName(jsonObject.optString("circleTypeName"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

}

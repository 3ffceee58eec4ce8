/*
 * Defines a custom chat message content that carries four strings (content, type, id, extra) and
 * moves them between three forms. encode turns the fields into UTF-8 JSON for sending, the byte[]
 * constructor parses such bytes back, and writeToParcel with the private Parcel constructor copies
 * the fields plus the attached UserInfo between Android components. The MessageTag annotation
 * registers the type under its tag with flags marking it as counted and persisted. The JSON keys
 * in encode and the byte[] constructor must stay identical, and the Parcel write and read orders
 * must match.
 */
package com.company.shequ.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：自定义消息
 */
@MessageTag(value = "xqm:QuickContactMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class TextViewMessage extends MessageContent {
    /**
     * All four fields start null unless set, and a null field stays null through encode and
     * decode.
     */
    private String msgContent;//消息内容
    private String msgType;//消息类型
    private String msgId;//消息id
    private String extra;//消息额外的信息
/**
     * 消息的内容以 Key-Value形式表现
     **/


    public TextViewMessage(String msgContent,String msgType,String msgId,String extra) {
        this.msgContent = msgContent;
        this.msgType = msgType;
        this.msgId = msgId;
        this.extra = extra;
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves it null rather than
     * an empty string; e.g. {"msgType":"1"} gives msgType "1" and the other three null. Text that
     * is not valid JSON makes the JSONObject constructor throw, which leaves all four fields null.
     * User info is not read from these bytes.
     */
    public TextViewMessage(byte[] data) {
        super(data);

        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("msgContent")) {
                setMsgContent(jsonObj.optString("msgContent"));
            }
            if (jsonObj.has("msgType")) {
                setMsgType(jsonObj.optString("msgType"));
            }
            if (jsonObj.has("msgId")) {
                setMsgId(jsonObj.optString("msgId"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.optString("extra"));
            }
        } catch (JSONException e) {

        }

    }

    @Override
    public byte[] encode() {

        // JSONObject.put with a null value removes the key, so unset fields are absent from the
        // output; e.g. only msgContent "hi" set yields {"msgContent":"hi"}. The method returns
        // null only if UTF-8 encoding is unavailable.
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("msgContent", getMsgContent());
            jsonObj.put("msgType", getMsgType());
            jsonObj.put("msgId", getMsgId());
            jsonObj.put("extra", getExtra());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        // This write order must match the read order in the Parcel constructor, with the user info
        // written last through ParcelUtils.
        dest.writeString(msgContent);
        dest.writeString(msgType);
        dest.writeString(msgId);
        dest.writeString(extra);
        ParcelUtils.writeToParcel(dest, getUserInfo());

    }

    /**
     * 读取接口，目的是要从Parcel中构造一个实现了Parcelable的类的实例处理。
     */
    public static final Parcelable.Creator<TextViewMessage> CREATOR = new Parcelable.Creator<TextViewMessage>() {

        @Override
        public TextViewMessage createFromParcel(Parcel source) {
            return new TextViewMessage(source);
        }

        @Override
        public TextViewMessage[] newArray(int size) {
            return new TextViewMessage[size];
        }
    };

    /**
     * 构造函数
     *
     * @param in 实现了Parcelable接口的对象
     */
    private TextViewMessage(Parcel in) {

        msgContent = in.readString();
        msgType = in.readString();
        msgId = in.readString();
        extra = in.readString();

        setUserInfo((UserInfo) ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

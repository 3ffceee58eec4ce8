/*
 * Carries a tip notice as an IM message body under its own tag, with nine string fields: tip type,
 * information-push id, borrow id, userId, bUserId, content, sender id and name, and extra text.
 * encode writes them as UTF-8 JSON together with any user info from the base class, converting
 * "[/u<hex>]" tokens in the sender name through getEmotion. The byte[] constructor reads that JSON
 * back without undoing the conversion. writeToParcel and the Parcel constructor move the same
 * fields between Android components through CREATOR in one fixed order.
 */
package com.company.shequ.message;

import android.os.Parcel;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "app:CustomTipMsg", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class MyTipsMessage extends MessageContent {
    private static final String TAG = "MyTipsMessage";
    private String tipType;
    //资讯推送表id
    private String informationPushId;
    //借款表id
    private String borrowId;
    //消息收益人id
    private String userId;
    //被操作人id
    private String bUserId;
    //发送的信息内容
    private String msgContent;
    //消息发送人id
    private String sendUserId;
    //消息发送人名称
    private String sendUserName;
    //额外信息
    private String extra;

    /**
     * Leaves every field and the user info null.
     */
    public MyTipsMessage() {
    }

    public MyTipsMessage(String tipType, String informationPushId, String borrowId, String userId,
                         String bUserId, String msgContent, String sendUserId,String sendUserName,
                         String extra) {
        this.tipType = tipType;
        this.informationPushId = informationPushId;
        this.borrowId = borrowId;
        this.userId = userId;
        this.bUserId = bUserId;
        this.msgContent = msgContent;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.extra = extra;
    }

    public static MyTipsMessage obtain(String tipType, String informationPushId, String borrowId,
                                      String userId,String bUserId, String msgContent,String sendUserId,
                                      String sendUserName,String extra){
        return new MyTipsMessage(tipType,informationPushId,borrowId,userId,bUserId,msgContent,sendUserId,
                sendUserName,extra);
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put drops the key for a null value, so null fields are absent from
        // the JSON and decoding leaves them null.
        JSONObject jsonObject = new JSONObject();
        // A failure anywhere in this block is logged and the partial object is still encoded,
        // missing the failing key and all keys after it.
        try {
            jsonObject.put("tipType", getTipType());
            jsonObject.put("informationPushId", getInformationPushId());
            jsonObject.put("borrowId", getBorrowId());
            jsonObject.put("userId", getUserId());
            jsonObject.put("bUserId", getbUserId());
            jsonObject.put("msgContent", getMsgContent());
            jsonObject.put("sendUserId", getSendUserId());
            // A null sender name is left out of the JSON.
            jsonObject.put("sendUserName", getSendUserName() == null ? null : getEmotion(getSendUserName()));
            jsonObject.put("extra", getExtra());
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
        // Reached only if UTF-8 is unsupported; the caller then gets null rather than bytes.
        return null;
    }

    /**
     * Reads back the JSON encode writes, copying each key only when present, so absent keys keep
     * their fields null, and sendUserName stays in its converted form. Text that is not a JSON
     * object leaves every field null. A "user" value that is not an object makes getJSONObject
     * throw after all other fields are set, leaving only the user info unset.
     */
    public MyTipsMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("tipType")) {
                setTipType(jsonObject.optString("tipType"));
            }
            if (jsonObject.has("informationPushId")) {
                setInformationPushId(jsonObject.optString("informationPushId"));
            }
            if (jsonObject.has("borrowId")) {
                setBorrowId(jsonObject.optString("borrowId"));
            }
            if (jsonObject.has("userId")) {
                setUserId(jsonObject.optString("userId"));
            }
            if (jsonObject.has("bUserId")) {
                // The key is spelled "bUserId" here and in encode, while the accessors are
                // getbUserId and setbUserId; renaming one without the other breaks the round trip.
                setbUserId(jsonObject.optString("bUserId"));
            }
            if (jsonObject.has("msgContent")) {
                setMsgContent(jsonObject.optString("msgContent"));
            }
            if (jsonObject.has("sendUserId")) {
                setSendUserId(jsonObject.optString("sendUserId"));
            }
            if (jsonObject.has("sendUserName")) {
                setSendUserName(jsonObject.optString("sendUserName"));
            }
            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }



    /**
     * The platform finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MyTipsMessage> CREATOR = new Creator<MyTipsMessage>() {
        @Override
        public MyTipsMessage createFromParcel(Parcel source) {
            return new MyTipsMessage(source);
        }

        @Override
        public MyTipsMessage[] newArray(int size) {
            return new MyTipsMessage[size];
        }
    };

    /**
     * Reads the nine strings in the order writeToParcel writes them, tipType first and extra last,
     * then the user info. Changing one side alone shifts later values into the wrong fields.
     */
    public MyTipsMessage(Parcel in) {
        setTipType(in.readString());
        setInformationPushId(in.readString());
        setBorrowId(in.readString());
        setUserId(in.readString());
        setbUserId(in.readString());
        setMsgContent(in.readString());
        setSendUserId(in.readString());
        setSendUserName(in.readString());
        setExtra(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it, so these string fields need no
        // marker byte.
        dest.writeString(getTipType());
        dest.writeString(getInformationPushId());
        dest.writeString(getBorrowId());
        dest.writeString(getUserId());
        dest.writeString(getbUserId());
        dest.writeString(getMsgContent());
        dest.writeString(getSendUserId());
        dest.writeString(getSendUserName());
        dest.writeString(getExtra());
        // Written after all the strings, so the Parcel constructor must read it last.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    /**
     * emoji表情转换
     */
    private String getEmotion(String str) {
        // Works the same as the conversion in MyCustomMessage: each "[/u", hex digits, "]" token
        // becomes the character of that code point, so "[/u41]" (hex 41 = 65) becomes "A". The two
        // copies are separate, so a change to one does not reach the other.
        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher
                    .group(1), 16))));
        }
        matcher.appendTail(sb);
        // Copies the text after the last token; without it anything after the final match would be
        // lost.
        return sb.toString();
    }

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public String getInformationPushId() {
        return informationPushId;
    }

    public void setInformationPushId(String informationPushId) {
        this.informationPushId = informationPushId;
    }

    public String getBorrowId() {
        return borrowId;
    }

    public void setBorrowId(String borrowId) {
        this.borrowId = borrowId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getbUserId() {
        return bUserId;
    }

    public void setbUserId(String bUserId) {
        this.bUserId = bUserId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

/*
 * Carries a pushed information message as an IM message body, with all twelve fields kept as
 * strings: content, sender, audio and file URLs, title, classification, share data and extra text.
 * encode writes them as UTF-8 JSON together with the base class's user info, after turning
 * "[/u<hex>]" tokens in the sender name into characters through getEmotion. The byte[] constructor
 * reads that JSON back without undoing the conversion. writeToParcel and the Parcel constructor
 * move the message between Android components through CREATOR, handling the twelve strings and
 * then the user info in one fixed order. obtain only passes its arguments to the field
 * constructor.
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

@MessageTag(value = "app:CustomInfoMsg", flag = MessageTag.ISCOUNTED|MessageTag.ISPERSISTED)
public class MyCustomMessage extends MessageContent {
    private static final String TAG = "MyCustomMessage";
    //资讯推送表id
    private String informationPushId;
    private String msgType;
    //发送的信息内容
    private String msgContent;
    //消息发送人id
    private String sendUserId;
    //消息发送人名称
    private String sendUserName;
    //语音信息路径
    private String audioUrl;
    private String range;
    //额外信息
    private String extra;
    private String fileUrls ;
    //标题
    private String msgTitle;
    private String classify;
    private String share;

    /**
     * Leaves every field and the user info null.
     */
    public MyCustomMessage() {
    }

    /**
     * Takes extra sixth, ahead of audioUrl, which is not the order the parcel uses; callers must
     * follow this signature, not the field order.
     */
    public MyCustomMessage(String informationPushId, String msgType, String msgContent, String sendUserId,
                           String sendUserName, String extra,String audioUrl,String range,String fileUrls,
                           String msgTitle,String classify,String share) {
        this.informationPushId = informationPushId;
        this.msgType = msgType;
        this.msgContent = msgContent;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.audioUrl = audioUrl;
        this.range = range;
        this.fileUrls = fileUrls;
        this.msgTitle = msgTitle;
        this.classify = classify;
        this.extra = extra;
        this.share = share;
    }

    public static MyCustomMessage obtain(String informationPushId, String msgType, String msgContent,
                                         String sendUserId,String sendUserName, String extra,String audioUrl,
                                         String range,String fileUrls,String msgTitle,String classify,
                                         String share){
        return new MyCustomMessage(informationPushId,msgType,msgContent,sendUserId,sendUserName,extra,
                audioUrl,range,fileUrls,msgTitle,classify,share);
    }

    @Override
    public byte[] encode() {
        // Android's JSONObject.put drops the key for a null value, so null fields are absent from
        // the JSON and the byte[] constructor leaves them null.
        JSONObject jsonObject = new JSONObject();
        // A failure anywhere in this block, such as a bad token inside getEmotion, is logged and
        // the partial object is still encoded, missing the failing key and every key after it.
        try {
            jsonObject.put("informationPushId", getInformationPushId());
            jsonObject.put("msgType", getMsgType());
            jsonObject.put("msgContent", getMsgContent());
            jsonObject.put("sendUserId", getSendUserId());
            // getEmotion needs a non-null name, so a null one is left out like other null fields.
            jsonObject.put("sendUserName", getSendUserName() == null ? null : getEmotion(getSendUserName()));
            jsonObject.put("audioUrl", getAudioUrl());
            jsonObject.put("range", getRange());
            jsonObject.put("fileUrls", getFileUrls());
            jsonObject.put("msgTitle", getMsgTitle());
            jsonObject.put("classify", getClassify());
            jsonObject.put("share", getShare());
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
     * their fields null. sendUserName is stored as received, already converted by the sender's
     * getEmotion. Text that is not a JSON object leaves every field null. A "user" value that is
     * not an object makes getJSONObject throw after all other fields are set, leaving only the
     * user info unset.
     */
    public MyCustomMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("informationPushId")) {
                setInformationPushId(jsonObject.optString("informationPushId"));
            }
            if (jsonObject.has("msgType")) {
                setMsgType(jsonObject.optString("msgType"));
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
            if (jsonObject.has("audioUrl")) {
                setAudioUrl(jsonObject.optString("audioUrl"));
            }

            if (jsonObject.has("range")) {
                setRange(jsonObject.optString("range"));
            }

            if (jsonObject.has("extra")) {
                setExtra(jsonObject.optString("extra"));
            }
            if (jsonObject.has("fileUrls")) {
                setFileUrls(jsonObject.optString("fileUrls"));
            }
            if (jsonObject.has("msgTitle")) {
                setMsgTitle(jsonObject.optString("msgTitle"));
            }
            if (jsonObject.has("classify")) {
                setClassify(jsonObject.optString("classify"));
            }
            if (jsonObject.has("share")) {
                setShare(jsonObject.optString("share"));
            }
            if (jsonObject.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }

    /**
     * Reads the twelve strings in exactly the order writeToParcel writes them, with extra last,
     * then the user info. A change to either side alone shifts every later value into the wrong
     * field.
     */
    public MyCustomMessage(Parcel in) {
        setInformationPushId(in.readString());
        setMsgType(in.readString());
        setMsgContent(in.readString());
        setSendUserId(in.readString());
        setSendUserName(in.readString());
        setAudioUrl(in.readString());
        setRange(in.readString());
        setFileUrls(in.readString());
        setMsgTitle(in.readString());
        setClassify(in.readString());
        setShare(in.readString());
        setExtra(in.readString());
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    /**
     * The platform finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MyCustomMessage> CREATOR = new Creator<MyCustomMessage>() {
        @Override
        public MyCustomMessage createFromParcel(Parcel source) {
            return new MyCustomMessage(source);
        }

        @Override
        public MyCustomMessage[] newArray(int size) {
            return new MyCustomMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so string fields need no marker
        // byte.
        dest.writeString(getInformationPushId());
        dest.writeString(getMsgType());
        dest.writeString(getMsgContent());
        dest.writeString(getSendUserId());
        dest.writeString(getSendUserName());
        dest.writeString(getAudioUrl());
        dest.writeString(getRange());
        dest.writeString(getFileUrls());
        dest.writeString(getMsgTitle());
        dest.writeString(getClassify());
        dest.writeString(getShare());
        dest.writeString(getExtra());
        // Written after all the strings, so the Parcel constructor must read it last.
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }
    /**
     * emoji表情转换
     */
    private String getEmotion(String str) {
        // Replaces each token made of "[/u", hex digits and "]" with the character of that code
        // point, and copies the rest unchanged. For example, "Hi[/u41]" has hex 41 = 65, giving
        // "HiA", while "[/uZZ]" does not match and stays as is. A hex value too large for an int
        // throws NumberFormatException, and one above 0x10FFFF makes Character.toChars throw
        // IllegalArgumentException; both end in encode's catch.
        String reg = "\\[/u([0-9A-Fa-f]+)\\]";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(sb, String.valueOf(Character.toChars(Integer.parseInt(matcher
                    .group(1), 16))));
        }
        // Copies the text after the last token; without it anything after the final match would be
        // lost.
        matcher.appendTail(sb);
        return sb.toString();
    }


    public String getInformationPushId() {
        return informationPushId;
    }

    public void setInformationPushId(String informationPushId) {
        this.informationPushId = informationPushId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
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

    /**
     * Stores the name as given; the token conversion happens only when encode runs.
     */
    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFileUrls() {
        return fileUrls;
    }

    public void setFileUrls(String fileUrls) {
        this.fileUrls = fileUrls;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }
}

// Stand-in for the RongCloud IM SDK's push library (not served by any registry): only the members this app calls.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

/** A chat push notification: the conversation it belongs to and the text shown. */
public class PushNotificationMessage implements Parcelable {
    private final String conversationType;
    private final String targetId;
    private final String pushTitle;
    private final String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String pushTitle, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversationType);
        dest.writeString(targetId);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}

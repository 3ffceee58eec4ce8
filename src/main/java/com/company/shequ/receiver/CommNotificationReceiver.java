/*
 * Handles notifications delivered through the RongIM push library. Arrival is only logged, while a
 * click reopens the app. On a click it picks the screen from two checks: whether the main activity
 * is in the activity stack, and whether a user is logged in. It then starts that screen in a new
 * task, with an extra marking that the start came from a push.
 */
package com.company.shequ.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.SplashActivity;
import com.company.shequ.util.ActivityStack;
import com.company.shequ.util.SpUtils;

import io.rong.imkit.RongIM;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class CommNotificationReceiver extends PushMessageReceiver {
    @Override
    public void onThirdPartyPushState(String pushChannel, String action, long resultCode) {
        super.onThirdPartyPushState(pushChannel, action, resultCode);
    }

    /**
     * 推送消息到达,用户手机上，有通知栏

     */
    @Override
    public boolean onNotificationMessageArrived(Context context, final PushNotificationMessage pushNotificationMessage) {
        Log.d("CommNoti", "onNotificationMessageArrived: 收到服务器推送"+pushNotificationMessage.getPushContent());
        // Returning false leaves showing the notification to the push library's default handling.
        return false;
    }

    /**
     *
     * 用户点击了手机中的推送通知消息，打开app
     *
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {

        MainActivity instance = ActivityStack.getActivity(MainActivity.class);
        boolean activityRunning = ActivityStack.isActivityRunning(MainActivity.class);
        // Counts as logged in only when the stored user id is non-zero and the chat library's
        // current user id is non-empty; if either is missing, the result is false.
        boolean isLogin = SpUtils.get(context, "userId", 0L) == 0 || "".equals(RongIM.getInstance().getCurrentUserId()) ?

                false : true;

        Intent intent;

        // Only a running main activity with a logged-in user goes straight to MainActivity; every
        // other case goes through SplashActivity.
        if (activityRunning && instance != null) {

            //App在运行 直接启动activity

            if (isLogin) {
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, SplashActivity.class);
            }

        } else {


            intent = new Intent(context, SplashActivity.class);

        }


        intent.putExtra("isBroadcast", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}

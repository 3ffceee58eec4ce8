/*
 * Handles JPush broadcasts and opens the app screen that a tapped notification points to.
 * onReceive logs the extras through formatExtras and then branches on the intent action.
 * Registration, custom messages, arrivals, rich-push callbacks and connection changes are only
 * logged. An opened notification has its extra JSON parsed into a PushBean, whose id and action
 * type go to openPushTarget, which maps the type to a screen and starts it in a new task. Any
 * exception during handling is caught and dropped.
 */
package com.company.shequ.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.callback.Logger;
import com.company.shequ.model.PushBean;
import com.google.gson.Gson;

import io.rong.imlib.model.Conversation;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 处理推送过来的消息
        try {
            Bundle bundle = intent.getExtras();                                 //获取extra参数，获取作为参数跟随消息推送的额外信息的key-value数据对

            // formatExtras runs before any action check, so a null extras bundle throws here and
            // ends in the catch below with nothing handled.
            Logger.logDebug("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                //JPUSH驱动提供的registerId
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                //收到自定义消息
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + message);


            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {

                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                String exit = bundle.getString("cn.jpush.android.EXTRA");

                // A missing or empty extra means the notification carries no target, so the tap is
                // only logged.
                if (!TextUtils.isEmpty(exit)) {

                    Gson gson = new Gson();

                    // The extra JSON must match PushBean's fields; for example
                    // {"id":"5","actionType":9} leads to openPushTarget("5", 9, context).
                    PushBean pushBean = gson.fromJson(exit,PushBean.class);
                    openPushTarget(pushBean.getId(),  pushBean.getActionType(),context);
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Logger.logDebug("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.logDebug("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    // 拼接所有的 intent extra 数据
    private static String formatExtras(Bundle extras) {
        // Known JPush keys are read with their real types, so the log shows the int notification
        // id and the boolean connection state. The extra JSON is expanded into one line per inner
        // key. For example, {"id":"5","actionType":"9"} gives "key:cn.jpush.android.EXTRA, value:
        // [id - 5]" and a second line ending in "[actionType - 9]".
        StringBuilder sb = new StringBuilder();
        for (String key : extras.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + extras.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(extras.getString("cn.jpush.android.EXTRA"))) {
                    Logger.logInfo("JIGUANG-Example", "This message has no Extra data");
                    // An empty extra adds nothing to the output and only logs a note.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(extras.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON only logs an error; lines already added for other keys
                    // stay in the result.
                    Logger.logDebug("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + extras.get(key));
            }
        }
        return sb.toString();
    }


    /**
     * Each numbered case builds an intent for one screen. Ids become a Long for the report,
     * activity, community and hall screens, but stay as text for goods details. For example,
     * pushType 12 with id "5" opens AssemblyHallDetailActivity with M_ID 5 and M_PUSH_TYPE 12. A
     * non-numeric id makes Long.valueOf throw, which ends in the catch in onReceive.
     */
    private void openPushTarget(String id, int pushType, Context context) {

        Intent intent = null;

        switch (pushType) {

            case 7: {//一键报事
                intent = new Intent(context, OneClickReportInfoActivity.class);
                intent.putExtra("key", Long.valueOf(id));
                break;
            }
            case 8://智慧活动
            {
                intent = new Intent(context, ActivityActivity.class);
                intent.putExtra("key", Long.valueOf(id));
                break;
            }
            case 9: {//社区动态
                intent = new Intent(context, CommListDetailActivity.class);
                intent.putExtra("M_ID", Long.valueOf(id));
                intent.putExtra("M_PUSH_TYPE", pushType);
                break;
            }
            case 12: {//配套大厅
                intent = new Intent(context, AssemblyHallDetailActivity.class);
                intent.putExtra("M_ID", Long.valueOf(id));
                intent.putExtra("M_PUSH_TYPE", pushType);
                break;
            }


            case 40://商品详情
                intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id", id);
                break;
            case 31:
                //打开讨论组会话界面
                Conversation.ConversationType conversationType = Conversation.ConversationType.DISCUSSION;
                // Builds a URI with the chat library's rong scheme from the app's process name,
                // with path myConversation plus the lowercased discussion type name and the id as
                // targetId. The discussion is started here and the method returns, skipping the
                // shared start below.
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                        .appendPath("myConversation")
                        .appendPath(conversationType.getName().toLowerCase(Locale.US))
                        .appendQueryParameter("targetId", id).appendQueryParameter("title", "").build();
                Intent loadIntent = new Intent(Intent.ACTION_VIEW, uri);
                loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loadIntent);
                return;

        }

        // A type not matched by any case leaves intent null, so nothing is opened.
        if (intent != null) {
            // The new-task flag is needed because a receiver's context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }


    }
}

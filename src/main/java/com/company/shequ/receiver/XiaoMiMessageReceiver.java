/*
 * Handles MiPush callbacks through the chat library's Mi receiver: it registers the device with
 * the server and opens the screen a tapped notification names. A successful register command
 * stores the registration id in shared preferences under the same key as the HMS receiver, then
 * uploads it with the device maker. A click reads id and actionType from the message extras and
 * passes them to startActivity, which maps the type to a screen the same way the JPush receiver
 * does. Pass-through messages, arrivals and register results are ignored.
 */
package com.company.shequ.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.company.shequ.activity.AssemblyHallDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.rong.imlib.model.Conversation;
import io.rong.push.platform.MiMessageReceiver;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class XiaoMiMessageReceiver extends MiMessageReceiver {

    /**
     * Holds the registration id from the latest successful register command.
     */
    private String mRegId;


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.e("------", "点击事件" + message.toString());
        Logger.logInfo("---" + message.getExtra().get("id"));
        Logger.logInfo("---" + message.getExtra().get("actionType"));

        String actionType = message.getExtra().get("actionType");
        String id = message.getExtra().get("id");
        // Both extras must be present and non-empty; id is parsed as a Long and actionType as an
        // int. For example, id "5" with actionType "40" opens GoodsDetailsActivity with id "5".
        // Text that is not a number throws here.
        if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(id)) {
            startActivity(Long.valueOf(id), Integer.parseInt(actionType), context);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Only a register command with result code 0 counts as success, and its first argument is
        // the registration id; other commands and failed results are ignored.
        if ("register".equals(command) && message.getResultCode() == 0) {
            mRegId = arguments.get(0);
            SpUtils.put(context, "PushRegId", mRegId);
            Map<String, String> params = new HashMap<>();
            params.put("deviceNum", mRegId);
            params.put("deviceType", Build.MANUFACTURER);
            // The device-save response is ignored, since the success handler is empty.
            OkGo.<ResultJson<Object>>put("https://api.community.example/newapi/api/user/userdevice/save ")
                    .upJson(new Gson().toJson(params))
                    .execute(new JsonResponseCallback<ResultJson<Object>>() {
                        @Override
                        public void handleSuccess(ResultJson<Object> objectResultJson) {

                        }
                    });
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }


    /**
     * Works like openPushTarget in the JPush receiver but takes an already parsed Long id; the
     * goods screen gets it back as decimal text through "" + id.
     */
    private void startActivity(Long id, int actionType, Context context) {

        Intent intent = null;
        switch (actionType) {
            case 7: {//一键报事
                intent = new Intent(context, OneClickReportInfoActivity.class);
                intent.putExtra("key", id);
                break;
            }
            case 8://智慧活动
            {
                intent = new Intent(context, ActivityActivity.class);
                intent.putExtra("key", id);
                break;
            }
            case 9: {//社区动态
                intent = new Intent(context, CommListDetailActivity.class);
                intent.putExtra("M_ID", id);
                intent.putExtra("M_PUSH_TYPE", actionType);
                break;
            }
            case 12: {//配套大厅
                intent = new Intent(context, AssemblyHallDetailActivity.class);
                intent.putExtra("M_ID", id);
                intent.putExtra("M_PUSH_TYPE", actionType);
                break;
            }

            case 40://商品详情
                intent = new Intent(context, GoodsDetailsActivity.class);
                intent.putExtra("id", "" + id);
                break;
            case 31:
                //打开讨论组会话界面
                Conversation.ConversationType conversationType = Conversation.ConversationType.DISCUSSION;
                // Opens the discussion chat through a rong-scheme URI built from the process name,
                // with the id as targetId and an empty title, then returns early.
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                        .appendPath("myConversation")
                        .appendPath(conversationType.getName().toLowerCase(Locale.US))
                        .appendQueryParameter("targetId", String.valueOf(id)).appendQueryParameter("title", "").build();
                Intent loadIntent = new Intent(Intent.ACTION_VIEW, uri);
                loadIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(loadIntent);
                return;

        }

        // An action type with no case leaves intent null, so the click opens nothing.
        if (intent != null) {
            // A receiver context is not an activity, so the new-task flag is needed to start one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }


}

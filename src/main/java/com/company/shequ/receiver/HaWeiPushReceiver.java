/*
 * Receives HMS push callbacks through the chat library's HMS receiver and reports the device's
 * push token to the server. Each new token is logged and saved in shared preferences under the
 * same key the MiPush receiver uses. It is then sent as JSON together with the device maker. The
 * other callbacks only pass through to the base class.
 */
package com.company.shequ.receiver;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.google.gson.Gson;
import com.huawei.hms.support.api.push.PushReceiver;
import com.lzy.okgo.OkGo;

import io.rong.push.platform.HMSReceiver;

import java.util.HashMap;
import java.util.Map;

public class HaWeiPushReceiver extends HMSReceiver {

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        Logger.logInfo("------token:" + token);
        SpUtils.put(context, "PushRegId", token);
        Map<String, String> params = new HashMap<>();
        params.put("deviceNum", token);
        params.put("deviceType", Build.MANUFACTURER);
        // The response is not used: the success handler is empty, so the upload is
        // fire-and-forget.
        OkGo.<ResultJson<Object>>put("https://api.community.example/newapi/api/user/userdevice/save ")
                .upJson(new Gson().toJson(params))
                .execute(new JsonResponseCallback<ResultJson<Object>>() {
                    @Override
                    public void handleSuccess(ResultJson<Object> objectResultJson) {

                    }
                });
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        Logger.logDebug("", "'-----");
        super.onEvent(context, event, extras);
    }
}

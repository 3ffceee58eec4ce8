/*
 * Receives JPush's results for tag, tag-check, alias and mobile-number operations. It hands each
 * one to the shared JPushResultHandler instance before letting the base receiver run its own
 * handling. Nothing is decided here, since all handling of result codes lives in that handler. A
 * new kind of result therefore needs both an override here and a matching handler method.
 */
package com.company.shequ.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.company.shequ.util.JPushResultHandler;

public class MyJPushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //tag增删查改的操作会在此方法中回调结果。
        JPushResultHandler.getInstance().handleTagOperator(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }


    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        //查询某个tag与当前用户的绑定状态的操作会在此方法中回调结果。
        JPushResultHandler.getInstance().handleCheckTagOperator(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置别名的操作会在此方法中回调结果。
        JPushResultHandler.getInstance().handleAliasOperator(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        //设置手机号码的操作会在此方法中回调结果。
        JPushResultHandler.getInstance().handleMobileNumberOperator(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
}

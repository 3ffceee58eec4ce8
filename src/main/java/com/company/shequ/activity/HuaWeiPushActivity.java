/*
 * Opened from a push notification, it reads the action query parameter from the launching URI and
 * logs it. The launching intent must carry a data URI, since the parameter is read straight from
 * getData().
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;

import com.company.shequ.callback.Logger;

/**
 * 正文描述:华为推送消息打开的页面
 */
public class HuaWeiPushActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.print((Object) "-----huaweiCNM");
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String data = getIntent().getData().getQueryParameter("action");
        Logger.log("hwpush", "intnetUri=" + data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.print((Object) "-----huaweiCNM");
        super.onNewIntent(intent);
    }
}

/*
 * Opens a consultation discussion from a deep link and takes its title from the link's title
 * parameter, or "咨询" when that is empty. It then fetches the conversation's status using the
 * link's targetId. The status lands in the public conversationBean field, which stays null until
 * the response arrives, and always stays null when there is no link.
 */
package com.company.shequ.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.MyConversationBean;
import com.lzy.okgo.OkGo;

/**
 * 咨询会话（讨论组）界面：由 rong://…/myConversation/discussion?targetId=&title= 打开，
 * 会话状态（结束、评价、咨询对象类型）从服务器读取，供评价入口使用
 */
public class MyConversationActivity extends BaseActivity {
    public MyConversationBean conversationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_conversation);
        Uri uri = getIntent().getData();
        if (uri == null) {
            // Without link data the screen keeps its default title and requests nothing.
            return;
        }
        String title = uri.getQueryParameter("title");
        setTitleText(TextUtils.isEmpty(title) ? "咨询" : title);
        OkGo.<ResultJson<MyConversationBean>>get("https://api.app.example/newapi/api/ry/message/queryMessageStatus")
                .params("msgUid", uri.getQueryParameter("targetId"))
                .execute(new JsonResponseCallback<ResultJson<MyConversationBean>>() {
                    @Override
                    public void handleSuccess(ResultJson<MyConversationBean> result) {
                        conversationBean = result.getData();
                    }
                });
    }
}

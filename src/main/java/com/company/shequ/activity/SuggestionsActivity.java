/*
 * Feedback form. Submit checks for text, shows a loading dialog and starts request flag 45, which
 * sends the URL-encoded text to the feedback endpoint. On code 200 it shows a success toast and
 * finishes. Otherwise it shows the server message and stays open. Every destroy broadcasts
 * UPDATEMY.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.net.URLEncoder;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

/**
 * Description:
 * 意见建议
 */

public class SuggestionsActivity extends BaseActivity implements View.OnClickListener {
    private Button submitButton;
    /**
     * Holds the feedback text. requestData reads it again when the request runs, so it sends the
     * text as it is at that moment.
     */
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestions);
        onActivityAttached(this);
        setTitleText("意见建议");

        initViews();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.edit_content);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch(id) {
            case R.id.btn_submit:
                // Only empty text is rejected. Text made only of spaces passes the check.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtil.showToast(context, "请输入您的内容");
                } else {
                    LoadingDialog.showLoading(context);
                    startRequest(45);
                }
                break;
        }
    }

    @Override
    public Object requestData(int reqFlag, String url) throws Exception {
        // The text is encoded as UTF-8 for the query string, so spaces and non-ASCII characters
        // survive.
        if (reqFlag == 45) {
            // The content is URL-encoded and appended to the query string. The
            // request body is empty.
            return httpClient.request("api/user/userFeedback?content="+ URLEncoder.encode(contentEdit.getText().toString(), "UTF-8"), "", Object.class);
        }
        return super.requestData(reqFlag, url);
    }

    @Override
    public void onDataUpdate(int reqFlag, Object object) {
        switch (reqFlag) {
            case 45:
                try {
                    ResultJson resultJson = (ResultJson) object;
                    // The loading dialog is dismissed on every path, including a failed cast in
                    // the catch below.
                    if (resultJson.getCode() == 200) {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "反馈成功");
                        finish();
                    } else {
                        LoadingDialog.dismissLoading(context);
                        // A non-200 reply shows the server message and keeps the form open, so the
                        // user can submit again.
                        ToastUtil.showToast(context, resultJson.getMessage());
                    }
                } catch (Exception e) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showError(context, e);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The broadcast goes out on every destroy, whether or not feedback was sent.
        LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATEMY");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

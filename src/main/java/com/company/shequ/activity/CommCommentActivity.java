/*
 * Posts a comment for the push id given in the intent, then tells open lists to refresh and
 * closes. Request id 91 links three steps: onClick validates and shows a loading dialog,
 * requestData builds and sends the comment, and onDataUpdate dismisses the dialog and acts on the
 * result code.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.Comment;
import com.company.shequ.model.paramter.CommParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

/**
 * 爱心留言：为关爱信息（infomationPushId）写一条留言
 */
public class CommCommentActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_comment);
        onActivityAttached(this);
        setTitleText("爱心留言");
        contentEdit = (EditText) findViewById(R.id.edit_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only a completely empty message is refused; text made only of spaces passes
        // TextUtils.isEmpty and is sent.
        if (TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtil.showToast(context, "请输入留言内容");
            return;
        }
        // The loading dialog shown here is dismissed in onDataUpdate for id 91, whether the
        // request succeeds or fails.
        LoadingDialog.showLoading(context);
        startRequest(91);
    }

    @Override
    public Object requestData(int id, String params) throws Exception {
        if (id == 91) {
            Comment comment = new Comment();
            // Defaults to 0 when the caller passed no infomationPushId extra.
            comment.setInfomationPushId(getIntent().getLongExtra("infomationPushId", 0L));
            comment.setCommentContent(contentEdit.getText().toString());
            CommParam commParam = new CommParam();
            commParam.setComment(comment);
            return httpClient.post("api/comment/saveComment", JsonUtils.toJson(commParam), Object.class);
        }
        return super.requestData(id, params);
    }

    @Override
    public void onDataUpdate(int id, Object data) {
        if (id == 91) {
            LoadingDialog.dismissLoading(context);
            ResultJson resultJson = (ResultJson) data;
            // Only code 200 counts as success. Any other code shows the server's message and keeps
            // the screen open with the typed text.
            if (resultJson.getCode() == 200) {
                ToastUtil.showToast(context, "留言成功");
                // 刷新关爱信息的留言列表
                LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                finish();
            } else {
                ToastUtil.showToast(context, resultJson.getMessage());
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

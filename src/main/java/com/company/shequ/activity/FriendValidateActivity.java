/*
 * Sends a friend request or a group join request with a short verification message. The caller
 * chooses the mode with the M_IS_GROUP_APPLY extra and passes the target id in M_ID. That id is
 * sent as friendUserId for a friend and as groupId for a group. The title bar's right text is the
 * send button: onClick validates, startRequest hands off to requestData, and onDataUpdate closes
 * the screen with result code 207 on success.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import java.net.URLEncoder;

public class FriendValidateActivity extends BaseActivity implements View.OnClickListener {
    private EditText remarkInput;
    private ImageView clearButton;

    /**
     * Read once from M_ID with a default of 0; holds a user id or a group id depending on
     * isGroupApply.
     */
    private Long targetUserId;
    private boolean isGroupApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_validate);
        super.onActivityAttached(this);

        isGroupApply = getIntent().getBooleanExtra("M_IS_GROUP_APPLY", false);
        if (isGroupApply) {
            setTitleText("群验证");
        } else {
            setTitleText("朋友验证");
        }

        targetUserId = getIntent().getLongExtra("M_ID", 0);
        initView();
        bindListeners();
    }

    private void initView() {
        setRightTextVisibility(View.VISIBLE);
        setRightText("发送");
        // The title bar's right text is the send button; onClick recognises it by comparing ids
        // with rightText.
        rightText.setOnClickListener(this);
        clearButton = findViewById(R.id.img_clear);
        remarkInput = findViewById(R.id.edit_add_friend);
        // The prefill happens before bindListeners adds the watcher, so the watcher does not run
        // for it and the clear icon keeps its layout visibility until the first edit.
        if (isGroupApply) {
            remarkInput.setText("申请加入群聊");
        } else {
            remarkInput.setText("加个好友吧");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == rightText.getId()) {
            // A stored userId of 0, the default, means no login was found, so sending is blocked.
            Long userId = SpUtils.getLong(this, "userId", 0L);
            if (userId == 0) {
                ToastUtil.showToast(context, "需要登录才能操作");
            } else if (targetUserId == null) {
                ToastUtil.showToast(context, "参数错误");
            } else if (TextUtils.isEmpty(remarkInput.getText().toString())) {
                ToastUtil.showToast(context, "请输入验证消息");
            } else {
                if (isGroupApply) {
                    LoadingDialog.showLoading(context);
                    startRequest(41);
                } else {
                    LoadingDialog.showLoading(context);
                    startRequest(13);
                }
            }
        } else if (v.getId() == R.id.img_clear) {
            remarkInput.setText("");
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public Object requestData(int requestId, String param) throws Exception {
        if (requestId == 13) {
            Long userId = SpUtils.getLong(this, "userId", 0L);
            // The sender id is read from preferences again here rather than carried over from
            // onClick. The remark is URL-encoded as UTF-8 and the body is empty.
            return httpClient.post("api/friend/addFriend?userId=" + userId + "&friendUserId=" + targetUserId + "&remark=" + URLEncoder.encode(remarkInput.getText().toString(), "UTF-8"), "", Object.class);
        } else if (requestId == 41) {
            return httpClient.post("api/Group/addGroup?groupId=" + targetUserId + "&remark=" + URLEncoder.encode(remarkInput.getText().toString(), "UTF-8"), "", Object.class);
        }
        return super.requestData(requestId, param);
    }


    @Override
    public void onDataUpdate(int requestId, Object result) {
        // Both request types share one reply format, so a single branch handles friend and group
        // replies.
        if (requestId == 13 || requestId == 41) {
            try {
                ResultJson<Object> json = (ResultJson<Object>) result;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "请求发送成功");
                    // Result code 207 tells the calling screen that a request was actually sent
                    // before this one closes.
                    setResult(207);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } catch (Exception e) {
                // A failed cast closes the loading dialog and shows the exception message as a
                // toast.
                LoadingDialog.dismissLoading(context);
                ToastUtil.showToast(context, e.getMessage());
            }
        }
    }
}

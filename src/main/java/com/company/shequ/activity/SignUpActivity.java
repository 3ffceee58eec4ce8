/*
 * Collects a name and a phone number and submits a sign-up for one event, identified by the M_ID
 * extra. Both fields are prefilled from saved preferences. Submitting checks the phone number,
 * then runs action 99 through the base request cycle. On a 200 response the screen returns result
 * code 0xd7 and closes.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import java.net.URLEncoder;

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameEdit;
    private EditText phoneEdit;

    /**
     * Boxed from a primitive long, so it holds 0, not null, when M_ID is absent.
     */
    private Long activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        onActivityAttached(this);
        setTitleText("\u62a5\u540d");
        isFastClick();
        activityId = getIntent().getLongExtra("M_ID", 0L);
        // When the id is missing, the toast shows and the fields are left empty, but the screen
        // stays open.
        if (activityId == null || activityId == 0) {
            ToastUtil.showToast(context, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        // Prefills the name from the nickname preference and the phone from the name preference.
        usernameEdit.setText(SpUtils.getString(this, "nickname", ""));
        phoneEdit.setText(SpUtils.getString(this, "name", ""));
    }

    private void isFastClick() {
        usernameEdit = (EditText) findViewById(R.id.edit_username);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        Button button = (Button) findViewById(R.id.btn_submit);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            String phone = phoneEdit.getText().toString();
            // An empty number, or one AppUtils.isValidPhone rejects, stops here before any request
            // is made.
            if (TextUtils.isEmpty(phone) || !AppUtils.isValidPhone(phone)) {
                ToastUtil.showToast(context, "\u8bf7\u8f93\u5165\u53ef\u8054\u7cfb\u7684\u7535\u8bdd\u53f7\u7801");
                return;
            }
            LoadingDialog.showLoading(context);
            // The id is sent as a string and comes back as the id parameter of requestData.
            startRequestById("" + activityId, 99);
        }
    }

    @Override
    public Object requestData(int action, String id) throws Exception {
        if (action == 99) {
            // The username is URL-encoded as UTF-8 so spaces and non-ASCII characters survive in
            // the query string.
            return httpClient.request("api/InformationPush/attendActivity?infomationPushId=" + id + "&username="
                            + URLEncoder.encode(usernameEdit.getText().toString(), "UTF-8") + "&phone=" + phoneEdit.getText().toString(),
                    "", Object.class);
        } else {
            return super.requestData(action, id);
        }
    }

    @Override
    public void onDataUpdate(int action, Object data) {
        if (action == 99) {
            try {
                ResultJson json = (ResultJson) data;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "\u62a5\u540d\u6210\u529f");
                    // 0xd7 (215) is the result code handed back to the caller.
                    setResult(0xd7);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } catch (Exception e) {
                // Failures dismiss the dialog and are only logged; no message is shown.
                LoadingDialog.dismissLoading(context);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

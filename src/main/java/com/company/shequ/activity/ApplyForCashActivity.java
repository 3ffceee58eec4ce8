/*
 * Submits a cash withdrawal request for an amount passed in by the caller. onCreate requires the
 * cashMoney extra and closes at once without it; otherwise it shows the amount and waits for
 * submit. On submit, checkInput requires the amount, cardholder name, card number and reserved
 * phone number, and the four values are posted as form parameters. A successful reply shows a
 * confirmation dialog while the screen stays open.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;

public class ApplyForCashActivity extends BaseActivity implements View.OnClickListener {
    private Button submitButton;
    private TextView moneyView, cardholderView, cardNumberView, phoneView;

    /**
     * Amount from the launching intent; the posted money parameter comes from this field, not from
     * the displayed view.
     */
    private String cashMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for_cash);
        onActivityAttached(this);
        cashMoney = getIntent().getStringExtra("cashMoney");
        if (TextUtils.isEmpty(cashMoney)) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            // Returning here skips initViews, so a closing screen gets no views or listeners set
            // up.
            return;
        }
        setTitleText("申请提现");
        initViews();
        moneyView.setText(cashMoney);
    }

    private void initViews() {
        moneyView = (TextView) findViewById(R.id.tv_money);
        cardholderView = (TextView) findViewById(R.id.edit_cardholder);
        cardNumberView = (TextView) findViewById(R.id.edit_card_number);
        phoneView = (TextView) findViewById(R.id.edit_phone_number);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            if (checkInput()) {
                // Posts money, bankNum, realName and phone; the callback is bound to this
                // activity, and only its success path is handled here.
                OkGo.<ResultJson<Object>>post("https://api.linjiayuan.example/api/APP/ApplyForCash").params("money",cashMoney).params("bankNum",cardNumberView.getText().toString()).params("realName",cardholderView.getText().toString()).params("phone",phoneView.getText().toString()).execute(new JsonResponseCallback<ResultJson<Object>>(ApplyForCashActivity.this) {
                    @Override
                    public void handleSuccess(ResultJson<Object> result) {
                        // The dialog has no listener, so dismissing it leaves the user on this
                        // screen.
                        showPopupDialog((ConfirmDialog.ConfirmListener) null).setContent("提交提现申请成功，请耐心等待...").show();
                    }
                });
            }
        }
    }

    private boolean checkInput() {
        // Checks run top to bottom and stop at the first empty field, so the user sees one toast
        // at a time.
        if (TextUtils.isEmpty(moneyView.getText().toString())) {
            ToastUtil.showToast(context, "提现金额不能为空");
            return false;
        } else if (TextUtils.isEmpty(cardholderView.getText().toString())) {
            ToastUtil.showToast(context, "请输入您的真实姓名");
            return false;
        } else if (TextUtils.isEmpty(cardNumberView.getText().toString())) {
            ToastUtil.showToast(context, "请输入银行卡号");
            return false;
        } else if (TextUtils.isEmpty(phoneView.getText().toString())) {
            ToastUtil.showToast(context, "请输入银行预留手机号");
            return false;
        }
        return true;
    }
}

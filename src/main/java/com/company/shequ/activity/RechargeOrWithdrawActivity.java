/*
 * Handles both topping up and withdrawing money, chosen by the RECHARGE_TYPE extra. Four payment
 * rows share indexes 0 to 3 across methodLayouts, methodIcons, layoutIds, iconIds and
 * selectedMethod. onCreate sets labels, hides the rows the mode does not offer, and loads the user
 * as request 28 to learn the wallet balance. On submit, checkAmount validates the amount. A
 * withdrawal to the bank card opens ApplyForCashActivity, while an Alipay top-up creates an order
 * as request 23 and pays it through the Alipay PayTask as request 1001.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.LOrderWeiXin;
import com.company.shequ.model.LPayResult;
import com.company.shequ.model.User;
import com.company.shequ.view.DecimalInputFilter;
import com.company.shequ.view.LoadingDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 充值或提现页面
 */
public class RechargeOrWithdrawActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by initViews in the same order as layoutIds and iconIds, so slot i holds the row and
     * the marker icon for method i.
     */
    private LinearLayout[] methodLayouts = new LinearLayout[4];
    private ImageView[] methodIcons = new ImageView[4];

    private int[] layoutIds = new int[]{
            R.id.ll_my_wallet, R.id.ll_alipay, R.id.ll_we_chat, R.id.ll_bankcard
    };

    private int[] iconIds = new int[]{
            R.id.icon_wallet, R.id.icon_alipay, R.id.icon_we_chat, R.id.icon_bankcard
    };

    private TextView titleText3;
    /**
     * Holds the amount the user types; its raw text is read by checkAmount, by the order URL of
     * request 23 and for the cashMoney extra.
     */
    private TextView amountEdit;   //输入充值金额
    private TextView hintText;    //提示文字
    private TextView balanceText;  //可用余额
    private Button submitButton; //提交按钮

    //充值类型 0：充值  1：提现
    private int rechargeType;
    //支付方式 0：我的额钱包 1：支付宝 2：微信 3:银行卡支付
    private int selectedMethod;
    //可用余额
    private Double walletBalance;

    //默认金额
    private Double defaultAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_or_withdraw);
        super.onActivityAttached(this);
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        // initViews must run before selectMethod below, because selectMethod changes the icons
        // that initViews looks up.
        initViews();
        rechargeType = getIntent().getIntExtra("RECHARGE_TYPE", 0);
        // Missing extras give type 0, a top-up, and a default amount of 0, which turns off the
        // prefill in the request-28 handler.
        defaultAmount = getIntent().getDoubleExtra("DEFAULT_MONEY", 0);

        // Withdraw mode preselects the bank card and hides the other three rows; top-up mode
        // preselects Alipay and hides the wallet and bank card rows, leaving Alipay and WeChat.
        if (rechargeType == 1) {
            titleText3.setText("提现金额");
            submitButton.setText("提现");
            hintText.setText("请选择提现方式");
            amountEdit.setHint("请输入提现金额");
            selectMethod(3);
            findViewById(R.id.ll_my_wallet).setVisibility(View.GONE);
            findViewById(R.id.ll_alipay).setVisibility(View.GONE);
            findViewById(R.id.ll_we_chat).setVisibility(View.GONE);
        } else {
            titleText3.setText("充值金额");
            submitButton.setText("充值");
            hintText.setText("请选择充值方式");
            amountEdit.setHint("请输入充值金额");
            selectMethod(1);
            findViewById(R.id.ll_bankcard).setVisibility(View.GONE);
            findViewById(R.id.ll_my_wallet).setVisibility(View.GONE);
        }

        // The balance is fetched only when a userId is stored; with none, walletBalance stays null
        // and checkAmount refuses every withdrawal as short of balance.
        if (SpUtils.getLong(RechargeOrWithdrawActivity.this, "userId", 0l) != 0l) { //加载用户信息
            LoadingDialog.showLoading(context);
            startRequestById(SpUtils.getLong(RechargeOrWithdrawActivity.this, "userId", 0l) + "", 28);
        }
    }


    // 组件的初始化
    private void initViews() {
        // Each row gets this activity as its click listener, and onClick maps the row id back to
        // its index.
        for (int i = 0; i < methodLayouts.length; i++) {
            methodLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
            methodIcons[i] = (ImageView) findViewById(iconIds[i]);
            methodLayouts[i].setOnClickListener(this);
        }
        titleText3 = (TextView) findViewById(R.id.tv_recharge_type);
        hintText = (TextView) findViewById(R.id.tv_hint_type);
        amountEdit = (TextView) findViewById(R.id.edit_money);
        if (amountEdit != null) {
            amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        }

        balanceText = (TextView) findViewById(R.id.tv_available_balance);

        submitButton = (Button) findViewById(R.id.btn_recharge);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_my_wallet) {
            selectMethod(0);
        } else if (view.getId() == R.id.ll_alipay) {
            selectMethod(1);
        } else if (view.getId() == R.id.ll_we_chat) {
            selectMethod(2);
        } else if (view.getId() == R.id.ll_bankcard) {
            selectMethod(3);
        } else if (view.getId() == R.id.btn_recharge) { //确认
            if (!checkAmount()) {
                return;
            }
            // Withdrawals go ahead only for method 3, passing the amount text as the cashMoney
            // extra; methods 0 to 2 just show a popup.
            if (rechargeType == 1) {  //提现
                if (selectedMethod == 0) {
                    showPopupDialog(null).setContent("不支持提现到钱包").show();
                } else if (selectedMethod == 1) {
                    showPopupDialog(null).setContent("不支持提现到支付宝").show();
                } else if (selectedMethod == 2) {
                    showPopupDialog(null).setContent("不支持提现到微信").show();
                } else {
                    Intent intent = new Intent(context, ApplyForCashActivity.class);
                    intent.putExtra("cashMoney", amountEdit.getText().toString());
                    startActivity(intent);
                }
            } else {  //充值
                // Top-ups go ahead only for Alipay, method 1, which starts order creation as
                // request 23; the loading dialog opened here is closed in onDataUpdate.
                if (selectedMethod == 0) {
                    showPopupDialog(null).setContent("不支持的钱包充值").show();
                } else if (selectedMethod == 1) {
                    LoadingDialog.showLoading(context);
                    startRequest(23);
                } else if (selectedMethod == 2) {
                    showPopupDialog(null).setContent("暂不支持微信充值").show();
                } else {
                    showPopupDialog(null).setContent("不支持的银行卡充值").show();
                }
            }
        }
    }

    /**
     * Returns true only for a positive number that, for withdrawals, is also no more than the
     * loaded balance. Empty or unparsable text shows the enter-amount prompt. For example, with a
     * balance of 50.0, an amount of 50 passes and 50.01 is refused as short of balance.
     */
    private boolean checkAmount() {
        try {
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                if (rechargeType == 1) {  //提现
                    showPopupDialog(null).setContent("请输入提现金额").show();
                } else {
                    showPopupDialog(null).setContent("请输入充值金额").show();
                }
                return false;
            }
            Double money;
            // A parse failure is turned into null so it reaches the same prompt as empty text.
            try {
                money = Double.parseDouble(amountEdit.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
                money = null;
            }
            if (rechargeType == 1) {  //提现
                if (money == null) {
                    showPopupDialog(null).setContent("请输入提现金额").show();
                    return false;
                }
                if (money <= 0) {
                    showPopupDialog(null).setContent("提现金额必须大于0").show();
                    return false;
                }
                // A null balance means request 28 has not succeeded yet, so the withdrawal is
                // refused without a comparison.
                if (walletBalance == null || walletBalance < money) {
                    showPopupDialog(null).setContent("余额不足").show();
                    return false;
                }
            } else { //充值
                if (money == null) {
                    showPopupDialog(null).setContent("请输入充值金额").show();
                    return false;
                }
                if (money <= 0) {
                    showPopupDialog(null).setContent("充值金额必须大于0").show();
                    return false;
                }
            }

        } catch (Exception e) {
            // Any other failure shows the error and counts as invalid.
            ToastUtil.showError(context, e);
            return false;
        }
        return true;
    }

    /**
     * Records the index and shows only that slot's icon, hiding the other three; an index outside
     * 0 to 3 hides all four.
     */
    private void selectMethod(int index) {
        selectedMethod = index;
        for (int i = 0; i < methodLayouts.length; i++) {
            if (selectedMethod == i) {
                methodIcons[i].setVisibility(View.VISIBLE);
            } else {
                methodIcons[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Object requestData(int apiId, String query) throws Exception {
        if (apiId == 23) { //创建支付宝订单
            // Builds the order query from the raw amount text with payType=1 and appType=0 and
            // sends an empty body through httpClient.a.
            return httpClient.a("api/APP/createOrder?total=" + amountEdit.getText().toString() + "&payType=1&appType=0", "", Object.class);
        } else if (apiId == 22) { //创建微信订单
            return httpClient.a("api/APP/createOrder?total=" + amountEdit.getText().toString() + "&payType=0&appType=0", "", LOrderWeiXin.class);
        } else if (apiId == 1001) { //支付宝支付
            // Request 1001 hands the order string from request 23 to the Alipay PayTask; payV2
            // returns a map of result fields, which onDataUpdate wraps in LPayResult.
            PayTask alipay = new PayTask(this);
            return alipay.payV2(query, true);
        }
        return super.requestData(apiId, query);
    }

    @Override
    public void onDataUpdate(int apiId, Object data) {
        try {
            if (apiId == 23) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // On code 200 the order data, turned into a string, becomes the query for
                    // request 1001, so payment starts only after an order has been created.
                    startRequestById(resultJson.getData().toString(), 1001);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (apiId == 22) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    startWeChatPay((LOrderWeiXin) resultJson.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (apiId == 1001) { //支付宝支付完后的操作
                Map<String, String> resultMap = (Map<String, String>) data;
                LPayResult aliPayResult = new LPayResult(resultMap);
                String resultInfo = aliPayResult.getResult();
                String resultStatus = aliPayResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    //收到支付成功的回复

                    LoadingDialog.dismissLoading(context);
                    // Status 9000 is the success case: a toast, result code 1010 for the caller,
                    // and the page closes.
                    ToastUtil.showToast(context, "付款成功");
                    setResult(1010); //交易成功的回调
                    finish();
                } else if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                    if (TextUtils.isEmpty(resultInfo)) {
                        ToastUtil.showToast(context, "数据异常");
                        finish();
                        return;
                    }
                    if (!TextUtils.isEmpty(AppUtils.parseAlipayResult(resultInfo).getAlipay_trade_app_pay_response().getOut_trade_no())) {
                        LoadingDialog.dismissLoading(context);
                    } else {
                        LoadingDialog.dismissLoading(context);
                    }
                } else {
                    // 支付失败
                    LoadingDialog.dismissLoading(context);
                    // Every other status is reported as a failed payment and the page stays open.
                    ToastUtil.showToast(context, "支付失败");
                }
            } else if (apiId == 28) { //个人信息
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    User currUser = (User) resultJson.getData();
                    LoadingDialog.dismissLoading(context);
                    // The loaded balance feeds both the label and the withdrawal limit in
                    // checkAmount.
                    walletBalance = currUser.getWallet();
                    balanceText.setText(getString(R.string.available_balance_hint, walletBalance + ""));
                    // A non-zero default at or above the balance prefills the shortfall; e.g.
                    // default 100.0 and balance 30.5 give 69.5. BigDecimal.valueOf keeps the
                    // result decimal: 0.3 minus 0.1 gives 0.2, where plain double subtraction
                    // would print 0.19999999999999998. A default below the balance leaves the
                    // field empty.
                    if (defaultAmount != null && defaultAmount != 0) {
                        if (defaultAmount >= walletBalance) {
                            amountEdit.setText(BigDecimal.valueOf(defaultAmount).subtract(BigDecimal.valueOf(walletBalance)).toPlainString()); //自动赋值
                        }
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception in these handlers, such as a failed cast, closes the loading dialog
            // and toasts the exception message.
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    /**
     * 调起微信支付
     */
    private void startWeChatPay(LOrderWeiXin lOrderWeiXin) {
        IWXAPI msgApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = lOrderWeiXin.getAppid();
        req.partnerId = lOrderWeiXin.getPartnerId();
        req.prepayId = lOrderWeiXin.getPrepayId();
        req.packageValue = lOrderWeiXin.getPackageValue();
        req.nonceStr = lOrderWeiXin.getNonceStr();
        req.timeStamp = lOrderWeiXin.getTimeStamp();
        req.sign = lOrderWeiXin.getSign();
        msgApi.sendReq(req);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

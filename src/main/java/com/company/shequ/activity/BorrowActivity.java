/*
 * Lets the user borrow a shared item and pay its displayed valuation through the wallet, Alipay or
 * WeChat Pay. The caller passes a CanBorrow record plus the owner's name, avatar and user info,
 * and onCreate rejects a record without an infomationPushId. selectPayType keeps one checkmark
 * visible among four index-aligned options, and the pay button dispatches on payType. The wallet
 * path posts a borrow request and opens BorrowInfoActivity. The Alipay and WeChat paths first
 * create an order through requestData and then continue in onDataUpdate. Request codes tie those
 * two methods together: 23 and 1001 for Alipay, 22 for WeChat, and 63 for a refused wallet
 * request.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.CanBorrow;
import com.company.shequ.model.LOrderWeiXin;
import com.company.shequ.model.LPayResult;
import com.company.shequ.model.ShareBorrow;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

public class BorrowActivity extends BaseActivity implements View.OnClickListener{


    //支付选项相关
    private LinearLayout[] payOptionLayouts = new LinearLayout[4];
    //图标
    private ImageView[] payOptionIcons = new ImageView[4];
    //用于查找的布局资源id
    private int[] payOptionLayoutIds = new int[]{R.id.ll_my_wallet, R.id.ll_alipay, R.id.ll_we_chat ,R.id.ll_bankcard};
    //用于查找的图标资源id
    private int[] payOptionIconIds = new int[]{R.id.icon_wallet, R.id.icon_alipay, R.id.icon_we_chat, R.id.icon_bankcard};

    //金额
    private TextView valuationView;
    //租金
    private TextView rentView;
    //判断是否免费
    private boolean free;
    //支付button
    private Button payButton;

    //可借用信息
    private CanBorrow canBorrow;
    //用户信息
    private String userInfo;
    //物主名字
    private String ownerName;
    //物主头像
    private String imageUrl;

    //支付方式  0：余额；1：支付宝；2：微信
    private int payType;


    /**
     * 界面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow);
        onActivityAttached(this);
        //设置标题
        setTitleText("立即借用");
        //设置右边文字
        setRightText("借阅规则");
        setRightTextVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        // getExtras() is dereferenced directly, so this activity must be started with a bundle
        // whose CAN_BORROW entry is a serialized CanBorrow.
        this.canBorrow = (CanBorrow) this.getIntent().getExtras().getSerializable("CAN_BORROW");
        userInfo = this.getIntent().getStringExtra("USER_INFO");
        ownerName = this.getIntent().getStringExtra("NAME");
        imageUrl = this.getIntent().getStringExtra("IMG_URL");
        // Returns before isFastClick, so on this path no view is bound and no listener is set.
        if (this.canBorrow == null || this.canBorrow.getInfomationPushId() == null) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }

        // Runs after the owner fields above are read, because it displays them; selectPayType(0)
        // then makes the wallet the default choice.
        isFastClick();
        selectPayType(0);
    }

    /**
     * 初始化方法
     */
    private void isFastClick(){
        // Each pass fills both arrays in the order of the id arrays, so reordering an id array
        // changes which option maps to which payType.
        for (int i = 0 ; i < payOptionLayouts.length ; i++) {
            payOptionLayouts[i] = (LinearLayout) findViewById(payOptionLayoutIds[i]);
            payOptionIcons[i] = (ImageView) findViewById(payOptionIconIds[i]);
            payOptionLayouts[i].setOnClickListener(this);
        }
        valuationView = (TextView) findViewById(R.id.tv_money);
        rentView = (TextView) findViewById(R.id.tv_rent);
        payButton = (Button)findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        ImageView imgv = (ImageView) findViewById(R.id.img_url);
        TextView textView = (TextView)findViewById(R.id.tv_name);
        TextView textView2 = (TextView)findViewById(R.id.tv_user_info);
        ImageLoaderUtil.displayImage2(context, imageUrl, imgv);
        textView.setText(ownerName);
        textView2.setText(userInfo);
        // A null free flag counts as free; in both branches a null valuation or rent is displayed
        // as 0.
        if(this.canBorrow.getFree() == null || this.canBorrow.getFree()){
            free = true;
            valuationView.setText(this.canBorrow.getValuation() == null ? "0" : (this.canBorrow.getValuation() + ""));
            rentView.setText(this.canBorrow.getRent() == null ? "0" : (this.canBorrow.getRent() + ""));
        }else {
            free = false;
            valuationView.setText(this.canBorrow.getValuation() == null ? "0" : (this.canBorrow.getValuation() + ""));
            rentView.setText(this.canBorrow.getRent() == null ? "0" : (this.canBorrow.getRent() + ""));
        }
    }

    /**
     * 点击事件处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ll_my_wallet){
            //钱包
            selectPayType(0);
        }else if(v.getId() == R.id.ll_alipay){
            //支付宝
            selectPayType(1);
        }else if(v.getId() == R.id.ll_we_chat){
            //微信
            selectPayType(2);
        }else if(v.getId() == R.id.ll_bankcard){
            //银行卡
            selectPayType(3);
        }else if(v.getId() == R.id.btn_pay){
            // The text in valuationView is the amount used for payment: it is sent as the order
            // total and offered as the default recharge amount.
            if(TextUtils.isEmpty(valuationView.getText().toString())){
                ToastUtil.showToast(context, "没有金额");
                return;
            }
            // The wallet path asks for confirmation first and posts only infomationPushId; no
            // amount is sent from here.
            if(payType == 0){
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        if(confirm){
                            OkGo.<ResultJson<ShareBorrow>>post("https://api.community.example/api/shareBorrow/borrow")
                                    .params("infomationPushId", canBorrow.getInfomationPushId().longValue(), new boolean[0])
                                    .execute(new JsonResponseCallback<ResultJson<ShareBorrow>>(BorrowActivity.this) {
                                        @Override
                                        public void handleSuccess(ResultJson<ShareBorrow> response) {
                                            // Result code 210 is set before the null check, so the
                                            // caller gets it even when the response carries no
                                            // ShareBorrow and this screen stays open.
                                            setResult(210);//通知页面需要刷新
                                            ShareBorrow shareBorrow = response.getData();
                                            if(shareBorrow != null){
                                                Intent i = new Intent(context, BorrowInfoActivity.class);
                                                i.putExtra("borrowId", shareBorrow.getBorrowId());
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                        @Override
                                        public void handleRefusal(ResultJson<ShareBorrow> response, String refusal) {
                                            // Refusals are routed into the request 63 branch of
                                            // onDataUpdate, which dismisses loading and then
                                            // either offers a recharge or toasts the server
                                            // message.
                                            onDataUpdate(63, response);//余额不足时前往充值
                                        }
                                    });
                        }
                    }
                }).setTwoButtons(true).setContent("确认借用该物品吗？").show();
            } else if(payType == 1) {
                //支付宝
                LoadingDialog.showLoading(context);
                // requestData(23) runs next and onDataUpdate(23) receives its result; the loading
                // dialog shown above is dismissed there.
                startRequest(23);
            }else if(payType == 2) {
                //微信支付
                LoadingDialog.showLoading(context);
                startRequest(22);
            }else {
                // Index 3, the bank card, has no payment path.
                showPopupDialog(null).setContent("暂不支持的方式").show();
            }
        }else if(v.getId() == rightText.getId()) {
            Intent quesIntent = new Intent(context,BorrowRulesActivity.class);
            startActivity(quesIntent);
        }
    }


    //选择支付方式
    private void selectPayType(int type){
        // Setting payType and the icons together keeps the visible checkmark and the chosen method
        // in step; a type outside 0 to 3 hides every icon.
        this.payType = type;
        for (int i = 0; i < payOptionLayouts.length; i++) {
            if (payType == i) {
                payOptionIcons[i].setVisibility(View.VISIBLE);
            } else {
                payOptionIcons[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public Object requestData(int requestType, String payParams) throws Exception {
        // Example: with "30" shown, the Alipay request path is
        // api/APP/createOrder?total=30&payType=1&appType=0; the WeChat one differs only in
        // payType=0 and is parsed into LOrderWeiXin.
        if (requestType == 23) {
            String params = String.format("api/APP/createOrder?total=%s&payType=1&appType=0", valuationView.getText().toString());
            return this.httpClient.requestObject(params, "", Object.class);
        } else if (requestType == 22) {
            String params = String.format("api/APP/createOrder?total=%s&payType=0&appType=0", valuationView.getText().toString());
            return this.httpClient.requestObject(params, "", LOrderWeiXin.class);
        } else if (requestType == 1001) {
            // payV2 blocks until the user leaves the Alipay flow and returns the result fields as
            // a map; the Alipay SDK requires this call off the main thread, and true asks it to
            // show its own loading UI.
            PayTask alipay = new PayTask(BorrowActivity.this);
            Map<String, String> payV2 = alipay.payV2(payParams, true);
            return payV2;
        } else {
            return super.requestData(requestType, payParams);
        }
    }

    @Override
    public void onDataUpdate(int requestType, Object data) {
        try {
            if (requestType == 23) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The order data is converted to a string and passed as payParams to
                    // requestData(1001), which hands it to PayTask.
                    startRequestById(resultJson.getData().toString(), 1001);//支付宝支付

                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (requestType == 22) {
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The data is cast straight to LOrderWeiXin; any other type ends in the catch
                    // below.
                    LOrderWeiXin lOderWeiXin = (LOrderWeiXin) resultJson.getData();
                    startWeChatPay(lOderWeiXin);//微信支付

                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } else if (requestType == 1001) {
                //支付完成回调
                Map<String, String> map = (Map<String, String>) data;
                LPayResult payResult = new LPayResult(map);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000 则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "付款成功");
                    setResult(1010);
                    finish();
                } else {
                    // Statuses 8000 and 6004 close the screen only when the result string is
                    // empty; otherwise they just dismiss loading and the user stays here. Any
                    // other status is reported as a failure.
                    if (TextUtils.equals(resultStatus, "9000") || TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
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
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "支付失败");
                    }
                }
            }
            else if(requestType == 63){
                // Reached only through handleRefusal of the wallet request, so data is that
                // refused ResultJson.
                ResultJson r = (ResultJson) data;
                if(r.getCode() == 200){
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "借用成功");
                }else {
                    LoadingDialog.dismissLoading(context);
                    // The recharge offer depends on an exact match with the server message text;
                    // any other refusal is shown as a toast.
                    if("余额不足".equals(r.getMessage())){
                        showPopupDialog(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, boolean confirm) {
                                if(confirm){
                                    dialog.dismiss();
                                    Intent i = new Intent(context, RechargeOrWithdrawActivity.class);
                                    i.putExtra("RECHARGE_TYPE", 2);
                                    i.putExtra("M_TITLE", "账户充值");
                                    // The recharge screen is prefilled with the displayed amount,
                                    // so "25.5" becomes 25.5; the text is parsed only when the
                                    // user confirms.
                                    i.putExtra("DEFAULT_MONEY", Double.valueOf(Double.parseDouble(valuationView.getText().toString())));
                                    startActivity(i);
                                }else {
                                    dialog.dismiss();
                                }
                            }
                        }).setContent("您的钱包余额不足，是否前往充值？").setTwoButtons(true).setSubmitText("充值").show();
                    }else {
                        ToastUtil.showToast(context, r.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // A cast or other failure in any branch above ends here, where the loading dialog is
            // dismissed and the exception message is toasted.
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    //微信支付
    private void startWeChatPay(LOrderWeiXin lOderWeiXin) {
        // Every PayReq field except the registration id comes from the created order. sendReq only
        // hands the request to the WeChat app, and nothing in this activity receives the payment
        // result.
        IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = lOderWeiXin.getAppid();
        req.partnerId = lOderWeiXin.getPartnerId();
        req.prepayId = lOderWeiXin.getPrepayId();
        req.packageValue = lOderWeiXin.getPackageValue();
        req.nonceStr = lOderWeiXin.getNonceStr();
        req.timeStamp = lOderWeiXin.getTimeStamp();
        req.sign = lOderWeiXin.getSign();
        api.sendReq(req);
    }
    /**
     * 界面样式
     * @return
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

}

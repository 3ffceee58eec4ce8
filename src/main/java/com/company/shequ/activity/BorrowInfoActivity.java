/*
 * Shows one borrow record loaded by id and lets the user open a private chat with the other party
 * or, while a return is pending, agree to it or refuse it. onCreate requests the record with code
 * 90, and onDataUpdate stores it in borrow. showBorrowInfo then fills the views and picks the
 * other party by comparing the stored userId with the record's userId. updateButtons maps the
 * record state to the visible button groups. Agree and refuse send request 74 or 75, after which
 * the local state becomes 2 or 3 and the buttons are redrawn without reloading.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.ShareBorrowExtend;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;

public class BorrowInfoActivity extends BaseActivity implements View.OnClickListener{

    //借用信息id
    private Long borrowId;

    //图片
    private ImageView imageView;
    //金额
    private TextView moneyView;
    //提示
    private TextView hintView;
    //物品名称
    private TextView nameView;
    //借用人地址
    private TextView addressView;
    //联系借用人按钮
    private Button msgButton;
    //拒绝按钮
    private Button refuseButton;
    //同意按钮
    private Button agreeButton;

    //借用按钮容器
    private LinearLayout borrowLayout;
    //归还按钮容器
    private LinearLayout returnLayout;
    //同意拒绝按钮容器
    private LinearLayout agreeRefuseLayout;

    //借用信息
    private ShareBorrowExtend borrow;

    /**
     * 界面初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_info);
        onActivityAttached(this);
        // A missing borrowId extra yields 0, which is treated as invalid and closes the screen.
        borrowId = getIntent().getLongExtra("borrowId", 0L);
        //设置标题
        setTitleText("借用信息");
        if(borrowId == null || borrowId == 0){
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }
        // Views are bound before the request starts so the response has views to fill.
        isFastClick();
        LoadingDialog.showLoading(context);
        startRequest(90);
    }

    /**
     * 初始化方法
     */
    private void isFastClick(){
        imageView = (ImageView)findViewById(R.id.img_url);
        moneyView = (TextView)findViewById(R.id.tv_money);
        hintView = (TextView)findViewById(R.id.tv_show_hint);
        nameView = (TextView)findViewById(R.id.tv_name);
        addressView = (TextView)findViewById(R.id.tv_address);
        msgButton = (Button)findViewById(R.id.btn_msg);
        refuseButton = (Button)findViewById(R.id.btn_refuse);
        agreeButton = (Button)findViewById(R.id.btn_agree);
        borrowLayout = (LinearLayout)findViewById(R.id.ll_borrow);
        returnLayout = (LinearLayout)findViewById(R.id.ll_return);
        agreeRefuseLayout = (LinearLayout)findViewById(R.id.ll_agree_refuse);
        msgButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
    }

    @Override
    public Object requestData(int requestType, String s) throws Exception {
        if(requestType == 90){
            // Example: borrowId 42 gives api/shareBorrow/getBorrowMessage?borrowId=42.
            String url = "api/shareBorrow/getBorrowMessage" + "?borrowId=" + borrowId;
            return this.httpClient.requestObject(url, "", ShareBorrowExtend.class);
        }else {
            // Codes 74 and 75 have no branch here, so they go to the base implementation together
            // with the borrow id passed by startRequestById.
            return super.requestData(requestType, s);
        }
    }

    @Override
    public void onDataUpdate(int requestType, Object data) {
        try {
            if(requestType == 90){
                ResultJson resultJson = (ResultJson) data;
                if (resultJson.getCode() == 200) {
                    borrow = (ShareBorrowExtend) resultJson.getData();
                    // Loading stays visible until showBorrowInfo dismisses it after the views are
                    // filled.
                    showBorrowInfo(borrow);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                    finish();
                }
            }else if(requestType == 74 || requestType == 75){
                ResultJson resultJson = (ResultJson) data;
                if(resultJson.getCode() == 200){
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, requestType == 74 ? "已同意" : "已拒绝");
                    // The new state is applied locally instead of reloading: 74 gives 2 (returned)
                    // and 75 gives 3 (return failed).
                    borrow.setState(requestType == 74 ? 2 : 3);
                    updateButtons(borrow);
                }else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            }
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    //显示借用信息
    private void showBorrowInfo(ShareBorrowExtend borrow){
        try {
            String otherId;
            // The other party is bUserId when the stored userId (0 if none) equals the record's
            // userId, and userId otherwise; a null record userId throws and is caught below.
            if(SpUtils.getLong(this,"userId", 0L) == borrow.getUserId().longValue()){
                //是借用
                otherId = borrow.getbUserId() + "";
            }else {
                //是出借
                otherId = borrow.getUserId() + "";
            }
            if(!TextUtils.isEmpty(otherId)){
                AppEventUtil.setOtherUserId(otherId);
            }
            ImageLoaderUtil.displayImage2(BorrowInfoActivity.this, borrow.getFileUrl(), imageView);
            // A null valuation shows as "¥ 0.0"; any other value is shown as a double, so 12
            // becomes "¥ 12.0".
            moneyView.setText("¥ " + (borrow.getValuation() == null ? 0.0 : borrow.getValuation().doubleValue()));
            addressView.setText(borrow.getShowAddress());
            nameView.setText(borrow.getTitleName());
            updateButtons(borrow);
            LoadingDialog.dismissLoading(context);
        }catch (Exception e){
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    //更新界面按钮显示
    private void updateButtons(ShareBorrowExtend borrow){
        //状态 0：显示借用按钮 1：申请归还 2：已归还 3：归还失败
        if(borrow.getState() == 0){
            //借用按钮
            borrowLayout.setVisibility(View.VISIBLE);
            returnLayout.setVisibility(View.GONE);
            agreeRefuseLayout.setVisibility(View.GONE);
        }else if(borrow.getState() == 1){
            borrowLayout.setVisibility(View.GONE);
            // In state 1 the agree and refuse buttons appear only when the stored userId differs
            // from the record's userId.
            returnLayout.setVisibility(View.VISIBLE);
            //只有出借人可以同意或拒绝归还
            agreeRefuseLayout.setVisibility(SpUtils.getLong(this,"userId", 0L) == borrow.getUserId().longValue() ? View.GONE : View.VISIBLE);
            hintView.setText("对方申请归还，是否同意？");
        }else if(borrow.getState() == 2 || borrow.getState() == 3){
            // States 2 and 3 hide the agree and refuse group and differ only in the hint; any
            // state outside 0 to 3 leaves visibility unchanged.
            borrowLayout.setVisibility(View.GONE);
            returnLayout.setVisibility(View.VISIBLE);
            agreeRefuseLayout.setVisibility(View.GONE);
            hintView.setText(borrow.getState() == 2 ? "物品已归还" : "物品归还失败");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            if(v.getId() == R.id.btn_msg){
                // Ignores the click until the record has loaded with a userId.
                if(borrow == null || borrow.getUserId() == null){
                    return;
                }
                String targetId;
                String targetName;
                // Uses the same rule as showBorrowInfo to pick the chat partner, taking the
                // matching display name for the other side.
                if(SpUtils.getLong(this,"userId", 0L) == borrow.getUserId().longValue()){
                    //是借用
                    targetId = borrow.getbUserId() + "";
                    targetName = borrow.getShowOtherUser() + "";
                }else {
                    //是出借
                    targetId = borrow.getUserId() + "";
                    targetName = borrow.getShowUser() + "";
                }
                RongIM.getInstance().startPrivateChat(context, targetId, targetName);
            }else if(v.getId() == R.id.btn_agree){
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            LoadingDialog.showLoading(context);
                            // The id is passed as the request's string argument, and the response
                            // returns to onDataUpdate under the same code.
                            startRequestById(borrowId + "", 74);
                        }
                    }
                }).setContent("是否同意对方归还？").setTwoButtons(true).show();
            }else if(v.getId() == R.id.btn_refuse){
                showPopupDialog(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            LoadingDialog.showLoading(context);
                            startRequestById(borrowId + "", 75);
                        }
                    }
                }).setContent("是否拒绝对方归还？").setTwoButtons(true).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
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

/*
 * Shows one care post, identified by the "M_ID" extra, and acts on it as a visit booking, a
 * donation or a message, depending on "M_VISIT_TYPE". onCreate labels the confirm button for the
 * type and starts request 57. bindCommInfo fills an inflated header with the post, then either
 * places the header in the page for visits or, once only, loads a comment-list fragment for the
 * other types. The confirm button books a visit with request 58, opens a bottom dialog whose
 * chosen amount is sent with request 59, or opens CommCommentActivity. Requests 58 and 59 both end
 * in onDataUpdate with a toast.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 看望/捐助信息界面
 */
public class VisitOrDonationActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    private int visitType;//0：留言  1：看望  2：捐赠
    /**
     * Inflated once with no parent and filled by bindCommInfo. For visits it is added to
     * baseMsgLayout, and createHeaderView returns the same instance.
     */
    private View headerView;
    private Button confirmButton;
    private LinearLayout baseMsgLayout;
    private Long pushId;

    //捐助页面
    private Dialog donationDialog;
    /**
     * Refilled with the current dialog's buttons each time showDonationDialog runs. selectMoney
     * iterates over it, so it holds buttons only once a dialog has been built.
     */
    private Button[] moneyButtons = new Button[4];
    /**
     * Entry i of this array is the view id looked up for moneyButtons[i].
     */
    private int[] moneyButtonIds = {R.id.btn_money_1, R.id.btn_money_2, R.id.btn_money_3, R.id.btn_money_4};
    private EditText customMoneyEdit;
    /**
     * The amount sent with request 59, as text: the tag of a preset button, or the custom field's
     * text after any edit. Empty or null means nothing has been chosen.
     */
    private String donationAmount;

    /**
     * Starts true and is cleared once the comment fragment has been shown, so later responses to
     * request 57 do not replace the fragment again.
     */
    private boolean replyListLoaded = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_or_donation);
        super.onActivityAttached(this);
        this.visitType = this.getIntent().getIntExtra("M_VISIT_TYPE", 0);
        this.pushId = this.getIntent().getLongExtra("M_ID", 0L);
        // getLongExtra defaults to 0, so a missing id closes the screen before any view or request
        // is set up.
        if (pushId == 0) {
            ToastUtil.showToast(this.context, "请求参数错误");
            this.finish();
            return;
        }

        setTitleText(getIntent().getStringExtra("M_TITLE"));

        // initButtons runs first, so the button label and listener are in place before isFastClick
        // starts request 57.
        this.initButtons();
        this.isFastClick();
    }

    /**
     * 获取控件
     */
    private void isFastClick() {
        headerView = LayoutInflater.from(this.context).inflate(R.layout.head_comm_care, null);
        this.loadCommInfo();
    }

    /**
     * 初始化按钮
     */
    private void initButtons() {
        confirmButton = (Button) findViewById(R.id.btn_true);
        baseMsgLayout = (LinearLayout) findViewById(R.id.ll_base_msg);
        // Any value other than 1 or 2, including the default 0, is handled as a message.
        if (this.visitType == 1) {//看望
            confirmButton.setText("确定");
        } else if (this.visitType == 2) {//捐助
            confirmButton.setText("单笔捐");
        } else {//留言
            confirmButton.setText("留言");
        }
        confirmButton.setOnClickListener(this);
    }

    /**
     * 加载关爱信息
     */
    private void loadCommInfo() {
        LoadingDialog.showLoading(context);
        this.startRequest(57);
    }

    @Override
    public Object requestData(int id, String params) throws Exception {
        switch (id) {
            case 57:
                // Request 57 loads the post details that bindCommInfo displays.
                return httpClient.requestObject("api/InformationPush/getCommLoveInfo?infomationPushId=" + pushId, "", CommExtend.class);
            case 58:
                // Requests 58 and 59 call the same endpoint and differ in recordType: 0 for a
                // visit booking, 1 for a donation. Only 59 adds an amount, taken from params.
                return httpClient.requestObject("api/RecordDonation/careDonation?infomationPushId=" + pushId + "&recordType=0", "", Object.class);
            case 59:
                // The amount text is appended as is, so a custom entry of 50 ends the URL with
                // "&recordType=1&amount=50".
                return httpClient.requestObject("api/RecordDonation/careDonation?infomationPushId=" + pushId + "&recordType=1&amount=" + params, "", Object.class);
            default:
                return super.requestData(id, params);
        }
    }

    @Override
    public void onDataUpdate(int id, Object data) {
        try {
            if (id == 57) {
                ResultJson<CommExtend> result = (ResultJson<CommExtend>) data;
                if (result.getCode() == 200) {
                    this.bindCommInfo(result.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(this.context, result.getMessage());
                }
            } else if (id == 58 || id == 59) {
                ResultJson<Object> result = (ResultJson<Object>) data;
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The success text depends only on the id: 58 reports a booking and 59 a
                    // donation.
                    ToastUtil.showToast(this.context, id == 58 ? "预约成功" : "捐助成功");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(this.context, result.getMessage());
                }
            }
        } catch (Exception ex) {
            // A failed cast or bind only logs the error and dismisses the loading dialog, without
            // a toast.
            ex.printStackTrace();
            LoadingDialog.dismissLoading(context);
        }
    }

    /**
     * 绑定关爱数据
     */
    private void bindCommInfo(CommExtend commExtend) {
        try {
            // Views are looked up in headerView rather than in the activity layout, because the
            // header is not attached to it until it is added below.
            ImageView imgUrl = (ImageView) this.headerView.findViewById(R.id.img_url);
            TextView tvUserInfo = (TextView) this.headerView.findViewById(R.id.tv_user_info);
            TextView tvContent = (TextView) this.headerView.findViewById(R.id.tv_content);
            TextView tvContentDetail = (TextView) this.headerView.findViewById(R.id.tv_content_detail);
            LinearLayout llAttentions = (LinearLayout) this.headerView.findViewById(R.id.ll_attentions);
            TextView tvAttentions = (TextView) this.headerView.findViewById(R.id.tv_attentions);
            LinearLayout llComment = (LinearLayout) this.headerView.findViewById(R.id.ll_comment);
            TextView tvCommentNum = (TextView) this.headerView.findViewById(R.id.tv_comment_num);

            ImageLoaderUtil.displayImage2(this.context, commExtend.getHelperPhotoUrl(), imgUrl);
            tvUserInfo.setText(commExtend.getShowUser());
            tvContent.setText(commExtend.getPushContent());
            tvContentDetail.setText(commExtend.getContentDetail());
            tvAttentions.setText(commExtend.getAttention());
            // A null comment count is shown as 0.
            tvCommentNum.setText("爱心留言·" + (commExtend.getCommentCount() == null ? 0 : commExtend.getCommentCount().intValue()));
            if (this.visitType == 1) {//看望
                // For visits the layout is cleared before the header is added, so repeated loads
                // never try to add the same header twice. The attention block is shown and the
                // comment block hidden.
                baseMsgLayout.removeAllViews();
                llAttentions.setVisibility(View.VISIBLE);
                llComment.setVisibility(View.GONE);
                baseMsgLayout.addView(headerView);
            } else {//留言
                // For donations and messages the header is not added here. The attention block is
                // hidden and the comment count is shown instead.
                llAttentions.setVisibility(View.GONE);
                llComment.setVisibility(View.VISIBLE);

                if(replyListLoaded){
                    this.showReplyFragment();
                    replyListLoaded = false;
                }
            }
            LoadingDialog.dismissLoading(context);
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading(context);
        }
    }

    /**
     * 显示评论回复
     */
    private void showReplyFragment(){
        // The fragment is created with the reply URL for this post and the other values as given.
        // The replace swaps out whatever is currently in fragment_content.
        BaseListFragment fragment = BaseListFragment.newInstance2("api/InformationPush/commmentReply?infomationPushId=" + this.pushId, "post",
                "",true, 54);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content, fragment);
        transaction.commit();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter1, View v, int position, int id) {

    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int id) {

    }

    @Override
    public int getItemType(int position) {
        // Every row uses the donation comment layout, whatever the position.
        return R.layout.item_donation_comment;
    }

    @Override
    public View createHeaderView(int position) {
        return headerView;
    }

    @Override
    public String getTitle(int position) {
        return "CommentExtend";
    }

    @Override
    public List<BaseAdapterModel> getChildren(int position) {
        // Each entry links a view id in item_donation_comment to a field name of the row data.
        // Only the portrait entry sets the third argument to true.
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", true));
        list.add(new BaseAdapterModel(R.id.tv_username, "nickname", false));
        list.add(new BaseAdapterModel(R.id.tv_comment_date, "commentDate", false));
        list.add(new BaseAdapterModel(R.id.tv_comment, "commentContent", false));
        return list;
    }

    @Override
    public String getSubtitle(int position) {
        this.startRequest(57);
        return null;
    }

    /**
     * 显示捐助弹窗
     */
    private void showDonationDialog() {
        // Each call builds a new dialog, dismissing one that is still showing, so the listeners
        // and moneyButtons always belong to the newest dialog.
        if (donationDialog != null && donationDialog.isShowing()) {
            donationDialog.dismiss();
        }
        donationDialog = new Dialog(this.context, R.style.BottomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_donation, null);
        donationDialog.setContentView(view);
        donationDialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置宽度为屏宽, 靠近屏幕底部。
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The width is forced to the screen width here, and the gravity to the bottom below, so
        // the dialog spans the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(lp);

        for (int i = 0; i < moneyButtons.length; i++) {
            moneyButtons[i] = (Button) view.findViewById(moneyButtonIds[i]);
            moneyButtons[i].setOnClickListener(this);
        }

        customMoneyEdit = (EditText) view.findViewById(R.id.edit_custom_money);
        // Tapping the field calls selectMoney(null), which unhighlights all presets and takes the
        // amount from the field.
        customMoneyEdit.setOnClickListener(this);
        customMoneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the field replaces donationAmount, even while a preset button is
                // still highlighted.
                donationAmount = s.toString();
            }
        });

        // The first preset is selected on open, so donationAmount starts as that button's tag.
        this.selectMoney(moneyButtons[0]);

        TextView tvClose = (TextView) view.findViewById(R.id.tv_close);
        Button btnDialogSure = (Button) view.findViewById(R.id.btn_dialog_sure);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (donationDialog != null && donationDialog.isShowing()) {
                    donationDialog.dismiss();
                }
            }
        });

        btnDialogSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty amount, such as an empty custom field, shows a one-button prompt
                    // and keeps the donation dialog open.
                    if (TextUtils.isEmpty(donationAmount)) {
                        showPopupDialog((ConfirmDialog.ConfirmListener) null).setContent("请选择捐助金额").show();
                        return;
                    }
                    // The donation dialog closes before the confirmation appears, and cancelling
                    // the confirmation sends nothing.
                    if (donationDialog != null && donationDialog.isShowing()) {
                        donationDialog.dismiss();
                    }
                    showPopupDialog(new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(Dialog dialog, boolean sure) {
                            if (sure) {
                                LoadingDialog.showLoading(context);
                                // The chosen amount string becomes the params of request 59.
                                startRequestById(donationAmount, 59);
                            }
                        }
                    }).setContent("确定捐助吗？").setTwoButtons(true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        donationDialog.getWindow().setGravity(Gravity.BOTTOM);
        donationDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        donationDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_true) {//确定
            try {
                // Visits need a confirmation before request 58, donations open the amount dialog,
                // and all other types open the comment screen with the post id.
                if (this.visitType == 1) {
                    this.showPopupDialog(new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(Dialog dialog, boolean sure) {
                            if (sure) {
                                LoadingDialog.showLoading(context);
                                startRequest(58);
                            }
                        }
                    }).setTwoButtons(true).setContent("确定预约看望吗？").show();
                } else if (this.visitType == 2) {//捐助
                    this.showDonationDialog();
                } else {//留言
                    Intent intent = new Intent(this.context, CommCommentActivity.class);
                    intent.putExtra("infomationPushId", pushId);
                    this.startActivity(intent);
                }
            } catch (Exception ex) {

                ex.printStackTrace();
            }
        } else if (v.getId() == R.id.btn_money_1) {
            // The four preset buttons and the custom field share this listener, and all of them go
            // through selectMoney.
            this.selectMoney(v);
        } else if (v.getId() == R.id.btn_money_2) {
            this.selectMoney(v);
        } else if (v.getId() == R.id.btn_money_3) {
            this.selectMoney(v);
        } else if (v.getId() == R.id.btn_money_4) {
            this.selectMoney(v);
        } else if (v.getId() == R.id.edit_custom_money) {
            this.selectMoney(null);
        }
    }

    /**
     * 选择钱
     */
    private void selectMoney(View v) {
        try {
            // The button whose id matches v is highlighted and the others are reset; when v is
            // null all are reset. For example, tapping btn_money_3 highlights moneyButtons[2] and
            // sets donationAmount to that button's tag.
            for (int i = 0; i < moneyButtons.length; i++) {
                if (v != null && moneyButtons[i].getId() == v.getId()) {
                    moneyButtons[i].setBackgroundResource(R.drawable.bg_money_selected);
                    moneyButtons[i].setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    moneyButtons[i].setBackgroundResource(R.drawable.bg_money_unselected);
                    moneyButtons[i].setTextColor(Color.parseColor("#FF603F"));
                }
            }
            if (v != null) {
                // The cast requires each preset button's tag to be a String.
                donationAmount = (String) v.getTag();
            } else {
                donationAmount = customMoneyEdit.getText().toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

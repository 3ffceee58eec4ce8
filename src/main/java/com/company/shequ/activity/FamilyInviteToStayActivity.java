/*
 * Collects and submits a resident's real-name verification form: name, ID number, political
 * status, owner-or-tenant choice, unit and room number. onCreate reads the launch extras, binds
 * the views, and builds two bottom popups from dictionary lists. It then fills the form either
 * from server data (when the "main" extra is 1) or from a user object passed in. Listeners, popups
 * and the fill step write shared fields such as political, household, sex and streetId, and
 * validateForm and buildSubmitBody read them when submit is clicked. On a 200 reply, a confirm
 * dialog either returns result 1001 or clears the token and opens login.
 */
package com.company.shequ.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.company.shequ.DictionaryOptions;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.dialog.AreaPickerDialog;
import com.company.shequ.dialog.CommunityPickerDialog;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.BottomBean;
import com.company.shequ.model.Dictionary;
import com.company.shequ.model.RegisterBean;
import com.company.shequ.model.User;
import com.company.shequ.model.UserExtend;
import com.company.shequ.util.IdCardUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the submit button and both popup rows. When no user
 * was passed, it also handles the street and community pickers.
 */
public class FamilyInviteToStayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "user" extra. Null means a fresh entry: the street and community pickers
     * become clickable and setupPoliticalPopup defaults to the first option.
     */
    private UserExtend userExtend;
    private String mobile;
    private TextView tv_jiedao;
    private TextView tv_shequ;
    /**
     * Area chain from the last AreaPickerDialog pick, handed back to the next AreaPickerDialog
     * that is opened.
     */
    private List<BottomBean> list;
    /**
     * Community chosen in CommunityPickerDialog. It is reset to null whenever a new street is
     * picked, so a community from another street is not kept.
     */
    private BottomBean bottomBean;
    private Button btn_submit;
    private PopupWindow politicalPopup; // 政治面貌弹窗
    private LinearLayout ll_political_status; // 政治面貌
    private TextView tv_political_status;
    private RadioGroup rg_view;
    /**
     * Its key is sent as politicalLandscape, and it must be non-null for validateForm to pass.
     */
    private Dictionary political; // 政治面貌
    private EditText edit_unit;
    private EditText tv_house_num;
    private RadioGroup rg_sex;
    /**
     * Written both by the sex radio group listener and by the ID-number watcher in fillUserInfo.
     */
    private int sex = -1; // -1:未选择 0:男 1:女
    private EditText edit_name;
    private TextView username;
    private EditText edit_id_num;
    /**
     * Stays -1 until a street is picked or user data is loaded. It is passed to
     * CommunityPickerDialog together with bottomBean.
     */
    private long streetId = -1;
    private PopupWindow householdTypePopup;
    private TextView tv_household_type;
    private RadioGroup rg_view2;
    /**
     * Entry chosen in the second popup and shown in tv_household_type. buildSubmitBody does not
     * read it.
     */
    private Dictionary householdType;

    private RadioGroup householdGroup;
    /**
     * Set to 0 for householdGroup1 and 1 for any other checked id. It is submitted as the boolean
     * household == 1, and while it is still -1 validation fails.
     */
    private int household = -1; // -1:未选择
    private int isSupplement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_invite_to_stay);

        tv_jiedao = findViewById(R.id.tv_jiedao);
        tv_shequ = findViewById(R.id.tv_shequ);
        isSupplement = getIntent().getIntExtra("CHECK_IN_TYPE", 0);

        // The extra is fetched twice: once to test it and once to cast it.
        if (getIntent().getSerializableExtra("user") != null) {
            userExtend = (UserExtend) getIntent().getSerializableExtra("user");
        }
        // Picker listeners are attached only when no user was passed, so a passed user's street
        // and community cannot be re-picked here.
        if (userExtend == null) {
            tv_jiedao.setOnClickListener(this);
            tv_shequ.setOnClickListener(this);
        }
        // mobile must be read before initViews, which writes it into tv_mobile.
        mobile = getIntent().getStringExtra("mobile");
        householdGroup = findViewById(R.id.householdGroup);
        TextView termsView = findViewById(R.id.theTermsOfView);
        // initViews binds the views that the popup setup, the radio listeners and the fill step
        // all use, so it must run before them.
        initViews();
        setTitleText("实名认证");
        // The spans cover indices 11 to 24, end exclusive. The four tabs take indices 0 to 3, the
        // seven-character lead-in takes 4 to 10, and the bracketed title with its brackets runs
        // from 11 through 23.
        SpannableString spannableString = new SpannableString("\t\t\t\t请仔细阅读以下《“安居家”平台使用条款》，如果您提交审核，就表示您同意并遵守以上条款内容。");

        // 文字颜色
        spannableString.setSpan(new ForegroundColorSpan(
                Color.parseColor("#FFB628")), 11, 24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 粗体
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 11, 24,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 粗体
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 11, 24,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        termsView.setText(spannableString);

        // Tapping anywhere in the terms text opens AgreementActivity.
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyInviteToStayActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
        // The popups are built before fillUserInfo runs. As a result, the political entry derived
        // from the user's data overrides the default that setupPoliticalPopup picks.
        setupRadioListeners();
        setupPoliticalPopup();
        setupHouseholdTypePopup();

        // When "main" is 1, the audit state comes from CommApplication.code, falling back to the
        // stored districtAudit value (default 0) while it is still -1. State 2 re-enables submit
        // as a resubmit, state 4 locks the form, and any other value leaves the button as laid
        // out.
        if (getIntent().getIntExtra("main", 0) == 1) {
            if (CommApplication.code == -1) {
                CommApplication.code = SpUtils.getInt(getApplicationContext(), "districtAudit", 0);
            }
            if (CommApplication.code == 2) {
                btn_submit.setText("重新提交");
                btn_submit.setClickable(true);
            } else if (CommApplication.code == 4) {
                btn_submit.setText("审核中");

                // Under review, submit and the political row stop taking clicks, the text fields
                // stop editing and taking touch focus, and the owner/tenant buttons become
                // unclickable.
                btn_submit.setClickable(false);
                ll_political_status.setClickable(false);
                username.setEnabled(false);
                edit_id_num.setEnabled(false);
                edit_unit.setEnabled(false);
                tv_house_num.setEnabled(false);
                username.setFocusableInTouchMode(false);
                edit_id_num.setFocusableInTouchMode(false);
                edit_unit.setFocusableInTouchMode(false);
                tv_house_num.setFocusableInTouchMode(false);
                setGroupUnclickable(householdGroup);

            }
            // The form is filled later, from the network callback, not before onCreate returns.
            loadUserInfo();
        } else {
            // In the non-main path, the form is filled from the passed user; fillUserInfo returns
            // at once when it is null.
            fillUserInfo(userExtend);
        }
    }

    /**
     * 禁止点击
     */
    public void setGroupUnclickable(RadioGroup radioGroup) {

        // Only the direct children are changed. A programmatic check() on the group still works,
        // so fillUserInfo can still set the owner/tenant choice.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setClickable(false);
        }
    }


    // 拉取已提交的用户资料并回填
    private void loadUserInfo() {
        // A GET sent without an explicit Token header. The reply's data object goes to
        // fillUserInfo, which ignores a null.
        OkGo.<ResultJson<UserExtend>>get("https://api.neighborhood.example/newapi/api/user/getPerfectUserInfo")
            .execute(new JsonResponseCallback<ResultJson<UserExtend>>() {
                @Override
                public void handleSuccess(ResultJson<UserExtend> userExtendResultJson) {
                    UserExtend user = userExtendResultJson.getData();
                    fillUserInfo(user);
                }
            });
    }


    /**
     * 填充用户信息
     */
    @SuppressLint("SetTextI18n")
    private void fillUserInfo(UserExtend user) {
        if (user == null) {
            return;
        }
        // Only the community name is displayed. The street label is not set from the user, though
        // streetId is.
        tv_shequ.setText(user.getCommunityName());
        // check() also fires the listener from setupRadioListeners, which writes the same
        // household value. A true household selects householdGroup2 and gives 1.
        if (user.getHousehold()) {
            householdGroup.check(R.id.householdGroup2);
            household = 1;
        } else {
            household = 0;
            householdGroup.check(R.id.householdGroup1);
        }
        streetId = user.getStreetId();
        username.setText(TextUtils.isEmpty(user.getRealName()) ? "" : user.getRealName());
        edit_id_num.setText(TextUtils.isEmpty(user.getIdCard()) ? "" : user.getIdCard());
        // The watcher is added after setText, so the loaded ID number itself does not trigger it;
        // only later edits derive sex. Each call to fillUserInfo adds another watcher.
        edit_id_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Logger.log((Object) ("beforeTextChanged-------" + s));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Logger.log((Object) ("onTextChanged-------" + s));

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An 18-digit ID number holds its sex digit at index 16 (the 17th character): odd
                // means male, even female. With fewer than 17 characters nothing is derived and
                // sex keeps its last value. A non-digit at index 16, such as an X typed early,
                // is ignored and sex keeps its last value.
                if (!TextUtils.isEmpty(s) && s.toString().length() >= 17 && Character.isDigit(s.charAt(16))) {
                    // If index 16 is '3', then 3 % 2 = 1, so male is checked and sex becomes 0. A
                    // '4' gives female and 1. The check() call also fires the sex group listener,
                    // which sets the same value.
                    if (Integer.valueOf(s.toString().substring(16, 17)) % 2 != 0) {
                        rg_sex.check(R.id.rb_male);
                        FamilyInviteToStayActivity.this.sex = 0;
                    } else {
                        rg_sex.check(R.id.rb_female);
                        FamilyInviteToStayActivity.this.sex = 1;
                    }
                }

            }
        });
        // The server value is 1-based, so politicalLandscape 3 gives index 2. Null, 0 or a
        // negative value gives index 0.
        int politicalIndex = user.getPoliticalLandscape() != null && user.getPoliticalLandscape() > 0
            ? user.getPoliticalLandscape() - 1 : 0;
        tv_political_status.setText(DictionaryOptions.getPoliticalValue(politicalIndex));
        List<Dictionary> politicalOptions = DictionaryOptions.getPoliticalOptions();
        // An index past the end of the list leaves political as setupPoliticalPopup set it, while
        // the label still shows the looked-up value.
        if (politicalOptions != null && politicalIndex < politicalOptions.size()) {
            political = politicalOptions.get(politicalIndex);
        }
        edit_unit.setText(user.getDetachedWing());
        // A null house number shows as empty; any other value is turned into text by
        // concatenation.
        tv_house_num.setText(user.getHouseNumber() == null ? "" : user.getHouseNumber() + "");
    }

    // 单选框监听
    private void setupRadioListeners() {
        // The initial sex comes from whichever button the layout checks, or -1 when none is
        // checked.
        if (rg_sex.getCheckedRadioButtonId() == R.id.rb_male) {
            sex = 0;
        } else if (rg_sex.getCheckedRadioButtonId() == R.id.rb_female) {
            sex = 1;
        } else {
            sex = -1;
        }
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rb_male) {
                    sex = 0;
                } else if (group.getCheckedRadioButtonId() == R.id.rb_female) {
                    sex = 1;
                } else {
                    sex = -1;
                }

            }
        });
        householdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.log((Object) ("-----" + checkedId));
                // Any id other than householdGroup1 counts as 1, including the -1 that RadioGroup
                // passes when its check is cleared.
                if (R.id.householdGroup1 == checkedId) {
                    FamilyInviteToStayActivity.this.household = 0;
                } else {
                    FamilyInviteToStayActivity.this.household = 1;
                }
            }
        });
    }

    private void initViews() {
        btn_submit = findViewById(R.id.btn_submit);
        edit_unit = findViewById(R.id.edit_unit); // 门牌号
        tv_house_num = findViewById(R.id.tv_house_num); // 室
        rg_sex = findViewById(R.id.rg_sex); // 男女
        edit_name = findViewById(R.id.edit_name);
        username = findViewById(R.id.username); // 真实姓名
        edit_id_num = findViewById(R.id.edit_id_num); // 身份证号码
        TextView tv_mobile = findViewById(R.id.tv_mobile); // 手机号码
        ll_political_status = findViewById(R.id.ll_political_status); // 政治面貌
        tv_political_status = findViewById(R.id.tv_political_status); // 政治面貌
        LinearLayout ll_household_type = findViewById(R.id.ll_household_type);
        tv_household_type = findViewById(R.id.tv_household_type);
        btn_submit.setOnClickListener(this);
        ll_political_status.setOnClickListener(this);
        ll_household_type.setOnClickListener(this);
        // The mobile number is display-only and is not part of the submit body.
        tv_mobile.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // validateForm stops at the first bad field and shows a toast naming it, so at most
            // one message appears per tap.
            if (validateForm()) {
                String body = buildSubmitBody();
                if (!TextUtils.isEmpty(body)) {
                    // The loading dialog is shown before the POST. The callback is built with
                    // (true, this), and no dismissal appears in handleSuccess.
                    LoadingDialog.showLoading(context);
                    OkGo.<ResultJson<RegisterBean>>post("https://api.neighborhood.example/newapi/api/user/perfectUserInfoStepTwo")
                        .upJson(body)
                        .headers("Token", SpUtils.getString(this, "Token", ""))
                        .execute(new JsonResponseCallback<ResultJson<RegisterBean>>(true, this) {
                            @Override
                            public void handleSuccess(ResultJson<RegisterBean> registerBeanResultJson) {
                                // Only a non-null result with code 200 opens the dialog; any other
                                // result gets no handling in this method.
                                if (registerBeanResultJson != null && registerBeanResultJson.getCode() == 200) {
                                    ConfirmDialog confirmDialog = showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm(Dialog dialog, boolean isConfirm) {
                                            // Opened from the main path, the activity returns
                                            // result 1001 and closes. Otherwise the stored token
                                            // is blanked, login is opened and this screen
                                            // finishes.
                                            if (getIntent().getIntExtra("main", 0) == 1) {
                                                setResult(1001);
                                                finish();
                                            } else {
                                                SpUtils.putString(FamilyInviteToStayActivity.this, "Token", "");

                                                startActivity(new Intent(FamilyInviteToStayActivity.this,
                                                    LoginActivity.class));
                                                finish();
                                            }

                                        }
                                    }).setContent("注册信息提交成功，等待居委会审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^");
                                    // Touches outside the dialog do not cancel it, so leaving goes
                                    // through the confirm listener.
                                    confirmDialog.setCanceledOnTouchOutside(false);
                                    confirmDialog.show();
                                }
                            }
                        });

                } else {
                    ToastUtil.showToast(context, "参数不能为空");
                }
            }

        } else if (v.getId() == R.id.ll_political_status) {
            // The current selection is passed in so the popup opens with its key checked.
            showPoliticalPopup(political);
        } else if (v.getId() == R.id.ll_household_type) {
            showHouseholdTypePopup(householdType);
        } else if (v.getId() == R.id.tv_jiedao) {
            // The previous area chain is given to the picker, and the callback replaces it with
            // the new chain.
            new AreaPickerDialog(this, list).setCallback(new AreaPickerDialog.OnAreaSelectedListener() {
                @Override
                public void onAreaSelected(long id, List<String> selectedNames, List<BottomBean> beans) {

                    // The picked id becomes streetId and the names are joined with "-", so names
                    // A, B, C show as "A-B-C". The community choice and its text are cleared
                    // because they belonged to the old street.
                    streetId = id;
                    list = beans;
                    StringBuilder address = new StringBuilder();
                    for (int index = 0; index < beans.size(); index++) {
                        address.append(beans.get(index).getName());
                        if (index < beans.size() - 1) {
                            address.append("-");
                        }
                    }
                    bottomBean = null;
                    tv_jiedao.setText(address.toString());
                    tv_shequ.setText("");
                }
            }).createDialog().show();

        } else if (v.getId() == R.id.tv_shequ) {
            // The current community and streetId are handed to the picker. Choosing a community
            // stores it and shows its name.
            new CommunityPickerDialog(this, bottomBean, streetId).setOnCommunitySelectedListener(new CommunityPickerDialog.OnCommunitySelectedListener() {
                @Override
                public void onCommunitySelected(long id, List<String> selectedNames, BottomBean bean) {
                    bottomBean = bean;
                    tv_shequ.setText(bean.getName());
                }
            }).build().show();
        }
    }

    /**
     * 表单验证
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(username.getText().toString())) {
            ToastUtil.showToast(context, "请输入真实姓名");
            return false;
        }
        if (TextUtils.isEmpty(edit_id_num.getText().toString())) {
            ToastUtil.showToast(context, "请输入证件号码");
            return false;
        }
        String idCard = edit_id_num.getText().toString();
        // The length check runs before IdCardUtils. For example, a 14-character entry gets the
        // format message and IdCardUtils is never called.
        if (idCard.length() < 15) {
            ToastUtil.showToast(context, "证件号码格式不正确");
            return false;
        }

        if (!IdCardUtils.isValid(idCard, context)) {
            ToastUtil.showToast(context, "无效的身份证号");
            return false;
        }
        if (TextUtils.isEmpty(edit_unit.getText().toString())) {
            ToastUtil.showToast(context, "请填写所在门牌号");
            return false;
        }
        if (TextUtils.isEmpty(tv_house_num.getText().toString())) {
            ToastUtil.showToast(context, "请填写所在室号");
            return false;
        }
        // political is set by default in setupPoliticalPopup whenever the option list is
        // non-empty, so this mostly fails only when that list was empty.
        if (political == null) {
            ToastUtil.showToast(context, "请选择政治面貌");
            return false;
        }
        // household stays -1 until either owner/tenant button is checked by the user or by
        // fillUserInfo.
        if (household == -1) {
            ToastUtil.showToast(context, "请选择业主或租户");
            return false;
        }
        return true;
    }

    // 政治面貌弹窗
    private void setupPoliticalPopup() {
        // The popup is built once in onCreate and reused by every showPoliticalPopup call.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_list, null);
        politicalPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT
            , ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable, outside-touchable and a background drawable all set, a tap outside the
        // popup dismisses it.
        politicalPopup.setOutsideTouchable(true);
        politicalPopup.setAnimationStyle(R.style.AnimBottom);
        politicalPopup.setFocusable(true);
        politicalPopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.bg_white_more));
        RadioGroup radioGroup = popupView.findViewById(R.id.rg_view);

        rg_view = radioGroup;
        List<Dictionary> politicalOptions = DictionaryOptions.getPoliticalOptions();
        // The layout's own buttons are removed, so the group holds only buttons built from the
        // dictionary.
        radioGroup.removeAllViews();
        if (politicalOptions != null && politicalOptions.size() > 0) {
            for (Dictionary dictionary : politicalOptions) {
                RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dp_44));
                RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_rb, null);
                rb.setTag(dictionary);
                rb.setText(dictionary.getDictionaryValue());
                // The button id equals the dictionary key, which lets rg_view.check(key) select an
                // option by its key.
                rb.setId(dictionary.getDictionaryKey());
                radioGroup.addView(rb, rp);
            }
            // With no user, the first option becomes political and is shown. With a user, the
            // index is politicalLandscape minus 1, with null or 0 treated as 1, so a stored 2
            // gives index 1; the label is then left for fillUserInfo.
            if (userExtend == null) {
                political = politicalOptions.get(0);
                tv_political_status.setText(political.getDictionaryValue());
            } else {
                political = new Dictionary();
                political = politicalOptions.get((userExtend.getPoliticalLandscape() == null || userExtend
                    .getPoliticalLandscape() == 0 ? 1 : userExtend.getPoliticalLandscape()) - 1);
            }
        }

        // The selection is stored as soon as a button is checked, before Sure is pressed. Cancel
        // only dismisses, so a change made before it stays in political, while the label keeps its
        // old text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                if (rb != null) {
                    FamilyInviteToStayActivity.this.political = (Dictionary) rb.getTag();
                }

            }
        });

        TextView btnSure = popupView.findViewById(R.id.tv_sure);
        TextView btnCancel = popupView.findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (politicalPopup != null && politicalPopup.isShowing()) {
                    politicalPopup.dismiss();
                }
            }
        });
        // Sure dismisses the popup and copies the stored selection's value into the label.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (politicalPopup != null && politicalPopup.isShowing()) {
                    politicalPopup.dismiss();
                }
                if (political != null) {
                    tv_political_status.setText(political.getDictionaryValue());
                }
            }
        });
    }

    // 显示政治面貌弹窗
    private void showPoliticalPopup(Dictionary political) {
        if (politicalPopup != null) {
            // With no selection, key 1 is checked. check(key) selects the button whose id equals
            // that key.
            int key = political != null ? political.getDictionaryKey() : 1;

            rg_view.check(key);
            politicalPopup
                .showAtLocation(findContentRoot(this),
                    Gravity.BOTTOM, 0, 0);
        }
    }

    // 住户类型弹窗
    private void setupHouseholdTypePopup() {
        // Built the same way as the political popup, but from the household type options, with its
        // group kept in rg_view2.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_bottom_list, null);
        householdTypePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT
            , ViewGroup.LayoutParams.WRAP_CONTENT);
        householdTypePopup.setOutsideTouchable(true);
        householdTypePopup.setAnimationStyle(R.style.AnimBottom);
        householdTypePopup.setFocusable(true);
        householdTypePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.bg_white_more));

        RadioGroup radioGroup = popupView.findViewById(R.id.rg_view);
        rg_view2 = radioGroup;
        List<Dictionary> householdTypeOptions = DictionaryOptions.getHouseholdTypeOptions();
        radioGroup.removeAllViews();
        if (householdTypeOptions != null && householdTypeOptions.size() > 0) {
            for (Dictionary dictionary : householdTypeOptions) {
                RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getResources().getDimension(R.dimen.dp_44));
                RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.item_rb, null);
                rb.setTag(dictionary);
                rb.setText(dictionary.getDictionaryValue());
                rb.setId(dictionary.getDictionaryKey());
                radioGroup.addView(rb, rp);
            }
            // With no user, the first option is chosen and shown. With a user, a new Dictionary
            // carries only the key, taken from the user's household type or 0.
            if (userExtend == null) {
                householdType = householdTypeOptions.get(0);
                tv_household_type.setText(householdType.getDictionaryValue());
            } else {
                householdType = new Dictionary();
                householdType
                    .setDictionaryKey(userExtend.getHouseholdType() != null ? userExtend.getHouseholdType() : 0);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                // A check(key) for a key with no matching button passes that id here, so rb is
                // null and the current household type is kept.
                if (rb != null) {
                    householdType = (Dictionary) rb.getTag();
                }
            }
        });

        TextView btnSure = popupView.findViewById(R.id.tv_sure);
        TextView btnCancel = popupView.findViewById(R.id.tv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (householdTypePopup != null && householdTypePopup.isShowing()) {
                    householdTypePopup.dismiss();
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (householdTypePopup != null && householdTypePopup.isShowing()) {
                    householdTypePopup.dismiss();
                }
                if (householdType != null) {
                    tv_household_type.setText(householdType.getDictionaryValue());
                }
            }
        });
    }

    // 显示住户类型弹窗
    private void showHouseholdTypePopup(Dictionary householdType) {
        if (householdTypePopup != null) {
            // With no selection, key 1 is checked, the same default the political popup uses.
            int key = householdType != null ? householdType.getDictionaryKey() : 1;

            rg_view2.check(key);
            householdTypePopup.showAtLocation(findContentRoot(this), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Relies on validateForm having run first, since political.getDictionaryKey() needs a non-null
     * political. The unit and room are trimmed; the name and ID number are not.
     */
    private String buildSubmitBody() {
        Map<String, Object> body = new HashMap<>();
        body.put("idCard", edit_id_num.getText().toString());
        body.put("politicalLandscape", political.getDictionaryKey());
        // Sent as a boolean: true only when household is 1.
        body.put("household", household == 1);
        body.put("realName", username.getText().toString());
        body.put("detachedWing", edit_unit.getText().toString().trim());
        body.put("houseNumber", tv_house_num.getText().toString().trim());
        return new Gson().toJson(body);
    }

    /**
     * 查找内容根视图
     */
    private static View findContentRoot(FragmentActivity activity) {
        // Returns the root of the inflated layout, the first child of the content frame. Both
        // popups use it as the parent view for showAtLocation.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public Object requestData(int taskId, String json) throws Exception {
        if (taskId == 10) {
            return httpClient.request("api/user/register",
                json, User.class);
        } else {
            return super.requestData(taskId, json);
        }
    }

    @Override
    public void onDataUpdate(int what, Object result) {
        if (what == 10) {
            try {
                ResultJson d = (ResultJson) result;
                if (d.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "信息提交成功");

                    ConfirmDialog confirmDialog = showPopupDialog((ConfirmDialog.ConfirmListener) null)
                        .setContent("注册信息提交成功，等待管理员审核，审核通过后我们会以短信通知到您。请退出app耐心等待^-^");
                    confirmDialog.setCanceledOnTouchOutside(false);
                    confirmDialog.show();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, d.getMessage());
                }
            } catch (Exception e) {
                LoadingDialog.dismissLoading(context);
                ToastUtil.showError(context, e);
            }
        }
    }

}

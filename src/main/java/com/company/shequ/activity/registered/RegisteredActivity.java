/*
 * Collects a new user's sex, nickname, street and community, then submits them as the first
 * profile step and routes the user onward. Sex is chosen through two layouts and the street
 * through one picker dialog; a second picker, which needs the street's id, supplies the community.
 * A user passed in the intent prefills all of these. The complete button's color tracks whether
 * sex and community are set, and a tap validates them, posts JSON to the server and stores the
 * returned tokens and profile in preferences. If the chosen community allows login, the activity
 * connects to RongCloud and opens the main or circle screen; otherwise it opens the family invite
 * screen.
 */
package com.company.shequ.activity.registered;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.FamilyInviteToStayActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.dialog.AreaPickerDialog;
import com.company.shequ.dialog.AreaPickerDialog2;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.BottomBean;
import com.company.shequ.model.UserExtend;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity itself is the text watcher for three edit fields and the click listener for the
 * street, community and complete views, so onClick tells those three apart by view id.
 */
public class RegisteredActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private TextView streetView;
    private TextView communityView;
    private EditText nickNameEdit;
    private EditText inviteCodeEdit;
    private EditText indoorEdit;
    private Button completeButton;
    /**
     * Levels last returned by the street picker, handed back to it each time it opens again.
     */
    private List<BottomBean> streetBeans;
    /**
     * Selected community; null means none, which blocks submission. A new street choice clears it.
     */
    private BottomBean communityBean;
    private TextView maleTextView;
    private TextView femaleTextView;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private ImageView maleImage;
    private ImageView femaleImage;
    private String photoUrl;
    /**
     * Stays -1 until a choice is made; the male layout sets 0 and the female layout sets 1, and
     * that number is sent as the sex parameter.
     */
    private int sex = -1;
    /**
     * Profile from the "user" intent extra; when it is null nothing is prefilled.
     */
    private UserExtend user = null;

    /**
     * Id from the street picker or from the prefilled user; -1 means no street yet and keeps the
     * community picker from opening.
     */
    private long commAddressId = -1;

    /**
     * Binds views, wires listeners, reads the user extra and prefills from it. The prefill runs
     * after the text watchers are attached, so its setText calls also trigger
     * updateCompleteButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        streetView = findViewById(R.id.theStreetView);
        communityView = findViewById(R.id.communityView);
        nickNameEdit = findViewById(R.id.nickNameView);
        inviteCodeEdit = findViewById(R.id.inviteCodeView);
        indoorEdit = findViewById(R.id.indoorView);
        maleLayout = findViewById(R.id.relativeLayout);
        femaleLayout = findViewById(R.id.relativeLayout1);


        streetView.setOnClickListener(this);
        communityView.setOnClickListener(this);

        completeButton = findViewById(R.id.completeView);
        completeButton.setOnClickListener(this);

        setLeftButtonVisibility(View.GONE);
        maleTextView = findViewById(R.id.sexTextView);
        femaleTextView = findViewById(R.id.sexTextView1);
        maleImage = findViewById(R.id.imageView);
        femaleImage = findViewById(R.id.imageView1);
        user = (UserExtend) getIntent().getSerializableExtra("user");
        // Each sex layout highlights its own label and icon, resets the other's, then refreshes
        // the button color.
        maleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sex = 0;
                maleTextView.setBackgroundResource(R.mipmap.icon_theselected);

                femaleTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                maleImage.setImageResource(R.mipmap.gender_male1);

                femaleImage.setImageResource(R.mipmap.gender_female);


                updateCompleteButton();
            }
        });
        femaleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sex = 1;
                femaleTextView.setBackgroundResource(R.mipmap.icon_theselected);

                maleTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                maleImage.setImageResource(R.mipmap.gender_male);
                femaleImage.setImageResource(R.mipmap.gender_female1);

                updateCompleteButton();
            }
        });

        nickNameEdit.addTextChangedListener(this);
        inviteCodeEdit.addTextChangedListener(this);
        indoorEdit.addTextChangedListener(this);
        // Needs user, the views and the listeners to be set up first, which the lines above do.
        isFastClick();


        // Rejects input that contains emoji or other symbol characters
        nickNameEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    // The first two alternatives match a high surrogate followed by a low
                    // surrogate in the given range, so they catch characters outside the BMP; the
                    // third matches BMP code points U+2600 to U+27FF.
                    Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]", Pattern.UNICODE_CASE |
                            Pattern.CASE_INSENSITIVE);

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Only the inserted text source is scanned, not the existing content in
                        // dest.
                        Matcher matcher = pattern.matcher(source);
                        // Returning null keeps the insertion as typed; returning "" drops the
                        // whole inserted chunk, so pasting "ab☀" inserts nothing rather than "ab".
                        if (!matcher.find()) {
                            return null;
                        } else {
                            return "";
                        }
                    }
                }
        });
    }

    /**
     * Fills the form from the intent user when one exists and leaves everything empty otherwise.
     * The street text joins province, city, region and street names with "-". A sex of 1 selects
     * female; any other value, including null, selects male, so a prefilled form always has a sex.
     * Copying the user's community into communityBean and the address id into commAddressId makes
     * the form valid and lets the community picker open without picking a street.
     */
    @SuppressLint("SetTextI18n")
    private void isFastClick() {
        if (user == null) {
            return;
        }
        nickNameEdit.setText(user.getNickname());
        streetView.setText(user.getProvinceName() + "-" + user.getCityName() + "-" + user.getRegionName() + "-" + user.getStreetName());
        communityView.setText(user.getCommunityName());
        commAddressId = user.getCommAddressId();
        inviteCodeEdit.setText(user.getDetachedWing() + "");
        communityBean = new BottomBean(user.getCommunityId(), user.getCommunityName(), true, user.isCanLogin());
        if (user.getSex() != null && user.getSex() == 1) {
            sex = 1;
            femaleTextView.setBackgroundResource(R.mipmap.icon_theselected);

            maleTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            maleImage.setImageResource(R.mipmap.gender_male);
            femaleImage.setImageResource(R.mipmap.gender_female1);
            updateCompleteButton();
        } else {
            sex = 0;
            maleTextView.setBackgroundResource(R.mipmap.icon_theselected);

            femaleTextView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            maleImage.setImageResource(R.mipmap.gender_male1);
            femaleImage.setImageResource(R.mipmap.gender_female);
            updateCompleteButton();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Each edit in any of the three fields re-runs the button check.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        updateCompleteButton();
    }


    /**
     * Only the background changes; the button stays clickable, and validateInput reports what is
     * missing when it is tapped.
     */
    private void updateCompleteButton() {
        if (isFormValid()) {
            completeButton.setBackgroundResource(R.drawable.wangshy_drawable_bgred_radius45);
        } else {
            completeButton.setBackgroundResource(R.drawable.wangshy_drawable_bggray_radius45); // 灰色背景
        }
    }

    /**
     * Stops with a message when sex or community is missing, otherwise posts the form. On success,
     * saveUserInfo runs before the null check so that a null payload still dismisses the loading
     * dialog.
     */
    private void submitStepOne() {
        if (!validateInput()) {
            return;
        }
        OkGo.<ResultJson<UserExtend>>post("https://api.community.example/newapi/api/user/perfectUserInfoStepOne")
                .upJson(buildRequestJson())
                .execute(new JsonResponseCallback<ResultJson<UserExtend>>(this) {
                    @Override
                    public void handleSuccess(ResultJson<UserExtend> json) {
                        saveUserInfo(json.getData());
                        if (json.getData() == null) {
                            return;
                        }
                        // The community's canLogin flag picks the path, matching the button label
                        // set in onClick: true stores districtAudit (null becomes 0, 3 stays 3) in
                        // CommApplication.code and preferences, then connects to RongCloud; false
                        // sets CommApplication.token and opens the family invite screen with the
                        // user from this activity's intent.
                        if (communityBean != null && communityBean.isCanLogin()) {
                            CommApplication.code = json.getData().getDistrictAudit() == null ? 0 : json.getData().getDistrictAudit();
                            SpUtils.put(RegisteredActivity.this, "districtAudit", CommApplication.code);
                            connectRongCloud(json.getData());
                        } else {
                            CommApplication.token = json.getData().getToken();
                            Intent intent = new Intent(RegisteredActivity.this, FamilyInviteToStayActivity.class);
                            intent.putExtra("user", user);
                            startActivity(intent);
                        }
                    }

                });

    }

    /***
     * 登录成功保存token userId userType
     *
     * @param user
     */
    private void saveUserInfo(UserExtend user) {
        // With no data, the loading dialog is dismissed and nothing is stored. The caller then
        // stops as well.
        if (user == null) {
            LoadingDialog.dismissLoading(RegisteredActivity.this);
            return;
        }
        CommApplication.token = user.getToken();
        SpUtils.put(RegisteredActivity.this, "loginToken", user.getSocialToken());
        SpUtils.put(RegisteredActivity.this, "Token", user.getToken());
        // These unbox the Long and Integer values, so a missing userId or userType throws here.
        // A missing districtAudit is not stored.
        SpUtils.put(RegisteredActivity.this, "userId", user.getUserId().longValue());
        SpUtils.put(RegisteredActivity.this, "userType", user.getUserType().intValue());
        if (user.getDistrictAudit() != null) {
            SpUtils.put(RegisteredActivity.this, "audit", user.getDistrictAudit().intValue());
        }
        SpUtils.put(RegisteredActivity.this, "realName", user.getRealName());
        // An empty or null nickname is stored as "".
        SpUtils.put(RegisteredActivity.this, "nickname", !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : "");
        SpUtils.put(RegisteredActivity.this, "idCard", user.getIdCard());
        SpUtils.put(RegisteredActivity.this, "declaration", user.getDeclaration());
    }


    /**
     * Same checks as isFormValid, but it shows a message for the first one that fails, checking
     * sex before community.
     */
    private boolean validateInput() {
        if (sex == -1) {
            showError("请选择性别");
            return false;
        }
        if (communityBean == null) {
            showError("请先选择社区");
            return false;
        }

        return true;
    }

    /**
     * The button turns red only when both a sex and a community are chosen; the text fields don't
     * count.
     */
    private boolean isFormValid() {
        if (sex == -1) return false;
        if (communityBean == null) return false;
        return true;
    }

    /**
     * Assumes communityBean is non-null, which validateInput guarantees before this runs. Every
     * value goes out as a string, so sex 1 becomes "1" and a community pid of 12 becomes "12". The
     * inviteCode value comes from indoorEdit.
     */
    private String buildRequestJson() {
        Map<String, String> param = new HashMap<>();
        param.put("nickName", nickNameEdit.getText().toString().trim());
        param.put("villageId", "" + communityBean.getPid());
        param.put("sex", String.valueOf(sex));
        param.put("photoUrl", photoUrl);
        param.put("inviteCode", indoorEdit.getText().toString().trim());
        return new Gson().toJson(param);
    }


    /**
     * The street and community views open pickers; any other view reaching here is the complete
     * button, which submits.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.theStreetView) {
            AreaPickerDialog pickerDialog = new AreaPickerDialog(RegisteredActivity.this, streetBeans);
            pickerDialog.setCallback(new AreaPickerDialog.OnAreaSelectedListener() {
                @Override
                public void onAreaSelected(long proviceId, List<String> tabTitles, List<BottomBean> results) {
                    // The results' names are joined with "-", so three levels A, B and C give
                    // "A-B-C". The community is cleared and its prompt shown again, because a
                    // community belongs to the chosen street.
                    commAddressId = proviceId;
                    streetBeans = results;
                    StringBuilder street = new StringBuilder();
                    for (int i = 0; i < results.size(); i++) {
                        street.append(results.get(i).getName());
                        if (i < results.size() - 1) street.append("-");
                    }
                    communityBean = null;
                    streetView.setText(street.toString());
                    communityView.setText("请选择小区");
                }
            }).createDialog().show();
        } else if (view.getId() == R.id.communityView) {
            // The community picker is given commAddressId, so a street choice or a prefilled user
            // must come first.
            if (commAddressId == -1) {
                showError("请先选择街道");
                return;
            }
            AreaPickerDialog2 pickerDialog = new AreaPickerDialog2(RegisteredActivity.this, communityBean, commAddressId);
            pickerDialog.setOnAreaSelectedListener(new AreaPickerDialog2.OnAreaSelectedListener() {
                @Override
                public void onAreaSelected(long comunityId, List<String> tabTitles, BottomBean result) {
                    communityBean = result;
                    communityView.setText(communityBean.getName());
                    updateCompleteButton();
                    // The label shows whether the tap finishes registration or moves to a next
                    // step.
                    if (communityBean.isCanLogin()) {
                        completeButton.setText("完成");
                    } else {
                        completeButton.setText("下一步");
                    }
                }
            }).create().show();
        } else {
            submitStepOne();
        }
    }


    /**
     * Connects to RongCloud with the user's social token. A null user or an empty token dismisses
     * the loading dialog and shows a toast without connecting; an incorrect token or a connect
     * error only dismisses the dialog.
     */
    public void connectRongCloud(UserExtend user) {
        if (user == null) {
            LoadingDialog.dismissLoading(RegisteredActivity.this);
            ToastUtil.showToast(this, "用户为空");
            return;
        } else if (TextUtils.isEmpty(user.getSocialToken())) {
            LoadingDialog.dismissLoading(RegisteredActivity.this);
            ToastUtil.showToast(this, "Rong云Token为空");
            return;
        }
        RongIMClient.connect(user.getSocialToken(), new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                LoadingDialog.dismissLoading(context);
            }

            @Override
            public void onSuccess(final String userId) {
                // After connecting, this stores the community, the household flag, the photo and
                // the user id, refreshes RongIM's cached info for the returned id, then routes.
                // Any exception, such as unboxing a null community id, is caught and shown as an
                // error, and the screen stays open.
                try {
                    SpUtils.put(context, "communityId", user.getCommunityId().longValue());
                    // Stores true when getHouseholdUser() equals 0.
                    SpUtils.put(context, "household", user.getHouseholdUser() == 0);
                    SpUtils.put(context, "photoUrl", user.getPhotoUrl());
                    SpUtils.put(context, "userId", user.getUserId().longValue());
                    String name = user.getNickname();

                    // A blank photo URL is passed as a null Uri instead of being parsed.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, name, TextUtils.isEmpty(user.getPhotoUrl()) ? null : Uri.parse(user.getPhotoUrl())));
                    LoadingDialog.dismissLoading(context);
                    // A selectSort of true opens MainActivity; otherwise a districtAudit of 3 or 4
                    // also opens MainActivity; anything else, including nulls, opens
                    // CommunityCircleActivity. For example, selectSort null with districtAudit 2
                    // leads to the circle screen.
                    if (user.getSelectSort() != null && user.getSelectSort() == true) {
                        Intent intent1 = new Intent(context, MainActivity.class);
                        startActivity(intent1);
                    } else if (user.getDistrictAudit() != null
                            && ((user.getDistrictAudit() == 3) || (user.getDistrictAudit() == 4)))
                        startActivity(new Intent(context, MainActivity.class));
                    else {
                        Intent intent = new Intent(context, CommunityCircleActivity.class);
                        startActivity(intent);
                    }
                    LoadingDialog.dismissLoading(context);
                    // Finishing takes the registration screen off the back stack, so Back doesn't
                    // return to it.
                    finish();
                } catch (Exception e) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showError(context, e);
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading(context);
            }
        });
    }

}

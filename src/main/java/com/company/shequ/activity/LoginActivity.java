/*
 * Drives the sign-in screen: it restores the saved phone number and password into the form, logs
 * in automatically when an API token is already stored, and asks the server whether a newer build
 * exists. A login posts the credentials as JSON, parses the reply into a LoginBean and branches on
 * its code. The accepted branches write user fields to shared preferences and the CommApplication
 * statics, then connect to RongCloud, which picks the next screen. The loading dialog opened in
 * login() has to be closed on every outcome, so each exit path calls LoadingDialog.dismissLoading.
 */
package com.company.shequ.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.activity.registered.RegisteredActivity;
import com.company.shequ.dialog.UpdateApkDialogFragment;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.LoginBean;
import com.company.shequ.model.UpdateAppBean;
import com.company.shequ.model.UserExtend;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText nameEdit,passwordEdit;

    /**
     * Read from the launching intent in onCreate before initViews runs, because initViews uses it
     * to decide whether to show the forced-offline toast.
     */
    private boolean kickedByOtherClient;

    /**
     * Starts false to match the field's masked default and is flipped after every tap on the eye
     * layout, so it always names the transformation currently applied.
     */
    private boolean passwordVisible = false;

    private LinearLayout eyesLayout;

    private ImageView eyesImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        eyesImage = findViewById(R.id.imageView);

        // Must be set before initViews() is called, since that method checks this flag.
        kickedByOtherClient = getIntent().getBooleanExtra("kickedByOtherClient", false);

        initViews();

        // Restores the values saved by the last login() that passed validation; an empty string is
        // used when nothing was saved.
        nameEdit.setText(SpUtils.get(LoginActivity.this, "name", ""));
        passwordEdit.setText(SpUtils.get(LoginActivity.this, "pwd", ""));

        // Moves the cursor to the end of the restored text.
        nameEdit.setSelection(nameEdit.getText().length());
        passwordEdit.setSelection(passwordEdit.getText().length());

        eyesLayout = findViewById(R.id.eyesLayout);
        eyesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Currently shown as plain text, so switch back to masking and show the closed-eye
                // icon; the else branch does the reverse.
                if (passwordVisible) {
                    PasswordTransformationMethod method = PasswordTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    eyesImage.setImageResource(R.drawable.ic_iconcloseeye);
                } else {
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod.getInstance();
                    passwordEdit.setTransformationMethod(method);
                    eyesImage.setImageResource(R.drawable.ic_yanjing_);

                }
                passwordVisible = !passwordVisible;
            }
        });

        // A non-empty Token is only written by saveUserInfo after an earlier login. The auto-login
        // goes through login(), so it uses the restored form values and only proceeds if
        // validateInput accepts them.
        String loginToken = SpUtils.get(LoginActivity.this, "Token", "");
        if (!TextUtils.isEmpty(loginToken)) {
            login();
        }
        // Runs on every creation, whether or not the auto-login was started.
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the first one right after onCreate.
        showRestartDialog();
    }

    private void checkUpdate() {
        // Sends the installed version name with clientType 0; the reply's data is handed to
        // promptUpdate, which does the actual comparison.
        OkGo.<ResultJson<UpdateAppBean>>get("https://api.neighborhood.example/newapi/api/common/app/updateVersion")
                .params("clientType", "0")
                .params("versionNum", this.getVersionName(this))
                .execute(new JsonResponseCallback<ResultJson<UpdateAppBean>>() {
                    @Override
                    public void handleSuccess(ResultJson<UpdateAppBean> body) {
                        promptUpdate(body.getData());

                    }
                });
    }

    private void promptUpdate(UpdateAppBean updateApp) {
        // Compares the server's numeric version code with the installed one; a null payload or an
        // equal or lower code shows nothing. For example, server code 12 against installed 11
        // opens the update dialog.
        if (updateApp != null && updateApp.getVersionCode() > this.getVersionCode(this)) {
            UpdateApkDialogFragment.newInstance(updateApp)
                    .show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Uses the long version code on API 28 and later and the int field before that. The result
     * stays 0 if the package lookup fails, which makes any positive server code count as newer.
     */
    private long getVersionCode(Context ctx) {
        long versionCode = 0;
        try {
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= 28) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }

        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("", ex.getMessage());
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails; that value is then sent as
     * versionNum.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("", ex.getMessage());
        }
        return versionName;
    }

    /**
     * Binds the form fields and routes the four text buttons to this activity's onClick; nameEdit
     * and passwordEdit must be assigned here before onCreate fills them.
     */
    protected void initViews() {
        nameEdit = (EditText) findViewById(R.id.nameView);
        passwordEdit = (EditText) findViewById(R.id.passwordView);
        TextView find_password = (TextView) findViewById(R.id.find_password);
        TextView tv_help = (TextView) findViewById(R.id.tv_help);
        TextView register_btn = (TextView) findViewById(R.id.register_btn);
        TextView loginBottom = (TextView) findViewById(R.id.loginBottom);


        find_password.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        loginBottom.setOnClickListener(this);

        // Shown once at creation when the previous session was ended by a login on another device.
        if (kickedByOtherClient) {
            ToastUtil.showToast(context, "该用户在其他设备上登录，您已被迫下线");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.find_password) {
            startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));

        } else if (v.getId() == R.id.tv_help) {
                // 用户需知
        } else if (v.getId() == R.id.register_btn) {
                // 用户注册
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        } else if (v.getId() == R.id.loginBottom) {
            // Same path the auto-login in onCreate takes.
            login();
        }
    }

    /** 登录 */
    private void login() {
        // Credentials are written to preferences only after validation passes, so the next launch
        // restores the last accepted input.
        if (validateInput()) {
            SpUtils.put(LoginActivity.this, "name", nameEdit.getText().toString());
            SpUtils.put(LoginActivity.this, "pwd", passwordEdit.getText().toString());

            // This dialog stays up until handleLoginResult, connectRongCloud or onError closes it.
            LoadingDialog.showLoading(this);
            OkGo.<String>post("https://api.neighborhood.example/newapi/api/login")
                    .upJson(buildLoginParams())
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only a present body is parsed with Gson into LoginBean and passed on
                            // to handleLoginResult.
                            if (response != null && response.body() != null) {
                                Gson gson = new Gson();
                                LoginBean bean = gson.fromJson(response.body(), LoginBean.class);
                                handleLoginResult(bean);
                            }

                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The dialog is closed so the form can be used again after a network
                            // failure.
                            LoadingDialog.dismissLoading(LoginActivity.this);
                        }
                    });
        }
    }

    /** 构建登录参数 */
    private String buildLoginParams() {
        // The server reads the phone number under mobile. For example, name 123456 and password
        // abc give {"password":"abc","mobile":"123456"}, with key order set by the HashMap.
        Map<String, Object> params = new HashMap<>();
        params.put("password", passwordEdit.getText().toString());
        params.put("mobile", nameEdit.getText().toString());
        return new Gson().toJson(params);
    }

    /** 信息提示框 */
    private void showTipDialog(String message) {
        // A null listener gives a plain tip dialog with the popup background.
        showPopupDialog(null)
                .setContent(message)
                .setBackgroundRes(R.mipmap.background_pop) // 弹窗背景
                .show();
    }

    /**
     * Checks in order: empty name, name shorter than 6 characters, empty password. The first
     * failure shows its toast and returns false; for example, name 12345 fails the length check
     * even when a password is filled in.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, getString(R.string.empty_phone_required));
            return false;
        } else if (TextUtils.isEmpty(name) || name.length()<6) {
            ToastUtil.showToast(this, getString(R.string.error_phone_hint));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.empty_password_required));
            return false;
        }
        return true;
    }

    private void handleLoginResult(LoginBean bean) {

        // Code 200 is success; 400209, 400210 and 400211 each get their own handling, and any
        // other code shows a tip dialog.
        if (bean.getCode() == 200) { // 成功

            UserExtend data = bean.getData();


            // A 200 without user data ends the attempt with a message instead of navigating.
            if (data == null) {
                LoadingDialog.dismissLoading(this);
                ToastUtil.showToast(context, "用户不存在");
            } else {

                // Saves the user fields, sends a device registration whose reply is not used, then
                // hands over to connectRongCloud, which closes the dialog and navigates.
                saveUserInfo(data);
                OkGo.<ResultJson<Object>>put("https://api.neighborhood.example/newapi/api/user/userdevice/save ")
                        .upJson(buildDeviceParams())
                        .execute(new JsonResponseCallback<ResultJson<Object>>() {
                            @Override
                            public void handleSuccess(ResultJson<Object> body) {

                            }
                        });

                connectRongCloud(this, data, MainActivity.class);
            }


        } else if (bean.getCode() == 400209) {// 注册信息不完整

                // The token is kept only in the application static here, not in preferences,
                // before the registration screen opens.
                CommApplication.token = bean.getData().getToken();

                startActivity(new Intent(LoginActivity.this, RegisteredActivity.class));
                LoadingDialog.dismissLoading(this);

        } else if (bean.getCode() == 400210) {
            // 按服务端返回的 canLogin 决定是否进入主页
            this.saveUserInfo(bean.getData());
            // When canLogin is true, the token and district audit value are written again and the
            // user goes through the RongCloud connection. Otherwise the dialog is closed: a
            // districtAudit of 3 opens FamilyInviteToStayActivity with the user attached, and any
            // other value shows the server message.
            if (bean.getData().isCanLogin()) {
                CommApplication.token = bean.getData().getToken();
                CommApplication.code = bean.getData().getDistrictAudit();
                SpUtils.put(LoginActivity.this, "districtAudit", bean.getData().getDistrictAudit());
                connectRongCloud(this, bean.getData(), MainActivity.class);
            } else {
                LoadingDialog.dismissLoading(this);
                if (bean.getData().getDistrictAudit() == 3) {
                    Intent intent = new Intent(this, FamilyInviteToStayActivity.class);
                    intent.putExtra("user", bean.getData());
                    startActivity(intent);
                } else {
                    showError(bean.getMessage());
                }
            }
        } else if (bean.getCode() == 400211) {
            // 先显示服务端提示，确认后再继续
            saveUserInfo(bean.getData());

            // The confirm callback does not look at isConfirm. canLogin then chooses between the
            // RongCloud path and the registration screen with the user attached.
            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean isConfirm) {

                    CommApplication.token = bean.getData().getToken();
                    if (bean.getData().isCanLogin()) {
                        connectRongCloud(LoginActivity.this, bean.getData(), MainActivity.class);
                    } else {
                        startActivity(new Intent(LoginActivity.this, RegisteredActivity.class).putExtra("user", bean.getData()));
                    }
                }
            }).setContent(bean.getMessage()).setBackgroundRes(R.mipmap.background_pop).show();
            // Closed as soon as the popup is shown; if the RongCloud path is chosen later,
            // connectRongCloud's own dismiss calls still run.
            LoadingDialog.dismissLoading(this);
        } else {
            LoadingDialog.dismissLoading(this);
            // Falls back to a generic message when the server sent none.
            showTipDialog(TextUtils.isEmpty(bean.getMessage()) ? "出现未知错误，请稍后重试" : bean.getMessage());
        }
    }

    /**
     * A null user only closes the loading dialog and stores nothing. A null district audit is
     * stored as 0 in CommApplication.code and in both audit and districtAudit.
     */
    private void saveUserInfo(UserExtend userExtend) {
        if (userExtend == null) {
            LoadingDialog.dismissLoading(this);
            return;      // 用户为空，不保存
        }
            // 保存用户信息
            CommApplication.token = userExtend.getToken();
            CommApplication.code = userExtend.getDistrictAudit() == null? 0 : userExtend.getDistrictAudit();
            // loginToken holds the RongCloud social token; Token holds the API token that onCreate
            // checks for auto-login.
            SpUtils.put(LoginActivity.this, "loginToken", userExtend.getSocialToken());
            SpUtils.put(LoginActivity.this, "Token", userExtend.getToken());
            SpUtils.put(LoginActivity.this, "userId", userExtend.getUserId());// 用户id
            SpUtils.put(LoginActivity.this, "userType", userExtend.getUserType());
            SpUtils.put(LoginActivity.this, "audit", userExtend.getDistrictAudit() == null ? 0 : userExtend.getDistrictAudit());
            SpUtils.put(LoginActivity.this, "realName", userExtend.getRealName());// 真实姓名
            SpUtils.put(LoginActivity.this, "nickname", userExtend.getNickname());// 用户昵称
            SpUtils.put(LoginActivity.this, "idCard", userExtend.getIdCard());// 身份证
            SpUtils.put(LoginActivity.this, "declaration", userExtend.getDeclaration());// 个性签名
            SpUtils.put(LoginActivity.this, "districtAudit", userExtend.getDistrictAudit() == null ? 0 : userExtend.getDistrictAudit());
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
    /**
     * On HUAWEI and Xiaomi the device id comes from the PushRegId preference, on every other
     * manufacturer from JPush's registration id. The manufacturer string is sent as deviceType,
     * and the case match is exact and case-sensitive.
     */
    public String buildDeviceParams(){
        Map<String, Object> params = new HashMap<>();
        String deviceNum;
        switch (Build.MANUFACTURER){
            case "HUAWEI":
                deviceNum = SpUtils.get(this.getHostActivity(), "PushRegId", "");
                break;
            case "Xiaomi":
                deviceNum = SpUtils.get(this.getHostActivity(), "PushRegId", "");
                break;
            default:
                deviceNum =JPushInterface.getRegistrationID(this.getHostActivity());
                break;
        }
        params.put("deviceNum", deviceNum);
        params.put("deviceType", Build.MANUFACTURER);
        return new Gson().toJson(params);
    }
    /**
     * A null user or an empty social token closes the dialog and shows a toast before any
     * connection. Both connection failure callbacks only close the dialog; onSuccess passes the
     * RongCloud user id to saveRongUser, which finishes the login.
     */
    public void connectRongCloud(Activity activity, UserExtend user, Class cls) {
        if (user == null) {
            LoadingDialog.dismissLoading(activity);
            ToastUtil.showToast(activity, "用户为空");
            return;
        }
        if (TextUtils.isEmpty(user.getSocialToken())) {
            LoadingDialog.dismissLoading(activity);
            ToastUtil.showToast(activity, "Rong云Token为空");
            return;
        }

        // 连接到融云服务器
        RongIMClient.connect(user.getSocialToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // 授权失败
                LoadingDialog.dismissLoading(activity);
            }


            @Override
            public void onSuccess(String o) {

                saveRongUser((String) o);

            }


            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // 连接失败
                LoadingDialog.dismissLoading(activity);
            }

            /** 保存数据 */
            public void saveRongUser(String rongUserId) {
                try {

                    CommApplication.token = user.getToken();// 保存token
                    // Stored as true when getHouseholdUser() returns 0; MineActivity reads this
                    // key to block the family member screen.
                    SpUtils.put(activity, "household", user.getHouseholdUser() == 0);
                    SpUtils.put(activity, "photoUrl", user.getPhotoUrl());
                    // 使用融云用户id，用户名，用户头像设置当前用户信息
                    String nickname = user.getNickname();
                    // Caches the current user's nickname and avatar in RongIM under the RongCloud
                    // user id; an empty photo URL becomes a null avatar.
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(rongUserId, nickname,
                            TextUtils.isEmpty(user.getPhotoUrl()) ? null : Uri.parse(user.getPhotoUrl())));

                    LoadingDialog.dismissLoading(LoginActivity.this);

                    // selectSort true opens cls. Otherwise districtAudit 2, 3 or 4 opens cls,
                    // while any other value, or a null one, opens CommunityCircleActivity.
                    if (user.getSelectSort() != null && user.getSelectSort()) {
                        LoginActivity.this.startActivity(new Intent(activity, cls));
                    } else if (user.getDistrictAudit() != null){
                        if ((user.getDistrictAudit() == 3) || (user.getDistrictAudit() == 2) || (user.getDistrictAudit() == 4))
                            activity.startActivity(new Intent(activity, cls));
                        else{
                            Intent intent = new Intent(activity, CommunityCircleActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity, CommunityCircleActivity.class);
                        LoginActivity.this.startActivity(intent);
                    }
                    LoadingDialog.dismissLoading(activity);
                } catch (Exception e) {
                    // Any exception while saving or navigating closes the dialog and shows the
                    // error.
                    LoadingDialog.dismissLoading(activity);
                    ToastUtil.showError(activity, e);
                }
            }
        });
    }
}

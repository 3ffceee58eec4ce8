/*
 * Decides where the app goes at launch by checking any saved login. onCreate always starts the
 * voice-token request (flag 91). If a login token is saved, it also starts the token check (flag
 * 5). With no saved token it plays a fade and then opens the guide or login screen. Each flag
 * given to startRequest is matched again in requestData, onDataUpdate and onRequestFailed. A valid
 * check with an audited district goes through connectAndEnter, which connects to RongIM, saves the
 * returned token and opens the next screen. Failed checks and failed connections send the user to
 * LoginActivity.
 */
package com.company.shequ.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.company.shequ.R;
import com.company.shequ.activity.circle.CommunityCircleActivity;
import com.company.shequ.agent.HuaweiAgent;
import com.company.shequ.agent.api.AgentListener;
import com.company.shequ.agent.common.listener.HmsConnectListener;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.AppConfig;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResultJson;
import com.company.shequ.guide.GuideActivity;
import com.company.shequ.model.User;
import com.company.shequ.model.paramter.UserLogin;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class SplashActivity extends BaseActivity {

    /**
     * Saved login name and password. They are read only when a token is stored, and requestData
     * sends them with flag 5.
     */
    private String userName;
    private String password;
    /**
     * The fade that is running now, kept so that a second playSplashFade call can cancel it before
     * starting another.
     */
    private AlphaAnimation fadeAnimation;

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 华为设备上连接 HMS
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            // 连接 HMS 并记录结果
            HuaweiAgent.connect(this, new HmsConnectListener() {
                @Override
                public void onConnect(int status) {
                    Logger.log((Object) ("HMS connect end:" + status));
                }
            });
            // 记录 Agent 请求结果
            HuaweiAgent.service.request(new AgentListener() {
                @Override
                public void onResult(int rst) {
                    Logger.log((Object) ("-----" + rst));
                }
            });
        }

        setContentView(R.layout.activity_splash);

        // The voice-token request starts whatever the login state is. onRequestFailed returns
        // early for this flag, so its failure never redirects to login.
        startRequest(91);

        // The "" default means no saved token. That choice picks between the token check and the
        // fade, and the token stays cached in CommApplication.token.
        CommApplication.token = SpUtils.getString(this, "Token", "");
        if (!TextUtils.isEmpty(CommApplication.token)) {
            // if user login, it should assess the token, else play the splash animation.
            userName = SpUtils.getString(this, "name", "");
            password = SpUtils.getString(this, "pwd", "");

            // On this path no fade is played, so the next screen is chosen only by the outcome of
            // the flag 5 request.
            startRequest(5);
        } else {
            View view = findViewById(R.id.img_splash);
            // The fade lasts 3000 ms, and its end listener picks the next screen.
            playSplashFade(view, 3000);
        }

        // 非任务栈根部且从桌面图标启动时，直接关闭，避免重复启动
        if(!isTaskRoot()) {
            Intent intent = getIntent();
            if(intent != null) {
                String action = intent.getAction();

                if(intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    // Only a launcher start (MAIN action plus LAUNCHER category) is closed here.
                    // Other intents keep this screen when it is not the task root.
                    finish();
                }
            }
        }
    }

    @Override
    public Object requestData(int reqFlag, String url) throws Exception {
        // The saved name goes in as the mobile field with the saved password. They are sent as
        // JSON to the token check, and the response is parsed as a User.
        if (reqFlag == 5) {
            UserLogin params = new UserLogin();
            params.setMobile(userName);
            params.setPassword(password);
            return httpClient.request("api/user/assessTokenNew", JsonUtils.toJson(params), User.class);
        }
        if (reqFlag == 91) { // 语音翻译获取token
            // The raw token string becomes the result, and onDataUpdate copies it into
            // AppConfig.VOICE_TOKEN.
            String token = httpClient.fetchVoiceToken();
            Logger.log((Object) ("-----" + token));
            return token;
        }
        // Flags not handled here fall through to the base activity.
        return super.requestData(reqFlag, url);
    }

    @Override
    public void onRequestFailed(int reqFlag, int responseCode, Object reasonObject) {
        super.onRequestFailed(reqFlag, responseCode, reasonObject);
        // Voice-token failures stop here. Any other failed request, such as the flag 5 token
        // check, opens login and closes this screen.
        if (reqFlag == 91) {
            return;
        }
        startActivity(new Intent(context, LoginActivity.class)); // 调到登录界面
        finish();
    }

    @Override
    public void onDataUpdate(int reqFlag, Object object) {
        try {
            // Code 200 with districtAudit 1 goes to connectAndEnter with MainActivity. Code 200
            // with any other audit value opens login. A non-200 code opens login and finishes.
            if (reqFlag == 5) {
                ResultJson resultJson = (ResultJson) object;
                if (resultJson.getCode() == 200) {
                    User user = (User) resultJson.getData();
                    if (user != null) {
                        if (user.getDistrictAudit() == 1) {
                            // connect to RongCloud Server.
                            connectAndEnter(this, (User) resultJson.getData(), MainActivity.class);
                        } else {
                            LoadingDialog.dismissLoading(this);
                            startActivity(new Intent(context, LoginActivity.class)); // 调到登录界面
                        }
                    }
                } else {
                    LoadingDialog.dismissLoading(this);
                    startActivity(new Intent(context, LoginActivity.class)); // 调到登录界面
                    finish();
                }
            } else if (reqFlag == 91) {
                // An empty token shows a toast and leaves AppConfig.VOICE_TOKEN unchanged.
                if (!TextUtils.isEmpty(object.toString())) {
                    AppConfig.VOICE_TOKEN = object.toString();
                } else {
                    ToastUtil.showToast(context, "语音翻译token获取失败");
                }
            }
        } catch (Exception e) {
            // Cast or null errors from the response are caught and shown as an error toast.
            ToastUtil.showError(context, e);
        }
    }

    // 登录融云服务器
    public void connectAndEnter(final Activity activity, User data, final Class<?> clazz) {
        // A null user and an empty social token both lead to LoginActivity. Otherwise
        // RongIMClient.connect runs with the social token, and its callbacks decide the next
        // screen.
        User userInfo = data;
        if (userInfo == null) {
            ToastUtil.showToast(activity, "用户为空");
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        if (TextUtils.isEmpty(userInfo.getSocialToken())) {
            startActivity(new Intent(activity, LoginActivity.class));
            finish();
        } else {
            /**
             * 建立与融云服务器的连接
             */
            RongIMClient.connect(userInfo.getSocialToken(), new RongIMClient.ConnectCallback() {
                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    // The toast is shown only when the callback runs on the main thread, but the
                    // move to login happens in both cases.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ToastUtil.showToast(activity, "连接融云服务器失败");
                    }

                    startActivity(new Intent(activity, LoginActivity.class)); // 调到登录界面
                    finish();
                }

                /**
                 * 连接融云成功
                 * @param userId 当前用户 id
                 */
                @Override
                public void onSuccess(String userId) {
                    try {
                        Log.e("connect", "onSuccess userid:" + userId);
                        String nickname = userInfo.getNickname();
                        // The token in the response replaces the cached one in memory and in
                        // preferences, so the next launch checks this new token.
                        CommApplication.token = userInfo.getToken();
                        // if user is login, it will start MainActivity, so it should save user's token to SharedPreferences.
                        SpUtils.putString(SplashActivity.this, "Token", userInfo.getToken());
                        // The RongIM user cache gets the id, nickname and portrait. The portrait
                        // is null when the photo URL is empty.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, nickname, TextUtils.isEmpty(userInfo.getPhotoUrl()) ? null : Uri.parse(userInfo.getPhotoUrl())));

                        // Example: selectSort null or false opens CommunityCircleActivity, and
                        // only selectSort true opens the given class.
                        if (userInfo.getSelectSort() == null || !userInfo.getSelectSort()) {
                            Intent intent = new Intent(activity, CommunityCircleActivity.class);
                            SplashActivity.this.startActivity(intent);
                        } else {
                            startActivity(new Intent(activity, clazz));
                        }

                        // Finishing after either start removes the splash from the back stack.
                        finish();
                    } catch (Exception e) {
                        ToastUtil.showError(activity, e);
                    }
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // The numeric RongIM error code is shown and logged before the move to login.
                    ToastUtil.showToast(activity, "onError errorcode:" + errorCode.getValue());
                    Log.e("connect", "onError errorcode:" + errorCode.getValue());
                    startActivity(new Intent(activity, LoginActivity.class)); // 调到登录界面
                    finish();
                }
            });

        }
    }

    public void playSplashFade(View view, int durationMillis) {
        // A null view or a negative duration returns without any animation or navigation.
        if (view == null || durationMillis < 0) {
            return;
        }

        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }

        // Opacity goes from half to full. setFillAfter keeps the view fully opaque once the fade
        // ends.
        fadeAnimation = new AlphaAnimation(0.5f, 1);
        fadeAnimation.setDuration(durationMillis);
        fadeAnimation.setFillAfter(true);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A "guide" value of 0, which is also the default when unset, opens GuideActivity.
                // Any other value opens LoginActivity.
                int guide = SpUtils.getInt(getHostActivity(), "guide", 0);
                if(0 == guide)
                    startActivity(new Intent(context, GuideActivity.class)); // 调到引导界面
                else
                    startActivity(new Intent(context, LoginActivity.class)); // 调到登录界面
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        view.startAnimation(fadeAnimation);
    }
}

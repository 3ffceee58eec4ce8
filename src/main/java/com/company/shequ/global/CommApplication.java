/*
 * Sets up the app process once. It builds one OkHttpClient that adds the token header and can
 * redirect named hosts, and hands it to OkGo, ApiClient and Glide. It then initialises the chat
 * kit with custom message types, item views and input-bar plugins, and installs itself as the
 * kit's user and group lookup. Lookups answer null at once and fill the kit's cache later from a
 * single background thread. It also records the hot-fix patch status and handles the COMM_EXIT
 * broadcast by wiping the session, logging out of chat and restarting at the login screen.
 */
package com.company.shequ.global;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.company.shequ.activity.LoginActivity;
import com.company.shequ.callback.Logger;
import com.company.shequ.im.CustomExtensionModule;
import com.company.shequ.marker.CustomMessageProvider;
import com.company.shequ.marker.TextMessageProvider;
import com.company.shequ.marker.TextViewMessageProvider;
import com.company.shequ.marker.TipsMessageProvider;
import com.company.shequ.message.CircleDetailsMessage;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.message.MyTipsMessage;
import com.company.shequ.message.TextViewMessage;
import com.company.shequ.model.CommGroupParam;
import com.company.shequ.model.User;
import com.company.shequ.network.TokenInterceptor;
import com.company.shequ.server.ApiClient;
import com.company.shequ.server.WorkService;
import com.company.shequ.util.WorkServiceManager;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.SpUtils;
import com.lzy.okgo.OkGo;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's Application: builds the one OkHttpClient that OkGo and ApiClient share and registers
 * the chat kit's message types, message views, input-bar plugins and user/group lookups.
 */
public class CommApplication extends Application implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider {

    /** Login token sent as header "Token" (network/TokenInterceptor). */
    public static String token;
    /** District audit state of the user; -1 until read from preferences (BaseActivity.isDistrictAudited). */
    public static int code = -1;
    /**
     * Set first thing in onCreate, so code running after the Application is created can reach the
     * instance statically.
     */
    public static CommApplication application;

    /**
     * One worker thread runs lookups one at a time in arrival order, keeping the network calls off
     * the kit's calling thread.
     */
    private final ExecutorService lookups = Executors.newSingleThreadExecutor();
    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;

        // TokenInterceptor is added first, so it sees the original request before the host is
        // rewritten.
        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new Interceptor() {
                    // With the system property shequ.server (e.g. http://127.0.0.1:43210) set, the
                    // hosts the app names are sent to that server instead, path and query kept.
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The property is read on every request, so setting or clearing it takes
                        // effect without rebuilding the client.
                        String server = System.getProperty("shequ.server");
                        String host = request.url().host();
                        if (!TextUtils.isEmpty(server) && (host.endsWith(".example") || host.equals("openapi.baidu.com")
                                || host.equals("vop.baidu.com") || host.equals("api.douban.com"))) {
                            HttpUrl target = HttpUrl.get(server);
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // OkGo requests and ApiClient calls share this client, so they get the same token header
        // and redirect rule.
        OkGo.getInstance().init(this).setOkHttpClient(okHttpClient);
        ApiClient.setOkHttpClient(okHttpClient);
        // pictures go through the same client, so the server setting applies to them too
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));

        // Init comes before the registrations that follow, since they act on the initialised kit.
        RongIM.init(this);
        RongIM.registerMessageType(MyCustomMessage.class);
        RongIM.registerMessageType(CircleDetailsMessage.class);
        RongIM.registerMessageType(MyTipsMessage.class);
        RongIM.registerMessageType(TextViewMessage.class);
        RongIM.registerMessageTemplate(new CustomMessageProvider());
        RongIM.registerMessageTemplate(new TextMessageProvider());
        RongIM.registerMessageTemplate(new TipsMessageProvider());
        RongIM.registerMessageTemplate(new TextViewMessageProvider());
        // Default modules are unregistered so that only CustomExtensionModule, added next,
        // supplies the input-bar plugins.
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                RongExtensionManager.getInstance().unregisterExtensionModule(module);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
        // The true flag lets the kit keep the info it is given in its own cache, so a user or
        // group is not looked up again every time.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        WorkServiceManager.init(this, WorkService.class, null);
        // 热修复补丁的加载结果（12 为重启后生效，BaseActivity.showRestartDialog 据此提示）
        SophixManager.getInstance().setPatchLoadStatusStub(new PatchLoadStatusListener() {
            @Override
            public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                // The listener's code parameter shadows the static field code, so this writes only
                // the patch status and leaves the audit state untouched.
                SophixStubApplication.sopHixStubCode = code;
            }
        });

        // 退出登录（设置、我的、小区社群发出 COMM_EXIT）：清除登录时保存的会话（登录框记住的手机号和密码除外），断开聊天，回到登录界面
        LocalBroadcastHelper.getInstance(this).register("COMM_EXIT", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Statics are reset first, so any request sent afterwards carries an empty token,
                // and -1 makes the audit state be read from preferences again.
                token = "";
                code = -1;
                // Each key is put to null. A key left off this list keeps its value across logout.
                for (String key : new String[]{"Token", "loginToken", "userId", "userType", "audit", "realName", "nickname", "idCard",
                        "declaration", "districtAudit", "household", "photoUrl"}) {
                    SpUtils.put(CommApplication.this, key, null);
                }
                RongIM.getInstance().logout();
                // NEW_TASK is required to start an activity from the Application context, and
                // CLEAR_TASK drops the old task so Back cannot return to logged-in screens.
                startActivity(new Intent(CommApplication.this, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Looks the user up on the server (as code 28 does) and fills the chat kit's cache when it answers. */
    @Override
    public UserInfo getUserInfo(final String userId) {
        // The lookup is queued and null is returned at once; the kit shows the user later, once
        // refreshUserInfoCache runs. A non-200 code, null data or any exception leaves the cache
        // unchanged, and an exception is only logged.
        lookups.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ResultJson<User> result = ApiClient.getInstance(CommApplication.this).requestObject("api/user/selectUserById?userId=" + userId, "", User.class);
                    User user = result.getData();
                    if (result.getCode() == 200 && user != null) {
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, user.getNickname(),
                                TextUtils.isEmpty(user.getPhotoUrl()) ? null : Uri.parse(user.getPhotoUrl())));
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        });
        return null;
    }

    /** Looks the group up on the server (as GroupDataActivity code 31 does) and fills the chat kit's cache. */
    @Override
    public Group getGroupInfo(final String groupId) {
        // Follows the same pattern as getUserInfo. limitCount=10 is sent in the query, and only
        // the group's name and image are used from the answer.
        lookups.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ResultJson<CommGroupParam> result = ApiClient.getInstance(CommApplication.this).request("api/Group/getGroupInfo?groupId=" + groupId + "&limitCount=10", "", CommGroupParam.class);
                    CommGroupParam group = result.getData();
                    if (result.getCode() == 200 && group != null) {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, group.getName(),
                                TextUtils.isEmpty(group.getImgUrl()) ? null : Uri.parse(group.getImgUrl())));
                    }
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        });
        return null;
    }
}

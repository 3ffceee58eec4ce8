// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.userInfoCache;

import android.net.Uri;
import android.text.TextUtils;

import chatserver.ChatServer;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The kit's user and group info: the cache, else the app's provider, else what the chat server was told. */
public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheGroupInfo;
    private RongContext context;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroupInfo = isCacheGroupInfo;
    }

    public UserInfo getUserInfo(String userId) {
        forgetOnInit();
        if (userId == null) {
            return null;
        }
        UserInfo info = users.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                users.put(userId, info);
            }
        }
        // Falling back to ChatServer's record for an unknown user is this stub's own step; the kit
        // has only its cache and the app's provider to go on.
        String[] known = info == null ? ChatServer.user(userId) : null;
        return known == null ? info : new UserInfo(userId, known[0], TextUtils.isEmpty(known[1]) ? null : Uri.parse(known[1]));
    }

    public UserInfo getUserInfoFromCache(String userId) {
        forgetOnInit();
        return userId == null ? null : users.get(userId);
    }

    public void setUserInfo(UserInfo info) {
        forgetOnInit();
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
        }
    }

    public Group getGroupInfo(String groupId) {
        forgetOnInit();
        if (groupId == null) {
            return null;
        }
        Group group = groups.get(groupId);
        if (group == null && groupInfoProvider != null) {
            group = groupInfoProvider.getGroupInfo(groupId);
            if (group != null && cacheGroupInfo) {
                groups.put(groupId, group);
            }
        }
        // Unknown groups likewise fall back to ChatServer here; the resulting Group never has a
        // portrait.
        ChatServer.Room known = group == null ? ChatServer.group(groupId) : null;
        return known == null ? group : new Group(groupId, known.name, null);
    }

    public void setGroupInfo(Group group) {
        forgetOnInit();
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
        }
    }

    /** The caches last as long as the kit's context: RongIM.init (a new process of the app) starts them empty. */
    private synchronized void forgetOnInit() {
        if (context != RongContext.getInstance()) {
            context = RongContext.getInstance();
            users.clear();
            groups.clear();
        }
    }
}

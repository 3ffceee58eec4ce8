/*
 * Shows the user's friends for a community so one can be invited by private chat message. The
 * community comes from the "bean" intent extra, and its group id drives the friend query.
 * Pull-to-refresh reruns that query. Tapping a friend sends a custom message describing the
 * community through RongIM. On success the activity caches the friend's profile, opens a private
 * chat with them and closes itself.
 */
package com.company.shequ.activity.invite;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.search.SearchUserAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.MyFriendBean;
import com.company.shequ.model.VillageCommunityInfoBean;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class InviteFriendsActivity extends BaseActivity {

    /**
     * Spinner for pull-to-refresh; both the success path of loadFriends and showError turn it off.
     */
    private SwipeRefreshLayout swipeLayout;
    private SearchUserAdapter friendAdapter;
    /**
     * Community parcelable read from the "bean" extra; may be null, in which case taps on friends
     * do nothing.
     */
    private VillageCommunityInfoBean communityInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        swipeLayout = findViewById(R.id.swipeLayout);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Starts with no data; loadFriends fills it later through setNewData.
        friendAdapter = new SearchUserAdapter(null);
        setTitleText("");
        communityInfo = getIntent().getParcelableExtra("bean");

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFriends();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
                // Without a community there is nothing to describe in the invitation, so the tap
                // is ignored.
                if (communityInfo == null) {
                    return;
                }
                // Safe cast because the adapter's data only ever comes from the MyFriendBean list
                // set in loadFriends.
                final MyFriendBean friend = (MyFriendBean) adapter.getData().get(position);

                // Invitation payload carries the community's circle id, group id, image and title
                // plus the friend's user id and display name; numeric ids are turned into strings
                // by concatenating with "".
                MyCustomMessage message = MyCustomMessage.obtain(
                        communityInfo.getCircleId() + "",
                        "13",
                        null,
                        friend.getUserId() + "",
                        friend.getShowUser(),
                        communityInfo.getGroupId() + "",
                        null,
                        null,
                        communityInfo.getShowImg(),
                        communityInfo.getTitle(),
                        "",
                        null
                );

                // Push notification text is formatted from a string resource looked up through
                // RongContext.
                String pushContent = String.format(RongContext.getInstance().getResources().getString(R.string.message_clause_to_me), "", "");
                // The message goes to the friend's getFriendUserId, not the getUserId put in the
                // payload. Upper-casing with Locale.US gives "PRIVATE" regardless of device
                // locale, so valueOf resolves to ConversationType.PRIVATE. A default-locale
                // upper-case, as in Turkish, could yield a name that valueOf rejects with
                // IllegalArgumentException.
                RongIM.getInstance().sendMessage(Message.obtain(friend.getFriendUserId() + "", Conversation.ConversationType.valueOf("private".toUpperCase(Locale.US)), message),
                        pushContent, null, new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                ToastUtil.showToast(context,"");


                                LoadingDialog.dismissLoading(context);
                                // A null Uri is passed when the friend has no photo URL, since
                                // Uri.parse on an empty string would give a non-null but useless
                                // Uri.
                                UserInfo userInfo = new UserInfo(friend.getFriendUserId() + "", friend.getShowUser(), TextUtils.isEmpty(friend.getPhotoUrl()) ? null : Uri.parse(friend.getPhotoUrl()));
                                // Seeds RongIM's user cache so the chat screen opened next can
                                // show the friend's name and avatar at once.
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                                RongIM.getInstance().startPrivateChat(context, friend.getFriendUserId() + "", friend.getShowUser());

                                // Closes the picker so Back from the chat returns to the screen
                                // before it, not to this list.
                                finish();
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode code) {
                                ToastUtil.showToast(context,"");

                                LoadingDialog.dismissLoading(context);

                            }
                        });

            }
        });
        loadFriends();

    }

    /**
     * Posts the community's group id to the invitable-friends endpoint. isSpliceUrl(true) makes
     * OkGo append the params to the URL even though this is a POST. The result list replaces the
     * adapter's data wholesale, with no paging.
     */
    private void loadFriends() {
        OkGo.<ResultListJson<MyFriendBean>>post("https://api.neighborhood.example/api/friend/myFriendByInvite")
                .params("groupId",communityInfo.getGroupId())
                .isSpliceUrl(true)
                .execute(new JsonResponseCallback<ResultListJson<MyFriendBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<MyFriendBean> resultJson) {
                        swipeLayout.setRefreshing(false);
                        friendAdapter.setNewData(resultJson.getData());
                    }
                });
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        swipeLayout.setRefreshing(false);
    }

    @Override
    protected int getTitleBackground() {
        // Title bar background drawable resource for this screen.
        return R.drawable.bg_title_red;
    }
}

/*
 * Lets the user pick friends to invite into a group and then sends the invitation. The group id
 * comes from the "M_ID" extra, and request 84 loads the candidate friends into a selectable list
 * where each tap toggles a friend's checked flag. The right-hand title action collects the checked
 * friends and posts them with request 85. A successful invite sends the local broadcast
 * "UPDATE_GROUP_MEMBERS" and closes the screen.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.adapter.SelectedFriendAdapter;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.model.InviteUserToGroup;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectFriendsActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Target group; a missing extra yields 0, which finishes the activity.
     */
    private Long groupId;
    /**
     * Friends loaded by request 84; it stays null until that request succeeds, which blocks
     * submitting.
     */
    private List friends;
    /**
     * Filled by hasSelectedFriends and read by submitInvite, so the check must run before every
     * submit.
     */
    private List<FriendExtend> selectedFriends;
    private SelectedFriendAdapter friendAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_friends);
        setTitleText("邀请入群");
        setRightText("确定");
        groupId = getIntent().getLongExtra("M_ID", 0L);
        if (groupId == null || groupId == 0) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }
        // The confirm action is wired here but only made visible once the friend list has loaded.
        rightText.setOnClickListener(this);
        initRecyclerView();
        loadFriendList();
    }

    private void loadFriendList() {
        LoadingDialog.showLoading(context);
        startRequest(84);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with no data, and rows arrive through setNewData after request 84.
        // The empty view shows while the adapter holds no rows.
        friendAdapter = new SelectedFriendAdapter(null, 59);

        recyclerView.setAdapter(friendAdapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty,
                null);
        friendAdapter.setEmptyView(emptyView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter,
                                       View view, int position) {
                // Each tap flips the friend's checked flag and rebinds that row through setData so
                // its check state redraws; a second tap unchecks it.
                FriendExtend selectedFriend = (FriendExtend) adapter.getItem(position);
                selectedFriend.setChecked(!selectedFriend.isChecked());
                friendAdapter.setData(position, selectedFriend);
            }
        });
    }

    @Override
    public Object requestData(int subRequestId, String subParams)
            throws Exception {
        // Request 84 asks for the friends that can be invited to this group, and request 85 posts
        // the JSON body built in submitInvite. Other ids go to the base class.
        if (subRequestId == 84) {
            return httpClient.requestList("api/friend/myFriendByInvite?groupId="
                    + groupId, "", FriendExtend.class);
        } else if (subRequestId == 85) {
            return httpClient.request("api/Group/inviteAddGroup", subParams,
                    Object.class);
        } else {
            return super.requestData(subRequestId, subParams);
        }
    }

    @Override
    public void onDataUpdate(int subRequestId, Object result) {
        // Each branch dismisses the loading dialog. Any exception, such as a result of an
        // unexpected type, also dismisses it and shows the exception message.
        try {
            if (subRequestId == 84) {
                ResultListJson resultListJson = (ResultListJson) result;
                if (resultListJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    friends = resultListJson.getData();
                    friendAdapter.setNewData(friends);
                    // Showing the confirm action only after a successful load keeps the user from
                    // submitting before friends is set.
                    setRightTextVisibility(View.VISIBLE);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultListJson.getMessage());
                }
            } else if (subRequestId == 85) {
                ResultJson resultJson = (ResultJson) result;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // Screens listening for this local broadcast can refresh their member list
                    // before this one closes.
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_GROUP_MEMBERS");
                    ToastUtil.showToast(context, "邀请成功");
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "邀请失败");
                }
            }
        } catch (Exception ex) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showToast(context, ex.getMessage());
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing is sent when no friend is checked, and hasSelectedFriends shows its own hint
            // in that case. So the loading dialog only appears for a real submit.
            if (v.getId() == rightText.getId()) {
                if (hasSelectedFriends()) {
                    LoadingDialog.showLoading(context);
                    submitInvite();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitInvite() {
        try {
            // Both lists are filled in one pass, so position i in showUsers and userIds describes
            // the same friend. For example, two checked friends give two display entries and two
            // user ids in the same order.
            InviteUserToGroup body = new InviteUserToGroup();
            List<String> showUsers = new ArrayList<>();
            List<Long> userIds = new ArrayList<>();
            for (FriendExtend friend : selectedFriends) {
                showUsers.add(friend.getShowUser());
                userIds.add(friend.getFriendUserId());
            }
            body.setGroupId(groupId);
            body.setShowUsers(showUsers);
            body.setUserIds(userIds);
            String json = JsonUtils.toJson(body);
            startRequestById(json, 85);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showError(context, ex);
        }

    }

    /**
     * Recomputes selectedFriends from the adapter's checked state over the loaded list. It returns
     * false silently when nothing is loaded, and with a hint when nothing is checked.
     */
    private boolean hasSelectedFriends() {
        if (friends == null) {
            return false;
        }
        if (friendAdapter == null) {
            return false;
        }
        selectedFriends = friendAdapter.getSelectedData(friends);
        if (selectedFriends == null || selectedFriends.size() == 0) {
            ToastUtil.showToast(context, "至少邀请一位好友哦");
            return false;
        }
        return true;
    }
}

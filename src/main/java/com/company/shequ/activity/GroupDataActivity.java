/*
 * Shows a group's profile (avatar, name, intro, member grid, the user's group nickname and the
 * no-disturb state) and routes to join, quit, edit, bulletin, QR code, message search and
 * history-clearing actions. Group info is loaded with request 31 on create and again whenever an
 * "UPDATE_GROUP_MEMBERS" broadcast arrives. showGroupInfo stores the result in groupParam and
 * decides which controls are visible. Most click handlers do nothing until groupParam is set.
 * Child screens report back through onActivityResult, which patches groupParam and the labels.
 * Quitting posts to the server and then clears and removes the local RongIM group conversation.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.adapter.GroupMemberAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.CommGroupParam;
import com.company.shequ.model.LSearchConversationResult;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ConversationUtil;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

public class GroupDataActivity extends BaseActivity implements
        View.OnClickListener {

    private GridView memberGrid;
    private GroupMemberAdapter memberAdapter;

    private LinearLayout moreMemberLayout;
    private LinearLayout editGroupLayout;
    private LinearLayout bulletinLayout;

    private CircleImageView groupAvatar;
    private TextView groupNameView;
    private TextView groupIntroView;
    private TextView currentNicknameView;

    private LinearLayout setNicknameLayout;
    private LinearLayout inGroupLayout;

    private SwitchButton noDisturbSwitch;

    private Button deleteButton;

    private Button joinButton;
    /**
     * Read from "M_IS_CREATE_GROUP"; when true, showGroupInfo shows a "完成" text button and hides
     * both the quit and join buttons.
     */
    private boolean isCreator;

    private Long groupId;

    /**
     * Taken from the server response. It decides whether the member grid gets an invite cell and
     * is passed to the bulletin and member screens.
     */
    private boolean isGroupOwner;
    private boolean isGroupJoin;

    /**
     * Null until the first successful request 31; the bulletin, member, edit, search and QR
     * handlers check it before using it.
     */
    private CommGroupParam groupParam;

    /**
     * Rebuilt on every search click.
     */
    private LSearchConversationResult searchResult;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_data);

        onActivityAttached(this);
        // When the id is 0, finish is called but onCreate still goes on to register the receiver,
        // which onDestroy unregisters.
        groupId = getIntent().getLongExtra("M_ID", 0);
        isCreator = getIntent().getBooleanExtra("M_IS_CREATE_GROUP", false);
        setTitleText("");
        initViews();
        setupMemberGrid();
        if (groupId == 0) {
            finish();
        } else {
            LoadingDialog.showLoading(context);
            // The id travels as a string to requestData, where flag 31 puts it into the group info
            // query.
            startRequestById(groupId + "", 31);
        }
        //注册广播接收器
        LocalBroadcastHelper.getInstance(context).register("UPDATE_GROUP_MEMBERS", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads without showing the loading dialog; the result goes through the same
                // showGroupInfo path as the first load.
                startRequestById(groupId + "", 31);
            }
        });
    }

    private void setupMemberGrid() {
        memberGrid = (GridView) findViewById(R.id.grid_view);
        memberAdapter = new GroupMemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Grid items are UserInfoParam. The extra invite cell added by showMembers for
                    // owners opens the friend picker for this group, and every other cell opens
                    // that member's home screen with the group context.
                    UserInfoParam info = (UserInfoParam) parent.getItemAtPosition(position);
                    if (info.isInvite()) {
                        Intent intent = new Intent(context, SelectFriendsActivity.class);
                        intent.putExtra("M_ID", groupId);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, PersonalHomeActivity.class);
                        intent.putExtra("M_ID", info.getUserId());
                        intent.putExtra("isGroup", true);
                        intent.putExtra("groupId", groupId);
                        intent.putExtra("groupOwner", isGroupOwner);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initViews() {
        moreMemberLayout = (LinearLayout) findViewById(R.id.ll_more_member);
        editGroupLayout = (LinearLayout) findViewById(R.id.ll_edit_group);
        bulletinLayout = (LinearLayout) findViewById(R.id.ll_bulletin);
        groupAvatar = (CircleImageView) findViewById(R.id.c_group_img);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        groupIntroView = (TextView) findViewById(R.id.tv_group_intro);
        currentNicknameView = (TextView) findViewById(R.id.tv_current_nickname);
        setNicknameLayout = (LinearLayout) findViewById(R.id.ll_set_nickname);
        inGroupLayout = (LinearLayout) findViewById(R.id.ll_in_group);
        // Hidden until showGroupInfo knows whether the user is in the group.
        inGroupLayout.setVisibility(View.GONE);
        noDisturbSwitch = (SwitchButton) findViewById(R.id.sb_no_disturb);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        joinButton = (Button) findViewById(R.id.btn_join);
        deleteButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        moreMemberLayout.setOnClickListener(this);
        setNicknameLayout.setOnClickListener(this);
        editGroupLayout.setOnClickListener(this);
        bulletinLayout.setOnClickListener(this);
        // 开关
        noDisturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // The tag holds the last confirmed state. It is null before the first load, and a
                // change that only restores that state sends nothing.
                Boolean currentFlag = (Boolean) noDisturbSwitch.getTag();
                if (currentFlag == null) {
                    return;
                }
                if (currentFlag == noDisturbSwitch.isChecked()) {
                    return;
                }
                LoadingDialog.showLoading(context);
                // Flag 32 sends the switch's current checked state as notDisturb.
                startRequest(32);
            }
        });

        LinearLayout searchMessagesLayout = (LinearLayout) findViewById(R.id.ll_search_messages);
        LinearLayout clearMessagesLayout = (LinearLayout) findViewById(R.id.ll_clear_messages);
        searchMessagesLayout.setOnClickListener(this);
        clearMessagesLayout.setOnClickListener(this);

        //不是新建群时显示二维码按钮
        if (!isCreator) {
            rightButton.setBackgroundResource(R.mipmap.bjerweim);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The rightText listener is attached only in showGroupInfo when isCreator is set, so this
        // branch opens the new group's chat titled with the current title text.
        if (v.getId() == rightText.getId()) {
            if (isCreator) {
                RongIM.getInstance().startGroupChat(context, groupId + "", titleText.getText().toString());
            }
        } else if (v.getId() == R.id.ll_set_nickname) {
            Intent intent = new Intent(context, SetGroupNicknameActivity.class);
            intent.putExtra("M_ID", groupId);
            // Request code 0x000c9 (201); onActivityResult needs the same value as the result
            // code.
            startActivityForResult(intent, 0x000c9);

        } else if (v.getId() == R.id.btn_delete) {
            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // After a successful POST, the callback broadcasts "deleteGroup", then
                        // fetches the local conversation, clears its messages and finally removes
                        // it. Each step starts in the previous step's callback, and errors in that
                        // chain are ignored without notice.
                        PostRequest request = OkGo.post("https://api.community-app.example/newapi/api/Group/quitGroup")
                                .params("groupId", groupId.longValue());
                        request.execute(new JsonResponseCallback<ResultJson<Object>>(GroupDataActivity.this) {
                            @Override
                            public void handleSuccess(ResultJson<Object> result) {
                                ToastUtil.showToast(GroupDataActivity.this.context, "退出成功");
                                LocalBroadcastHelper.getInstance(GroupDataActivity.this.getHostActivity()).send("deleteGroup");
                                //取到群聊会话
                                RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId + "", new RongIMClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        handleConversation((Conversation) o);

                                    }

                                    private void handleConversation(final Conversation conversation) {
                                        //清除群聊聊天记录
                                        RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId + "", new RongIMClient.ResultCallback() {
                                            @Override
                                            public void onSuccess(Object o) {
                                                handleCleared((Boolean) o);
                                            }

                                            private void handleCleared(Boolean aBoolean) {
                                                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId + "", null);
                                            }

                                            @Override
                                            public void onError(RongIMClient.ErrorCode e) {

                                            }
                                        });

                                    }


                                    @Override
                                    public void onError(RongIMClient.ErrorCode e) {

                                    }

                                });
                                // Flag 500 matches none of this class's requestData branches, so
                                // super.requestData handles it. finish runs right after the RongIM
                                // chain is started and does not wait for it.
                                GroupDataActivity.this.startRequest(500);
                                GroupDataActivity.this.finish();

                            }
                        });

                    }
                }
            }).setTwoButtons(true).setContent("确定退出并删除群吗？").show();


        } else if (v.getId() == R.id.btn_join) {
            Intent intent = new Intent(context, FriendValidateActivity.class);
            intent.putExtra("M_ID", groupId);
            intent.putExtra("M_IS_GROUP_APPLY", true);
            startActivity(intent);

        } else if (v.getId() == R.id.ll_bulletin) {
            // The bulletin text comes from groupParam, so the screen only opens once info has
            // loaded; request code 0x000ce is 206.
            if (groupParam == null) {
                ToastUtil.showToast(context, "数据获取中，请稍后");
                return;
            }
            Intent intent = new Intent(context, GroupBulletinActivity.class);
            intent.putExtra("isCroupOwner", isGroupOwner);
            intent.putExtra("M_ID", groupId);
            intent.putExtra("groupBulletin", groupParam.getGroupBulletin());
            startActivityForResult(intent, 0x000ce);

        } else if (v.getId() == R.id.ll_more_member) {
            if (groupParam == null) {
                return;
            }
            Intent intent = new Intent(context, MoreMembersActivity.class);
            intent.putExtra("M_ID", groupId);
            intent.putExtra("M_MEMBER_TYPE", 1);
            intent.putExtra("M_TITLE", "群成员");
            intent.putExtra("groupOwner", groupParam.isGroupOwner());
            startActivity(intent);

        } else if (v.getId() == R.id.ll_search_messages) {
            Intent intent = new Intent(this, SearchChattingDetailActivity.class);
            intent.putExtra("filterString", "");
            intent.putParcelableArrayListExtra("filterMessages", new ArrayList<>());
            // A group conversation is built from groupId. If groupParam is still null, nothing is
            // started; an empty group name falls back to the group id as the title.
            searchResult = new LSearchConversationResult();

            Conversation conversation = new Conversation();
            conversation.setTargetId(groupId + "");
            conversation.setConversationType(Conversation.ConversationType.GROUP);
            searchResult.setConversation(conversation);
            if (groupParam != null) {
                String icon = groupParam.getImgUrl();
                searchResult.setId(groupParam.getGroupId() + "");
                if (!TextUtils.isEmpty(icon))
                    searchResult.setPortraitUri(icon);
                if (!TextUtils.isEmpty(groupParam.getName())) {
                    searchResult.setTitle(groupParam.getName());
                } else {
                    searchResult.setTitle(groupParam.getGroupId() + "");
                }

                intent.putExtra("searchConversationResult", searchResult);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }


        } else if (v.getId() == R.id.ll_clear_messages) {
            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // Local messages are cleared first and the toast reports only that result;
                        // remote history is then cleaned up to the current time with no callback.
                        if (RongIM.getInstance() != null && groupParam != null) {
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupParam.getGroupId() + "", new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleCleared((Boolean) o);

                                }

                                private void handleCleared(Boolean aBoolean) {
                                    ToastUtil.showToast(context, "设置成功");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    ToastUtil.showToast(context, "设置失败");
                                }
                            });
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.GROUP, groupParam.getGroupId() + "", System.currentTimeMillis(), null);
                        }

                    }
                }
            }).setContent("确定删除群聊天记录吗？").setTwoButtons(true).show();

        } else if (v.getId() == R.id.ll_edit_group) {
            try {
                if (groupParam == null) {
                    return;
                }
                // Only the owner may edit: the owner id is compared with the stored "userId",
                // which defaults to 0L when unset.
                if (groupParam.getOwnerUserId() != SpUtils.get(this, "userId", 0L)) {
                    return;
                }
                Intent intent = new Intent(context, CreateGroupActivity.class);
                intent.putExtra("groupImg", groupParam.getImgUrl());
                intent.putExtra("groupName", groupParam.getName());
                intent.putExtra("groupIntro", groupParam.getGroupIntro());
                intent.putExtra("M_ID", groupParam.getGroupId());
                // Request code 0x000d4 (212); the returned image, name and intro are applied in
                // onActivityResult.
                startActivityForResult(intent, 0x000d4);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public Object requestData(int flag, String id) throws Exception {
        if (flag == 31) {
            // The query carries limitCount=10, and showMembers caps the grid at ten cells in
            // either case.
            String url = "api/Group/getGroupInfo?groupId=" + id + "&limitCount=10";
            return httpClient.request(url, "", CommGroupParam.class);
        } else if (flag == 32) {
            // The switch is read when the request is built, so the value sent is the state at that
            // moment.
            String url = "api/Group/messageClose?groupId=" + groupId + "&notDisturb=" + noDisturbSwitch.isChecked();
            return httpClient.request(url, "", Object.class);
        } else if (flag == 60) {
            // This is the same quit path as the POST in onClick; its response is handled in the
            // flag 60 branch of onDataUpdate.
            String url = "api/Group/quitGroup?groupId=" + groupId;
            return httpClient.request(url, "", Object.class);
        }
        return super.requestData(flag, id);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onDataUpdate(int flag, Object object) {
        try {
            if (flag == 31) {
                ResultJson result = (ResultJson) object;
                // On success the loading dialog is closed inside showMembers; on failure it is
                // closed here.
                if (result.getCode() == 200) {
                    showGroupInfo((CommGroupParam) result.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } else if (flag == 32) {
                ResultJson result = (ResultJson) object;
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "设置成功");
                    // The tag is updated only after server success, so later toggles compare
                    // against the confirmed state. The local RongIM notification setting is then
                    // made to match.
                    noDisturbSwitch.setTag(noDisturbSwitch.isChecked());
                    if (noDisturbSwitch.isChecked()) {
                        if (groupParam != null) {
                            ConversationUtil.setConversationNotification(context, Conversation.ConversationType.GROUP, groupParam.getGroupId() + "", true);
                        }
                    } else {
                        if (groupParam != null) {
                            ConversationUtil.setConversationNotification(context, Conversation.ConversationType.GROUP, groupParam.getGroupId() + "", false);
                        }
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } else if (flag == 60) {
                // This mirrors the POST success path in onClick: it clears and removes the
                // conversation, starts flag 500 and closes the screen.
                ResultJson result = (ResultJson) object;
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "退出成功");
                    //取到群聊会话
                    RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId + "", new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleConversation((Conversation) o);

                        }

                        private void handleConversation(final Conversation conversation) {
                            //清除群聊聊天记录
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, groupId + "", new RongIMClient.ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleCleared((Boolean) o);
                                }

                                private void handleCleared(Boolean aBoolean) {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId + "", null);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode e) {

                                }
                            });


                        }


                        @Override
                        public void onError(RongIMClient.ErrorCode e) {

                        }

                    });
                    startRequest(500);
                    finish();
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoadingDialog.dismissLoading(context);
            ToastUtil.showError(context, e);
        }
    }

    private void showGroupInfo(CommGroupParam group) {
        try {
            groupParam = group;
            titleText.setText(group.getName());
            ImageLoaderUtil.displayImage2(context, group.getImgUrl(), groupAvatar);
            // Set before showMembers runs, because the invite cell depends on it.
            isGroupOwner = group.isGroupOwner();
            isGroupJoin = group.isGroupJoin();

            groupNameView.setText(group.getName());
            groupIntroView.setText(TextUtils.isEmpty(group.getGroupIntro()) ? "暂无" : group.getGroupIntro());
            currentNicknameView.setText(TextUtils.isEmpty(group.getCurrentNickname()) ? "" : group.getCurrentNickname());
            // A null notDisturb from the server counts as off.
            boolean notDisturb = group.getNotDisturb() == null ? false : group.getNotDisturb();
            noDisturbSwitch.setChecked(notDisturb);
            // The tag is set after setChecked. On the first load the listener therefore still sees
            // a null tag and sends no request.
            noDisturbSwitch.setTag(notDisturb);
            //新建群时显示完成按钮，隐藏退出和加入按钮
            if (isCreator) {
                setRightText("完成");
                setRightTextVisibility(View.VISIBLE);
                rightText.setOnClickListener(this);
                deleteButton.setVisibility(View.GONE);
                joinButton.setVisibility(View.GONE);
                inGroupLayout.setVisibility(View.VISIBLE);
            } else {
                // Members see quit and the in-group settings, while non-members see only the join
                // button.
                if (isGroupJoin) {
                    deleteButton.setVisibility(View.VISIBLE);
                    inGroupLayout.setVisibility(View.VISIBLE);
                    joinButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                    inGroupLayout.setVisibility(View.GONE);
                    joinButton.setVisibility(View.VISIBLE);
                }
            }
            // showMembers also closes the loading dialog opened in onCreate.
            showMembers(group.getUserInfoParams());
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            e.printStackTrace();
        }
    }

    private void showMembers(List<UserInfoParam> members) {
        try {
            LoadingDialog.dismissLoading(context);
            List<UserInfoParam> list = new ArrayList<UserInfoParam>();
            // Owners get at most 9 members plus the invite cell, while others get at most 10. For
            // example, 15 members gives an owner 9 + 1 = 10 cells, and 4 members gives 4 + 1 = 5.
            if (isGroupOwner) {
                if (members != null && members.size() >= 9) {
                    members = members.subList(0, 9);
                }
                UserInfoParam info = new UserInfoParam();
                info.setInvite(true);
                list.addAll(members);
                list.add(info);
                members = list;
            } else {
                if (members != null && members.size() >= 10) {
                    members = members.subList(0, 10);
                }
            }
            memberAdapter.setData(members);
            memberAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 0x000c9 before the nickname label is
        // updated.
        if (requestCode == 0x000c9 && resultCode == 0x000c9) {
            if (data != null) {
                String nickname = data.getStringExtra("CURRENT_NICKNAME");
                currentNicknameView.setText(nickname);
            }
        } else if (requestCode == 0x000ce && resultCode == 0x000ce) {
            if (data != null) {
                String bulletin = data.getStringExtra("groupBulletin");
                if (groupParam != null) {
                    groupParam.setGroupBulletin(bulletin);
                }
            }
        } else if (requestCode == 0x000d4 && requestCode == 0x000d4) {
            // The edited fields are copied into groupParam and RongIM's cached group is refreshed,
            // with a null portrait when the URL is empty. The new name is broadcast, and
            // showGroupInfo redraws the screen.
            if (data != null) {
                String img = data.getStringExtra("groupImg");
                String name = data.getStringExtra("groupName");
                String intro = data.getStringExtra("groupIntro");
                if (groupParam != null) {
                    groupParam.setName(name);
                    groupParam.setImgUrl(img);
                    groupParam.setGroupIntro(intro);
                    Group mGroup = new Group(groupParam.getGroupId() + "", groupParam.getName(), TextUtils.isEmpty(groupParam.getImgUrl()) ? null : Uri.parse(groupParam.getImgUrl()));
                    RongIM.getInstance().refreshGroupInfoCache(mGroup);

                    LocalBroadcastHelper.getInstance(context).send("UPDATE_UPDATE_GROUP_NAME", name);
                }
                showGroupInfo(groupParam);
            }
        }
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        // The QR screen needs the group code and image, so nothing happens until info has loaded.
        if (groupParam == null)
            return;
        Intent intent = new Intent(context, QrCodeActivity.class);
        intent.putExtra("M_TITLE", "群聊二维码");
        intent.putExtra("M_ID", groupId);
        intent.putExtra("codeType", 2);
        intent.putExtra("code", groupParam.getGroupCode());
        intent.putExtra("imgUrl", groupParam.getImgUrl());
        intent.putExtra("name", groupParam.getName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除广播注册
        LocalBroadcastHelper.getInstance(context).unregister("UPDATE_GROUP_MEMBERS");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }


}

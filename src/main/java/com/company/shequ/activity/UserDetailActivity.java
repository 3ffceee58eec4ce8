/*
 * Shows another user's profile, loaded by the id passed in "M_ID", and lets the viewer chat with
 * or befriend that user and manage their private conversation. onCreate looks up the views and
 * starts request 83. requestData builds the URL for it, and onDataUpdate hands a 200 result to
 * bindUser. bindUser fills the header, picks the button text from isFriend and asks the IM SDK for
 * the pin and notification state. userDetail stays null until that response arrives, so until then
 * the chat, clear and switch handlers skip their calls, while message search falls back to stored
 * or cached user info.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.LSearchConversationResult;
import com.company.shequ.model.UserSearch;
import com.company.shequ.util.ConversationUtil;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.kyleduo.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

/**
 * 用户详情类
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read from the "M_ID" extra with 0 as the default, and onCreate treats 0 as a missing id.
     */
    private Long targetUserId;
    private Button chatOrAddFriendButton;
    private LinearLayout friendShowLayout;
    private SwitchButton notificationSwitch, topSwitch;
    /**
     * Set by bindUser from the server response. It is null until request 83 succeeds, or when the
     * server returns no user.
     */
    private UserSearch userDetail;
    /**
     * Rebuilt on every search tap and handed to SearchChattingDetailActivity under
     * "searchConversationResult".
     */
    private LSearchConversationResult searchResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        super.onActivityAttached(this);

        this.setTitleText("用户详情");

        targetUserId = this.getIntent().getLongExtra("M_ID", 0L);

        // Views must be looked up before the request starts, because bindUser and the switch
        // listeners use the fields assigned there.
        isFastClick();

        // An absent extra yields 0, so a missing id closes the screen with a toast instead of
        // requesting user 0.
        if (targetUserId == null || targetUserId == 0L) {
            ToastUtil.showToast(this.context, "参数错误");
            finish();
            return;
        } else {
            LoadingDialog.showLoading(this.context);
            // The id-83 branch of requestData puts params into the userId query, so the id is
            // passed as a string here. The loading dialog stays up until onDataUpdate dismisses
            // it.
            this.startRequestById("" + targetUserId, 83);
        }
    }

    /**
     * 获取控件
     */
    private void isFastClick() {
        // The chat/add button and the friend-only layout both start hidden. bindUser reveals the
        // button for every loaded user and the layout only for friends.
        chatOrAddFriendButton = (Button) findViewById(R.id.btn_chat_or_add_friend);
        notificationSwitch = (SwitchButton) findViewById(R.id.sw_friend_notfaction);
        topSwitch = (SwitchButton) findViewById(R.id.sw_freind_top);
        friendShowLayout = (LinearLayout) findViewById(R.id.ll_friend_show);
        chatOrAddFriendButton.setVisibility(View.GONE);
        friendShowLayout.setVisibility(View.GONE);

        LinearLayout seachLayout = (LinearLayout) findViewById(R.id.ll_search_messages);
        LinearLayout clearLayout = (LinearLayout) findViewById(R.id.ll_clear_messages);
        seachLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        notificationSwitch.setOnCheckedChangeListener(this);
        topSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public Object requestData(int id, String params) throws Exception {
        switch (id) {
            case 83:
                // Request 83 asks for a single UserSearch by id, and its result comes back to
                // onDataUpdate under the same id.
                return httpClient.requestObject("api/user/selectUserByIdMore?userId=" + params, "", UserSearch.class);

            default:
                return super.requestData(id, params);
        }
    }

    @Override
    public void onDataUpdate(int id, Object data) {
        switch (id) {
            case 83:
                try {
                    // The cast expects what requestData returned for id 83. A wrong type or null
                    // lands in the catch block, which dismisses the loading dialog and shows the
                    // error.
                    ResultJson<UserSearch> result = (ResultJson<UserSearch>) data;
                    // Every path through this branch dismisses the loading dialog. A non-200 code
                    // shows the server message and leaves the button and the friend layout hidden.
                    if (result.getCode() == 200) {
                        LoadingDialog.dismissLoading(this.context);
                        this.bindUser(result.getData());
                    } else {
                        LoadingDialog.dismissLoading(this.context);
                        ToastUtil.showToast(this.context, result.getMessage());
                    }
                } catch (Exception ex) {
                    LoadingDialog.dismissLoading(this.context);
                    ToastUtil.showError(this.context, ex);
                }
                break;
            default:
                break;
        }
    }

    private void bindUser(UserSearch user) {
        try {
            // The field is assigned even when user is null, so a failed lookup keeps the click and
            // switch handlers inactive.
            this.userDetail = user;
            if (user != null) {
                CircleImageView userPortraitImageView = (CircleImageView) findViewById(R.id.c_img_user_portrait);
                TextView nicknameTextView = (TextView) findViewById(R.id.tv_contact_user_info);
                TextView phoneTextView = (TextView) findViewById(R.id.tv_contact_phone);
                // An empty photo URL falls back to the bundled default portrait.
                if (!TextUtils.isEmpty(user.getPhotoUrl())) {
                    ImageLoaderUtil.displayImage2(this, user.getPhotoUrl(), userPortraitImageView);
                } else {
                    userPortraitImageView.setImageResource(R.mipmap.pic_heads_def);
                }
                nicknameTextView.setText(user.getShowUser());
                phoneTextView.setText("手机号：" + user.getMobile());
                // Friends see the friend-only layout and a chat button. Everyone else gets an
                // add-friend button.
                if (user.isFriend()) {
                    friendShowLayout.setVisibility(View.VISIBLE);
                    chatOrAddFriendButton.setText("开始聊天");
                } else {
                    chatOrAddFriendButton.setText("加为好友");
                }
                chatOrAddFriendButton.setVisibility(View.VISIBLE);

                // The switches are read from the IM SDK only after the user has loaded, using the
                // id from the response rather than the extra.
                this.loadConversationStatus("" + userDetail.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是好友就开始聊天，不是好友就加为好友请他人发送请求
     */
    public void startChatOrAddFriend(View view) {
        try {
            // Before bindUser has stored a user there is nothing to chat with or add, so the tap
            // is ignored.
            if (userDetail == null) {
                return;
            }
            if (userDetail.isFriend()) {
                // The private chat opens with the user id as target and the display name as title.
                // This screen then finishes, so back does not return to it.
                RongIM.getInstance().startPrivateChat(this.context, "" + userDetail.getUserId(), userDetail.getShowUser());
                finish();
            } else {
                // Non-friends are passed to openFriendValidate with the numeric user id.
                openFriendValidate(userDetail.getUserId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询或清除聊天记录
     */
    @Override
    public void onClick(View v) {
        //查询聊天记录
        if (v.getId() == R.id.ll_search_messages) {
            // The intent carries an empty filter string and an empty message list along with the
            // conversation description built below. Flag 1 is passed as is.
            Intent intent = new Intent(this, SearchChattingDetailActivity.class);
            intent.putExtra("filterString", "");
            intent.putParcelableArrayListExtra("filterMessages", new ArrayList<>());
            // The conversation target is always the id from the extra, even when userDetail is
            // loaded. Only the result id, title and portrait vary between the three branches
            // below.
            searchResult = new LSearchConversationResult();
            Conversation conversation = new Conversation();
            conversation.setTargetId("" + targetUserId);
            conversation.setConversationType(Conversation.ConversationType.PRIVATE);
            searchResult.setConversation(conversation);
            if (userDetail != null) {
                String portraitUrl = userDetail.getPhotoUrl();
                searchResult.setId("" + userDetail.getUserId());
                if (!TextUtils.isEmpty(portraitUrl)) {
                    searchResult.setPortraitUri(portraitUrl);
                }
                if (!TextUtils.isEmpty(userDetail.getShowUser()))
                    searchResult.setTitle(userDetail.getShowUser());
            } else if (targetUserId.equals(SpUtils.getLong(this, "userId", 0L))) {
                // When the target is the signed-in account itself, its id, photo and nickname come
                // from SpUtils. The id doubles as the title when no nickname is stored.
                searchResult.setId("" + SpUtils.getLong(this, "userId", 0L));
                if (!TextUtils.isEmpty(SpUtils.getString(this, "photoUrl", ""))) {
                    searchResult.setPortraitUri(SpUtils.getString(this, "photoUrl", ""));
                }
                if (!TextUtils.isEmpty(SpUtils.getString(this, "nickname", ""))) {
                    searchResult.setTitle(SpUtils.getString(this, "nickname", ""));
                } else {
                    searchResult.setTitle("" + SpUtils.getLong(this, "userId", 0L));
                }
            } else {
                // Fallback to the IM SDK's cached user info. A user with no cached info or
                // portrait gets no portrait and the target id as title.
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
                searchResult.setId(conversation.getTargetId());
                String portraitUrl = (userInfo != null && userInfo.getPortraitUri() != null) ? userInfo.getPortraitUri().toString() : "";
                if (!TextUtils.isEmpty(portraitUrl)) {
                    searchResult.setPortraitUri(portraitUrl);
                }
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getName())) {
                    searchResult.setTitle(userInfo.getName());
                } else {
                    searchResult.setTitle(conversation.getTargetId());
                }
            }
            intent.putExtra("searchConversationResult", searchResult);
            intent.putExtra("flag", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_clear_messages) {
            // Clearing only runs after the user confirms in a two-button dialog.
            showPopupDialog(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm(Dialog dialog, boolean sure) {
                    if (sure) {
                        // Without a loaded user nothing is cleared and no toast appears.
                        if (RongIM.getInstance() != null && userDetail != null) {
                            // Local messages are cleared with a toast for either outcome. The
                            // server-side history up to the current time is then cleaned with a
                            // null callback, so that outcome is not reported.
                            RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    ToastUtil.showToast(context, "清除成功");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    ToastUtil.showToast(context, "清除失败");
                                }
                            });
                            RongIMClient.getInstance().cleanRemoteHistoryMessages(Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), System.currentTimeMillis(), null);
                        }
                    }
                }
            }).setTwoButtons(true).setContent("确定删除聊天记录吗").show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each switch turns its new state into a ConversationUtil call on the private conversation
        // with the loaded user. Before the user loads, the switch moves but nothing is sent.
        switch (buttonView.getId()) {
            case R.id.sw_friend_notfaction:
                if (isChecked) {
                    if (userDetail != null)
                        ConversationUtil.setConversationNotification(this.context, Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), true);
                } else {
                    if (userDetail != null)
                        ConversationUtil.setConversationNotification(this.context, Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), false);
                }
                break;
            case R.id.sw_freind_top:
                if (isChecked) {
                    if (userDetail != null)
                        ConversationUtil.setConversationTop(this.context, Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), true);
                } else {
                    if (userDetail != null)
                        ConversationUtil.setConversationTop(this.context, Conversation.ConversationType.PRIVATE, "" + userDetail.getUserId(), false);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 根据会话ID加载会话信息
     *
     * @param targetId 会话ID
     */
    private void loadConversationStatus(String targetId) {
        // A null id skips both IM lookups.
        if (targetId == null) {
            return;
        }
        if (RongIM.getInstance() != null) {
            // The two lookups run independently, and their callbacks may arrive in either order.
            // An error leaves the related switch as it was.
            RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation>() {

                @Override
                public void onSuccess(Conversation conversation) {
                    // A null conversation leaves the pin switch unchanged.
                    if (conversation == null) {
                        return;
                    }
                    if (conversation.isTop()) {
                        topSwitch.setChecked(true);
                    } else {
                        topSwitch.setChecked(false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });


            RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, targetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    // The notification switch represents do-not-disturb: it is checked only for
                    // DO_NOT_DISTURB and unchecked for any other status.
                    if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                        notificationSwitch.setChecked(true);
                    else
                        notificationSwitch.setChecked(false);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

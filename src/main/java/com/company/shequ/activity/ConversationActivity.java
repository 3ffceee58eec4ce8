/*
 * Hosts the chat screen for one conversation, with the conversation type and target id read from
 * the launching intent's data URI. It adds a title, a strip of up to three pinned information
 * pushes and, for private chats opened with an owner extra, a borrow panel. onCreate parses the
 * URI and builds the views, then handleIntent decides whether the chat connection must be
 * re-established before refreshConversation runs. Network work goes through the base class's
 * startRequestById; this class's requestData builds the URLs for ids 89 and 100, and onDataUpdate
 * routes each response by the same id. Two local broadcast receivers and a process-wide typing
 * listener are installed in onCreate and removed in onDestroy, so the two must stay paired.
 */
package com.company.shequ.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.RongImManager;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CanBorrow;
import com.company.shequ.model.InfomationPush;
import com.company.shequ.model.LChatOwner;
import com.company.shequ.model.ShareBorrow;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ActivityLayoutFixer;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;
import com.company.shequ.view.WaitingDialog;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The title text is set from three places: the URI title, the group rename broadcast and the
 * typing handler, which restores the type-based title when typing stops.
 */
public class ConversationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by the connection callbacks.
     */
    private String tag = ConversationActivity.class.getSimpleName();
    private String targetId;
    private Conversation.ConversationType conversationType;   //会话类型
    /**
     * Set to true only when the URI carries isFromPush=true.
     */
    private boolean isFromPush = false;
    private String title;
    /**
     * Shown while a reconnect is pending and dismissed by each of the connect callbacks.
     */
    private WaitingDialog loadingDialog;
    private SharedPreferences sharedPreferences;
    /**
     * Main-thread handler created in onCreate: message 0 restores the normal title, 1 shows
     * typingHint and 2 shows talkingHint, so the typing listener can post title changes from any
     * thread.
     */
    private Handler handler;
    private final String typingHint = "对方正在输入...";
    private final String talkingHint = "对方正在讲话...";


    /**
     * Order matters: the layout and base attachment come first, then the early return for a
     * missing URI, then the "-1" redirect. Only after that comes the type-dependent setup, because
     * initBorrowInfo, initViews and requestChatLatest all need conversationType and the inflated
     * views.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        super.onActivityAttached(this);
        ActivityLayoutFixer.assistActivity(this);
        sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        loadingDialog = new WaitingDialog(this);
        Intent intent = getIntent();
        // Without a data URI there is no target or type, so the screen stays a bare layout and
        // nothing below runs, including the receiver and listener registration.
        if (intent == null || intent.getData() == null) {
            return;
        }
        targetId = intent.getData().getQueryParameter("targetId");

        Logger.debug("ConversationActivity", "ConversationActivity ---key:" + getIntent().getIntExtra("key", 0));

        // A target id of "-1" is not a chat: it opens NewFriendActivity and closes this screen
        // before any conversation state is built.
        if (null != targetId && targetId.equals("-1")) {
            startActivity(new Intent(this, NewFriendActivity.class));
            finish();
            return;
        } else {
            // The last path segment names the type; for example a path ending in "private" becomes
            // PRIVATE. A segment that matches no enum constant makes valueOf throw.
            conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
            // The borrow panel exists only for private chats, and its views must already be
            // inflated, which setContentView above guarantees.
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                initBorrowInfo();
            }

            initViews();
            // First load of the pinned pushes; the receiver below repeats it whenever
            // "UPDATE_CHAT_TOP_MESSAGE" is broadcast.
            requestChatLatest();

            LocalBroadcastHelper.getInstance(context).registerReceiver("UPDATE_CHAT_TOP_MESSAGE", new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    requestChatLatest();
                }
            });


            //接收广播
            LocalBroadcastHelper.getInstance(context).registerReceiver("UPDATE_UPDATE_GROUP_NAME", new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // The new group name travels in the extra keyed "String"; a null intent or an
                    // empty name leaves the title unchanged.
                    if (arg1 != null) {
                        String name = arg1.getStringExtra("String");
                        if (!TextUtils.isEmpty(name)) {
                            setTitleText(name);
                        }
                    }
                }
            });

            // The URI title is shown first, then setTitleByType may overwrite it, for example with
            // a discussion or public service name fetched asynchronously.
            title = intent.getData().getQueryParameter("title");
            if (!TextUtils.isEmpty(title))
                setTitleText(title);

            setTitleByType(conversationType, targetId);

            // Only group chats get the member icon; its click is handled in onClick, which opens
            // group data with request code 500.
            if (conversationType.equals(Conversation.ConversationType.GROUP)) {
                moreLayout.setVisibility(View.VISIBLE);
                moreLayout.setOnClickListener(this);
                ((ImageView) findViewById(R.id.img_more)).setImageResource(R.mipmap.icon_member);
                // Registers the group member provider so the chat UI can list members of a group;
                // see isFastClick.
                isFastClick();
            } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                // Private chats show the friend button, whose click lands in
                // onHeadRightButtonClick.
                rightButton.setBackgroundResource(R.drawable.friend);
                rightButton.setVisibility(View.VISIBLE);
            } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE) | conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
                // 公众号和讨论组保留右侧按钮
            } else {
                rightButton.setVisibility(View.GONE);
                rightButton.setClickable(false);
            }
            // Runs after the title and buttons are set up because it may show the waiting dialog
            // and start a reconnect.
            handleIntent(intent);
            if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
                initCustomerService();
            }
            // Created before the typing listener below, which is the only sender of these
            // messages.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            setTitleByType(conversationType, targetId);
                            break;
                        case 1:
                            setTitleText(typingHint);
                            break;
                        case 2:
                            setTitleText(talkingHint);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            // The listener is global to the IM client, so onDestroy resets it to null; typing
            // events for other conversations are dropped by the type and id check.
            RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
                @Override
                public void onTypingStatusChanged(Conversation.ConversationType type, String TargetId, Collection<TypingStatus> typingStatusSet) {
                    //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                    if (type.equals(conversationType) && TargetId.equals(targetId)) {
                        // An empty set means the other side stopped typing, which sends message 0
                        // to restore the normal title.
                        int count = typingStatusSet.size();

                        if (count > 0) {
                            // Only the first status in the set is examined; its content type is
                            // compared with the message tag names declared on TextMessage and
                            // VoiceMessage, and any other content type changes nothing.
                            TypingStatus typingStatus = (TypingStatus) typingStatusSet.iterator().next();
                            String objectName = typingStatus.getTypingContentType();

                            MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                            MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);

                            //匹配对方正在输入的是文本消息还是语音消息
                            if (objectName.equals(textTag.value())) {
                                handler.sendEmptyMessage(1);
                            } else if (objectName.equals(voiceTag.value())) {
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        return;
                    }
                }
            });
            // Paired with removeActivity in onDestroy.
            RongImManager.getInstance().addActivity(this);

        }
    }


    /**
     * Registers a group member provider with the IM kit. Each time the kit asks for a group's
     * members, the provider posts the group id to the members endpoint and converts the reply into
     * UserInfo entries.
     */
    private void isFastClick() {
        RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
            @Override
            public void getGroupMembers(String groupId, final RongIM.IGroupMemberCallback callback) {
                // Filled inside the network callback, so the list reaches the kit only after the
                // response arrives.
                final List<UserInfo> infoList = new ArrayList<>();
                // 从服务器获取群组成员 根据groupId
                OkGo.<ResultListJson<UserInfoParam>>post("https://api.neighborhood.example/api/Group/getGroupMembers?groupId=" + groupId + "&isPage=true").execute(new JsonResponseCallback<ResultListJson<UserInfoParam>>() {
                    @Override
                    public void handleSuccess(ResultListJson<UserInfoParam> result) {
                        for (UserInfoParam u : result.getData()) {
                            // A numeric user id becomes a string by concatenation, e.g. 1024 gives
                            // "1024"; a null photo URL gives a null Uri instead of being parsed.
                            UserInfo in = new UserInfo(u.getUserId() + "", u.getShowUser(), u.getPhotoUrl() == null ? null : Uri.parse(u.getPhotoUrl()));
                            infoList.add(in);
                        }
                        // The kit callback is invoked only from handleSuccess, so a failed request
                        // hands back no member list.
                        callback.onGetGroupMembersResult(infoList);
                    }
                });
            }
        });
    }

    /**
     * Maps the conversation type to the chatType code sent to the server: GROUP gives "1", PRIVATE
     * "2", CHATROOM "3", and every other type "0".
     */
    private void requestChatLatest() {
        String type = "0";
        if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            type = "1";
        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            type = "2";
        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            type = "3";
        }
        // Id 89 is matched in requestData, which appends this code as chatType; e.g. a group chat
        // with target 42 asks for chatId=42&chatType=1. The reply returns to onDataUpdate under id
        // 89.
        this.startRequestById(type, 89);


    }

    /**
     * The four view arrays and the four id arrays are parallel, indexed 0 to 2 with one slot per
     * pinned-push row; their length of 3 caps how many pushes showTopMessages can show.
     */
    private ImageView[] imageViews = new ImageView[3];
    private TextView[] titleViews = new TextView[3];
    private TextView[] moreViews = new TextView[3];
    private LinearLayout[] layouts = new LinearLayout[3];
    private int[] imageIds = new int[]{R.id.img_1, R.id.img_2, R.id.img_3};
    private int[] textIds = new int[]{R.id.tv_content_1, R.id.tv_content_2, R.id.tv_content_3};
    private int[] layoutIds = new int[]{R.id.ll_push_info, R.id.ll_two, R.id.ll_three};
    private int[] moreIds = new int[]{R.id.tv_top_msg_more_one, R.id.tv_top_msg_more_two, R.id.tv_top_msg_more};

    /**
     * Binds each slot's views and hides every row and "more" label until showTopMessages fills
     * them.
     */
    private void initViews() {
        for (int i = 0; i < imageIds.length; i++) {
            imageViews[i] = (ImageView) findViewById(imageIds[i]);
            titleViews[i] = (TextView) findViewById(textIds[i]);
            moreViews[i] = (TextView) findViewById(moreIds[i]);
            moreViews[i].setVisibility(View.GONE);

            layouts[i] = findViewById(layoutIds[i]);
            layouts[i].setVisibility(View.GONE);
            // Each "more" label opens CommunityHousingActivity with chatFlag set, whichever slot
            // it sits in.
            moreViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommunityHousingActivity.class);
                    intent.putExtra("chatFlag", true);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Owner details passed in the INFO_OWNER extra; read later by the borrow button, the chat
     * count update and the BorrowActivity launch.
     */
    private LChatOwner ownerInfo;

    //共享详情或者借用详情
    private void initBorrowInfo() {
        // The panel starts hidden and becomes visible only when the extra exists and carries a
        // push type.
        LinearLayout ll_borrow_info = findViewById(R.id.ll_borrow_info);
        ll_borrow_info.setVisibility(View.GONE);
        if (getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getExtras().getSerializable("INFO_OWNER");
            if (serializable != null) {
                ownerInfo = (LChatOwner) serializable;
                if (ownerInfo != null && ownerInfo.getPushType() != null) {
                    ll_borrow_info.setVisibility(View.VISIBLE);

                    ImageView imgUrl = findViewById(R.id.img_url);
                    CircleImageView imgPhoto = findViewById(R.id.img_user_photo);
                    TextView tvName = findViewById(R.id.tv_name);
                    TextView tvAddress = findViewById(R.id.tv_user_info);

                    TextView tvUserInfoNew = findViewById(R.id.tv_user_info_new);
                    tvAddress.setVisibility(View.GONE);

                    TextView tvMoney = findViewById(R.id.tv_borrow_money);
                    Button btnBorrow = findViewById(R.id.btn_borrow);
                    // Push type 1 shows the item image; any other type shows the owner's photo, or
                    // the default head picture when the photo URL is empty.
                    if (ownerInfo.getPushType().intValue() == 1) {
                        imgPhoto.setVisibility(View.GONE);
                        imgUrl.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.displayImage2(this, ownerInfo.getImgUrl(), imgUrl);
                    } else {
                        imgPhoto.setVisibility(View.VISIBLE);
                        imgUrl.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(ownerInfo.getPhotoUrl())) {
                            ImageLoaderUtil.displayImage2(this, ownerInfo.getPhotoUrl(), imgPhoto);
                        } else {
                            imgPhoto.setImageResource(R.mipmap.pic_heads_def);
                        }
                    }
                    tvName.setText(ownerInfo.getName());
                    tvAddress.setText(ownerInfo.getShowUser());
                    // Types 1 and 3 show a price. A null valuation prints "¥  0.0" because the
                    // ternary yields a double, while 25.5 prints "¥  25.5".
                    if (ownerInfo.getPushType().intValue() == 1 || ownerInfo.getPushType().intValue() == 3) {
                        tvMoney.setText("¥  " + (ownerInfo.getValuation() == null ? 0.00 : ownerInfo.getValuation()));
                    } else {
                        tvMoney.setText("");
                    }
                    // Type 1 with data type 0 shows a fixed pre-borrow prompt; every other
                    // combination shows the owner's showUser text.
                    if (ownerInfo.getPushType().intValue() == 1 && ownerInfo.getDataType() != null && ownerInfo.getDataType().intValue() == 0) {
                        tvUserInfoNew.setText("借用前聊一聊");
                    } else {
                        tvUserInfoNew.setText(ownerInfo.getShowUser());
                    }
                    updateBorrowButton();
                    // Shows the shared loading dialog and starts request 72 with the information
                    // id. The onDataUpdate branch for 72 either dismisses the dialog or leaves it
                    // up behind the confirm dialog.
                    btnBorrow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.showLoading(context);
                            startRequestById(ownerInfo.getInformationId() + "", 72);
                        }
                    });
                    // Fires request 100; onDataUpdate only checks its result code.
                    updateChatCount();
                }
            }
        }
    }

    /**
     * Skipped when there is no owner or no information id, so the URL never carries "null" as the
     * id.
     */
    private void updateChatCount() {
        if (ownerInfo != null && ownerInfo.getInformationId() != null) {
            this.startRequestById(ownerInfo.getInformationId() + "", 100);
        }
    }

    /**
     * Looks the button up again instead of keeping it in a field, so it can be called after a
     * borrow succeeds.
     */
    private void updateBorrowButton() {
        Button btnBorrow = findViewById(R.id.btn_borrow);
        // The button shows only for push type 1 with data type 0 and share state 0; e.g. share
        // state 1 hides it.
        if (ownerInfo != null && ownerInfo.getPushType().intValue() == 1
                && ownerInfo.getDataType() != null
                && ownerInfo.getDataType().intValue() == 0
                && ownerInfo.getShareState() != null
                && ownerInfo.getShareState().intValue() == 0) {
            btnBorrow.setVisibility(View.VISIBLE);
        } else {
            btnBorrow.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between reconnecting and only refreshing, based on the URI and the current
     * connection state.
     */
    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }


        // Only the "rong" scheme with an isFromPush query is treated as an entry from a
        // notification or from the conversation list.
        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {

            //push，通知或新消息过来
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                // A URI flagged as coming from a push reconnects whatever the current connection
                // status is.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                isFromPush = true;
                reConnect();

            } else {
                //点击会话过来  和  点击消息打开app
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                    // When disconnected the dialog is shown first; a system conversation path then
                    // returns without reconnecting.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    //系统会话不重连
                    if (intent.getData().getPath().contains("conversation/system")) {
                        return;
                    } else {
                        reConnect();
                    }

                } else {

                    //系统会话不刷新
                    if (intent.getData().getPath().contains("conversation/system")) {
                        return;
                    } else {
                        // Already connected, so only the conversation is refreshed, again except
                        // for system conversations.
                        refreshConversation(conversationType, targetId);
                    }

                }
            }
        } else {
            //正常跳转消息界面
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                // Any other entry reconnects only when the client is disconnected; otherwise it
                // refreshes straight away.
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                // The reconnect is delayed by 300 ms on a new main-thread handler; the dialog
                // shown above stays up until a connect callback dismisses it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reConnect();
                    }
                }, 300);

            } else {
                refreshConversation(conversationType, targetId);
            }
        }

    }

    /**
     * The stored login token decides between the login screen and connecting.
     */
    private void reConnect() {
        String token = SpUtils.getString(this, "loginToken", "");
        // The literal "default" sends the user to LoginActivity without calling connect; a missing
        // key yields "" and still goes to connect.
        if (token.equals("default")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            connect(token);
        }
    }


    /**
     * Success, error and onTokenIncorrect all close the loading dialog and refresh the
     * conversation.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.e(tag, "---onTokenIncorrect--");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                refreshConversation(conversationType, targetId);


            }

            @Override
            public void onSuccess(String userId) {
                connectSuccess((String) userId);

            }

            /**
             * 连接 Server 失败回调
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(tag, "---onError--" + errorCode);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                refreshConversation(conversationType, targetId);
            }

            // Shared body for onSuccess: logs the user id, then performs the same
            // dismiss-and-refresh step as the error callbacks.
            public void connectSuccess(String t) {
                Log.i(tag, "---onSuccess--" + t);

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                refreshConversation(conversationType, targetId);
            }


        });
    }

    /**
     * Commits an empty fragment transaction. commitAllowingStateLoss does not throw when the
     * activity's state has already been saved, which matters because this is reached from
     * asynchronous connect callbacks.
     */
    private void refreshConversation(Conversation.ConversationType conversationType, String targetId) {
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();
    }

    /**
     * Dispatches on conversation type; SYSTEM and CUSTOMER_SERVICE leave the current title as it
     * is.
     */
    private void setTitleByType(Conversation.ConversationType conversationType, String targetId) {
        if (conversationType == null)
            return;
        if (conversationType.equals(Conversation.ConversationType.PRIVATE))
            setPrivateTitle(targetId);
        else if (conversationType.equals(Conversation.ConversationType.GROUP))
            setGroupTitle(targetId);
        else if (conversationType.equals(Conversation.ConversationType.DISCUSSION))
            setDiscussionTitle(targetId);
        else if (conversationType.equals(Conversation.ConversationType.CHATROOM))
            setTitleText(title);
        else if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {

        } else if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE))
            setAppPublicServiceTitle(targetId);
        else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE))
            setPublicServiceTitle(targetId);
        else if (conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {

        }
    }

    private void setGroupTitle(String targetId) {

        // The URI title wins; the group id is shown only when no title was passed.
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title);
            return;
        } else {
            setTitleText(targetId);
        }
    }

    /**
     * Asynchronous: the title changes only on success, to the profile name, and an error leaves it
     * as it was.
     */
    private void setAppPublicServiceTitle(String targetId) {
        if (targetId == null) {
            return;
        }

        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                handleProfile(publicServiceProfile);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            private void handleProfile(PublicServiceProfile accountInfo) {
                setTitleText(accountInfo.getName());
            }
        });
    }

    /**
     * Same flow as setAppPublicServiceTitle, but it queries the PUBLIC_SERVICE profile type.
     */
    private void setPublicServiceTitle(String targetId) {
        if (targetId == null) {
            return;
        }
        RongIM.getInstance().getPublicServiceProfile(Conversation.PublicServiceType.PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccess(PublicServiceProfile publicServiceProfile) {
                handleProfile(publicServiceProfile);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            private void handleProfile(PublicServiceProfile accountInfo) {

                setTitleText(accountInfo.getName());

            }
        });
    }

    /**
     * A null target shows a generic discussion label; otherwise the name is fetched
     * asynchronously.
     */
    private void setDiscussionTitle(String targetId) {

        if (null != targetId) {
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    handleDiscussion(discussion);
                }

                public void handleDiscussion(Discussion discussion) {
                    setTitleText(discussion.getName());
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Only the not-in-discussion error changes the title and asks for the options
                    // menu to be rebuilt; other errors are ignored.
                    if (errorCode.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
                        setTitleText("不在讨论组中");
                        supportInvalidateOptionsMenu();
                    }
                }
            });
        } else {
            setTitleText("讨论组");
        }
    }


    /**
     * Three cases: an empty title shows the raw target id, the string "null" falls back to the
     * cached user name, and any other title is shown as is.
     */
    private void setPrivateTitle(String targetId) {
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("null")) {
                if (!TextUtils.isEmpty(targetId)) {
                    // Reads only the user info cache; if nothing is cached for this id, the title
                    // is left unchanged.
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (userInfo != null) {
                        setTitleText(userInfo.getName());
                    }
                }
            } else {
                setTitleText(title);
            }
        } else {
            setTitleText(targetId);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 500 is the request code used when opening group data from onClick, so returning from
        // that screen closes this chat as well.
        if (requestCode == 500) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {

        // Clears the process-wide typing listener so it no longer posts title changes for this
        // finished activity.
        RongIMClient.setTypingStatusListener(null);
        RongImManager.getInstance().removeActivity(this);

        super.onDestroy();
        // Receivers are keyed by action name, so these keys must match the ones registered in
        // onCreate.
        LocalBroadcastHelper.getInstance(context).unregisterReceiver("UPDATE_CHAT_TOP_MESSAGE");
        LocalBroadcastHelper.getInstance(context).unregisterReceiver("UPDATE_UPDATE_GROUP_NAME");
    }

    @Override
    public void onClick(View v) {
        try {
            // The click listener is set only for groups, and the type check repeats that rule
            // here.
            if (v.getId() == moreLayout.getId() && conversationType.equals(Conversation.ConversationType.GROUP)) {
                Intent intent = new Intent(context, GroupDataActivity.class);
                // The group id must parse as a long; a non-numeric id throws, the catch below
                // prints it, and nothing opens.
                intent.putExtra("M_ID", Long.valueOf(Long.parseLong(targetId)));
                startActivityForResult(intent, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHeadRightButtonClick(View v) {
        try {
            if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
                if (!TextUtils.isEmpty(targetId)) {
                    // The same numeric rule applies to private targets: a non-numeric id throws,
                    // is printed and shows an error toast.
                    Long targetMID = Long.parseLong(targetId);
                    Intent intent1 = new Intent(this, PersonalHomeActivity.class);
                    intent1.putExtra("M_ID", targetMID);
                    startActivity(intent1);
                } else {
                    ToastUtil.showToast(context, "参数错误");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showError(context,e);
        }

    }

    @Override
    public void onHeadLeftButtonClick(View v) {
        finish();
    }

    /**
     * Routes responses by request id: 72 checks whether the item can be borrowed, 87 confirms a
     * borrow, 89 fills the pinned pushes and 100 is the chat count update. Any exception, such as
     * a failed cast, is caught and printed.
     */
    @Override
    public void onDataUpdate(int requestId, Object dataObj) {
        try {
            if (requestId == 72) {
                ResultJson<CanBorrow> result = (ResultJson<CanBorrow>) dataObj;
                if (result.getCode() == 200) {
                    final CanBorrow canBorrow = result.getData();
                    if (canBorrow.isUsable()) {
                        double javg = 0.0;
                        // A missing deposit or valuation counts as 0.0, so when both are missing
                        // the comparison below is 0.0 >= 0.0 and the confirm dialog is shown.
                        double realJvg = canBorrow.getDeposit() == null ? 0.0 : canBorrow.getDeposit();
                        if (canBorrow.getValuation() != null) {
                            javg = canBorrow.getValuation();
                        }
                        if (canBorrow.getRent() != null) {
                            canBorrow.getRent().doubleValue();
                        }
                        // A deposit at or above the valuation asks for confirmation, e.g. deposit
                        // 50 against valuation 30; deposit 20 against valuation 30 opens
                        // BorrowActivity instead.
                        if (realJvg >= javg) {
                            // The loading dialog started by the borrow button stays up while this
                            // dialog is open; confirming starts request 87 and cancelling
                            // dismisses the loading dialog.
                            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog d, boolean isOk) {
                                    if (isOk) {
                                        ConversationActivity.this.startRequestById(canBorrow.getInfomationPushId() + "", 87);
                                    } else {
                                        LoadingDialog.dismissLoading(ConversationActivity.this.context);
                                    }
                                }
                            }).setContent("确认借用该物品吗？").setTwoButtons(true).show();
                        } else {
                            LoadingDialog.dismissLoading(context);
                            Intent intent = new Intent(context, BorrowActivity.class);
                            intent.putExtra("USER_INFO", ownerInfo.getShowUser());
                            intent.putExtra("NAME", ownerInfo.getName());
                            intent.putExtra("IMG_URL", ownerInfo.getImgUrl());

                            Bundle bundle = new Bundle();
                            // Passes the whole CanBorrow reply on. Request code 210 has no branch
                            // in this class's onActivityResult, so only the base handling applies.
                            bundle.putSerializable("CAN_BORROW", (Serializable) result.getData());
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 210);
                        }
                    } else {
                        LoadingDialog.dismissLoading(context);
                        ToastUtil.showToast(context, "借用失败");
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } else if (requestId == 87) {
                ResultJson<ShareBorrow> result = (ResultJson<ShareBorrow>) dataObj;
                if (result.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, "借用成功");
                    // Recomputes the button's visibility from ownerInfo; this response does not
                    // modify ownerInfo.
                    updateBorrowButton();
                    ShareBorrow borrow = result.getData();
                    // The borrow detail screen opens only when the reply carries data.
                    if (borrow != null) {
                        Intent intent = new Intent(context, BorrowInfoActivity.class);
                        intent.putExtra("borrowId", borrow.getBorrowId());
                        startActivity(intent);
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } else if (requestId == 89) {
                ResultListJson<InfomationPush> result = (ResultListJson<InfomationPush>) dataObj;
                if (result.getCode() == 200) {
                    // A 200 reply with an empty or null list leaves all three rows hidden.
                    showTopMessages(result.getData());
                } else {
                    ToastUtil.showToast(context, "加载数据出错");
                }
            } else if (requestId == 100) {
                // Only the success code and non-null data are checked; the count is not shown on
                // this screen.
                ResultJson<Integer> result = (ResultJson<Integer>) dataObj;
                if (result.getCode() == 200 && result.getData() != null) {
                    int count = result.getData();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFailed(int requestId, int code, Object errorObj) {
        super.onRequestFailed(requestId, code, errorObj);
    }

    /**
     * Builds the endpoint for ids 89 and 100 from requestUrl; every other id, including 72 and 87,
     * is left to the base class.
     */
    @Override
    public Object requestData(int id, String requestUrl) throws Exception {
        if (id == 89) {
            // For 89, requestUrl is the chatType code from requestChatLatest and targetId is the
            // chat id.
            return httpClient.requestList("api/InformationPush/getChatLatest?chatId=" + targetId + "&chatType=" + requestUrl, "", InfomationPush.class);
        } else if (id == 100) {
            // For 100, requestUrl is the information push id from updateChatCount.
            return httpClient.requestObject("api/InformationPush/updateChatCount?informationPushId=" + requestUrl, "", Integer.class);
        }
        return super.requestData(id, requestUrl);
    }

    /**
     * Hides every row first so that a shorter list than last time leaves no stale rows, then fills
     * one row per push, up to three.
     */
    private void showTopMessages(List<InfomationPush> infomationPushes) {
        try {
            for (int i = 0; i < imageIds.length; i++) {
                layouts[i].setVisibility(View.GONE);
            }
            if (infomationPushes == null || infomationPushes.size() == 0)
                return;

            // These views are looked up on every call, and the expandable section is reset to
            // collapsed each time.
            final LinearLayout ll_top_message_more = findViewById(R.id.ll_top_message_more);
            LinearLayout llMsgOne = findViewById(R.id.ll_msg_one);
            final ImageView img_top_message_more = findViewById(R.id.img_top_message_more);
            final LinearLayout ll_top_message_more_show = findViewById(R.id.ll_top_message_more_show);
            ll_top_message_more_show.setVisibility(View.GONE);
            // Toggles the extra rows and swaps the arrow between the right-pointing and the
            // dropdown image.
            ll_top_message_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ll_top_message_more_show.getVisibility() == View.VISIBLE) {
                        ll_top_message_more_show.setVisibility(View.GONE);
                        img_top_message_more.setImageResource(R.mipmap.icon_right);
                    } else {
                        ll_top_message_more_show.setVisibility(View.VISIBLE);
                        img_top_message_more.setImageResource(R.mipmap.icon_xiala);
                    }

                }
            });
            // The expand control is hidden for one push and shown for two or more; the "more"
            // labels stay hidden in every branch.
            if (infomationPushes.size() == 1) {
                ll_top_message_more.setVisibility(View.GONE);

                moreViews[0].setVisibility(View.GONE);
                moreViews[1].setVisibility(View.GONE);
                moreViews[2].setVisibility(View.GONE);
            } else if (infomationPushes.size() == 2) {
                ll_top_message_more.setVisibility(View.VISIBLE);
                moreViews[0].setVisibility(View.GONE);
                moreViews[1].setVisibility(View.GONE);
                moreViews[2].setVisibility(View.GONE);
            } else {
                ll_top_message_more.setVisibility(View.VISIBLE);
                moreViews[0].setVisibility(View.GONE);
                moreViews[1].setVisibility(View.GONE);
                moreViews[2].setVisibility(View.GONE);
            }
            // Entries from index 3 on are skipped, e.g. five pushes fill rows 0 to 2 and drop the
            // last two; a null entry leaves its row hidden.
            for (int i = 0; i < infomationPushes.size(); i++) {
                if (i < imageIds.length) {
                    final InfomationPush push = infomationPushes.get(i);
                    if (push != null) {
                        layouts[i].setVisibility(View.VISIBLE);

                        // Push types 1 and 2 get their own icons; any other type, including 3,
                        // gets the help icon.
                        if (push.getPushType().intValue() == 1) {
                            imageViews[i].setImageResource(R.mipmap.icon_share_find);
                        } else if (push.getPushType().intValue() == 2) {
                            imageViews[i].setImageResource(R.mipmap.icon_yueba_find);
                        } else {
                            imageViews[i].setImageResource(R.mipmap.icon_help_find);
                        }
                        // Falls back to the push content when the title is empty.
                        titleViews[i].setText(TextUtils.isEmpty(push.getPushTitle()) ? push.getPushContent() : push.getPushTitle());
                        // The first push binds its click to llMsgOne instead of its row layout;
                        // later pushes bind to their own row.
                        if (i == 0) {
                            llMsgOne.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPush(push);
                                }
                            });
                        } else {
                            layouts[i].setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openPush(push);
                                }
                            });
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A push with a book id opens the book detail screen; otherwise the generic detail screen
     * opens with the title. Both receive the push id and type.
     */
    private void openPush(InfomationPush push) {
        Intent intent;
        if (push.getBookId() == null) {
            intent = new Intent(context, CommListDetailActivity.class);
            intent.putExtra("M_TITLE", push.getPushTitle());
        } else {
            intent = new Intent(context, CommListBookDetailActivity.class);
        }
        intent.putExtra("M_ID", push.getInfomationPushId());
        intent.putExtra("M_PUSH_TYPE", push.getPushType());
        startActivity(intent);
    }

    /**
     * Supplies the red title bar background to the base class.
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Called from onCreate for customer service chats; its body is empty.
     */
    private void initCustomerService() {
    }
}

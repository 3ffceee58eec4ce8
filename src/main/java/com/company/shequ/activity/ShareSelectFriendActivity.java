/*
 * Lets the user pick a friend or a group to receive a shared information item, then sends that
 * item as a custom RongIM message. The caller supplies the item id (M_ID), whether to list groups,
 * and the conversation type. A BaseListFragment loads the list, and this activity serves it
 * through QuickAdapterDelegate with the row layout, field bindings, search text and clicks.
 * Tapping a row stores the target's id, name and avatar, then fetches the item's share data under
 * action 93. onDataUpdate passes the result to sendShareMessage, which sends the message and, on
 * success, opens the chat with the target and finishes.
 */
package com.company.shequ.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.message.MyCustomMessage;
import com.company.shequ.model.CommGroupInfo;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareSelectFriendActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {

    /**
     * Endpoint the list fragment posts to, chosen in onCreate from the group flag.
     */
    private String requestUrl;
    /**
     * List type handed to the fragment: 60 for groups, 61 for users. The delegate methods below
     * compare viewType against 60 to pick the row model.
     */
    private int listType;

    private EditText searchEdit;
    private ImageView clearButton;
    private boolean isGroupShare;

    /**
     * Id of the item being shared; 0 means the M_ID extra was missing.
     */
    private Long informationPushId;

    /**
     * Recipient chosen in onItemClick2, read later by sendShareMessage and its success callback.
     */
    private String targetUserId, targetUserName, targetAvatarUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select_friend);
        super.onActivityAttached(this);
        setTitleText("\u5206\u4eab");
        isGroupShare = getIntent().getBooleanExtra("group", false);
        informationPushId = getIntent().getLongExtra("M_ID", 0L);
        // getLongExtra returns the default 0 when M_ID is absent, so 0 is treated as a missing
        // parameter; returning skips all the view and list setup below.
        if (informationPushId == 0L) {
            ToastUtil.showToast(context, "\u53c2\u6570\u9519\u8bef");
            finish();
            return;
        }
        isFastClick();
        if (isGroupShare) {
            requestUrl = "api/Group/getUserOrGroupByShare?group=true";
            listType = 60;
        } else {
            requestUrl = "api/Group/getUserOrGroupByShare?group=false";
            listType = 61;
        }
        // Must come after the branch above, because loadFragment will not run with an empty
        // requestUrl.
        loadFragment();
        setupSearchAction();
    }

    private void isFastClick() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        clearButton = (ImageView) findViewById(R.id.clear_text);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the box has text.
                if (TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void loadFragment() {
        if (TextUtils.isEmpty(requestUrl)) {
            ToastUtil.showToast(context, "\u53c2\u6570\u9519\u8bef");
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // listType (60 or 61) is the type handed to the fragment, and the delegate methods here
        // compare viewType against the same values.
        transaction.replace(R.id.fragment_content, BaseListFragment.newInstance2(requestUrl, "post", "", false, listType));
        transaction.commit();
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {
        try {
            // viewType 60 rows are CommGroupInfo; every other type is cast to FriendExtend. The ""
            // + concatenation turns the ids into strings.
            if (viewType == 60) {
                CommGroupInfo commGroupInfo = (CommGroupInfo) adapter.getItem(position);
                targetUserId = "" + commGroupInfo.getGroupId();
                targetUserName = "" + commGroupInfo.getName();
                targetAvatarUrl = "" + commGroupInfo.getImgUrl();
            } else {
                FriendExtend friendExtend = (FriendExtend) adapter.getItem(position);
                targetUserId = "" + friendExtend.getFriendUserId();
                targetUserName = "" + friendExtend.getShowUser();
                targetAvatarUrl = "" + friendExtend.getPhotoUrl();
            }
            LoadingDialog.showLoading(context);
            // The share data is fetched only once a target is stored, so sendShareMessage can
            // address the message; the dialog is dismissed in onDataUpdate or in the send
            // callbacks.
            startRequest(93);
        } catch (Exception e) {
            // An exception here is only logged, and no request is started.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int childPosition, int viewType) {

    }

    @Override
    public String getTitle(int viewType) {
        // The name returned matches the class that onItemClick2 casts rows to for the same
        // viewType.
        if (viewType == 60) {
            return "CommGroupInfo";
        } else {
            return "FriendExtend";
        }
    }

    @Override
    public String getSubtitle(int viewType) {
        // Appended to the list request; for example, typing "li" gives "&param=li", and an empty
        // box adds nothing.
        return !TextUtils.isEmpty(searchEdit.getText().toString()) ? "&param=" + searchEdit.getText().toString() : "";
    }

    @Override
    public List<BaseAdapterModel> getChildren(int viewType) {
        // Maps view ids in the row layout to model property names: groups use name and imgUrl,
        // users use showUser and photoUrl.
        List<BaseAdapterModel> children = new ArrayList<>();
        if (viewType == 60) {
            children.add(new BaseAdapterModel(R.id.tv_user_info, "name", false));
            children.add(new BaseAdapterModel(R.id.c_img_user_portrait, "imgUrl", false));
        } else {
            children.add(new BaseAdapterModel(R.id.tv_user_info, "showUser", false));
            children.add(new BaseAdapterModel(R.id.c_img_user_portrait, "photoUrl", false));
        }
        return children;
    }

    @Override
    public int getItemType(int viewType) {
        // Groups and users share one row layout; only the bindings differ.
        return R.layout.item_search_user;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, including the home arrow, hides the keyboard and closes the screen
        // before the base handling runs.
        hideKeyboard();
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when a focused view with a window token exists, since
        // hideSoftInputFromWindow needs that token.
        if (im.isActive() && getCurrentFocus() != null && null != getCurrentFocus().getWindowToken()) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Object requestData(int action, String id) throws Exception {
        if (action == 93) {
            // Fetches the item to share by its id; the response data is read as a MyCustomMessage.
            return httpClient.request("api/InformationPush/getInfoForShare?informationPushId=" + informationPushId, "", MyCustomMessage.class);
        } else {
            return super.requestData(action, id);
        }
    }

    @Override
    public void onDataUpdate(int action, Object data) {
        if (action == 93) {
            try {
                ResultJson result = (ResultJson) data;
                if (result.getCode() == 200) {
                    // The loading dialog stays up on this path; sendShareMessage or its send
                    // callbacks dismiss it.
                    sendShareMessage((MyCustomMessage) result.getData());
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, result.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LoadingDialog.dismissLoading(context);
                ToastUtil.showError(context, e);
            }
        }
    }

    private void sendShareMessage(MyCustomMessage message) {
        // No recipient has been chosen, so nothing is sent.
        if (TextUtils.isEmpty(targetUserId)) return;
        // Turns the caller's conversation type into the enum, for example "private" becomes
        // PRIVATE. Locale.US keeps the upper-casing the same whatever the device language.
        Conversation.ConversationType conversationType = Conversation.ConversationType.valueOf(getIntent()
                .getStringExtra("M_CONVERSATION_TYPE").toUpperCase(Locale.US));

        if (message == null || conversationType == null) {
            return;
        }
        String msgTypeStr;
        // Maps the server's msgType code to a label used in the push text. Codes 1, 2, 3, 5, 6, 7,
        // 8, 9 and 12 are accepted; any other code, or null, dismisses the dialog and shows a
        // toast without sending.
        if ("1".equals(message.getMsgType())) {
            msgTypeStr = "\u5171\u4eab";
        } else if ("2".equals(message.getMsgType())) {
            msgTypeStr = "\u76f8\u7ea6";
        } else if ("3".equals(message.getMsgType())) {
            msgTypeStr = "\u4e92\u52a9";
        } else if ("5".equals(message.getMsgType())) {
            msgTypeStr = "\u793e\u7fa4\u6d3b\u52a8";
        } else if ("7".equals(message.getMsgType())) {
            msgTypeStr = "\u4e00\u952e\u4e0a\u62a5";
        } else if ("8".equals(message.getMsgType())) {
            msgTypeStr = "\u793e\u533a\u6d3b\u52a8";
        } else if ("12".equals(message.getMsgType())) {
            msgTypeStr = "\u8bae\u4e8b\u5385";
        } else if ("9".equals(message.getMsgType())) {
            msgTypeStr = "\u516c\u544a\u516c\u793a";
        } else if ("6".equals(message.getMsgType())) {
            msgTypeStr = "\u529e\u4e8b\u6307\u5357";
        } else {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showToast(context, "\u4e0d\u6ee1\u8db3\u53d1\u9001\u6761\u4ef6");
            return;
        }
        // Copies the fetched fields into a new message and adds the current RongIM user id.
        // Several fields become strings through "" +, and two slots are passed empty.
        MyCustomMessage myMessage = MyCustomMessage.obtain("" + message.getInformationPushId(),
                "" + message.getMsgType(),
                message.getMsgContent(),
                RongIMClient.getInstance().getCurrentUserId(),
                message.getSendUserName(), "",
                "" + message.getAudioUrl(), "",
                "" + message.getFileUrls(), "" + message.getMsgTitle(),
                "" + message.getClassify(), "" + message.getShare());

        // push content shown for the sent message
        String sentPushContent = String.format(RongContext.getInstance()
                .getResources().getString(R.string.message_clause_to_me),
                message.getSendUserName(), msgTypeStr);

        // The formatted text is passed as the push content, and the push data argument is null.
        RongIM.getInstance().sendMessage(Message.obtain(targetUserId, conversationType, myMessage), sentPushContent, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onSuccess(Message message) {
                ToastUtil.showToast(context, "\u5206\u4eab\u6210\u529f");
                LoadingDialog.dismissLoading(context);
                // 0xd3 (211) is the result code handed back to the caller.
                setResult(0xd3);
                // For a private chat the recipient's name and avatar are cached first, so the chat
                // screen can show them. A group chat opens directly, and any other type only
                // finishes.
                if (conversationType == Conversation.ConversationType.PRIVATE) {
                    UserInfo userInfo = new UserInfo(targetUserId, targetUserName,
                            TextUtils.isEmpty(targetAvatarUrl) ? null : Uri.parse(targetAvatarUrl));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);
                    RongIM.getInstance().startPrivateChat(context, targetUserId, targetUserName);
                } else if (conversationType == Conversation.ConversationType.GROUP) {
                    RongIM.getInstance().startGroupChat(context, targetUserId, targetUserName);
                }
                finish();
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                // On failure the screen stays open, so the user can tap another row to try again.
                ToastUtil.showToast(context, "\u5206\u4eab\u5931\u8d25");
                LoadingDialog.dismissLoading(context);
            }
        });
    }

    private void setupSearchAction() {
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//判断是否是“搜索”键
                    //实现搜索方法
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //强制隐藏键盘
                    // Sends the UPDATE_LIST local broadcast; getSubtitle is where the typed text
                    // enters the list request.
                    LocalBroadcastHelper.getInstance(context).sendBroadcast("UPDATE_LIST");
                    return true;
                }
                // Other editor actions fall back to the default handling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clear_text) {
            // Clearing the text fires the text watcher, which hides this button; the list itself
            // is not reloaded until the next search.
            searchEdit.setText("");
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

package com.company.shequ.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.activity.CommunityHousingMyActivity;
import com.company.shequ.activity.NewFriendActivity;
import com.company.shequ.activity.SearchUserActivity;
import com.company.shequ.activity.contact.QuickLinksActivity;
import com.company.shequ.activity.friend.FriendActivity;
import com.company.shequ.activity.theannouncement.TheAnnouncementActivity;
import com.company.shequ.adapter2.IndexCallback;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.callback.Logger;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.MyConversationBean;
import com.company.shequ.model.UnreadMessage;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.SpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */
public class MessageFragment extends BaseHttpFragment implements View.OnClickListener {
    private ConversationListFragment conversationListFragment = null;

    private IndexCallback countListener;
    private TextView unhandleMsgView;


    private TextView announcementBadgeView;

    @Override
    public Object lazyLoad() {

        return R.layout.fragment_message;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void initView(View view) {
        LinearLayout customLlToolbar = (LinearLayout) view.findViewById(R.id.custom_ll_toolbar);
        LinearLayout llNewFriend = (LinearLayout) view.findViewById(R.id.ll_new_friend);
        unhandleMsgView = (TextView) view.findViewById(R.id.tv_unhandle_msg);
        announcementBadgeView = (TextView) view.findViewById(R.id.tv_unhandle_msg1);
        TextView tvAddFriend = (TextView) view.findViewById(R.id.tv_add_friend);
        llNewFriend.setOnClickListener(this);
        tvAddFriend.setOnClickListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            customLlToolbar.setPadding(0, AppUtils.getStatusBarHeight(getHostActivity()), 0, 0);
        } else {
            customLlToolbar.setPadding(0, 0, 0, 0);
        }

        unhandleMsgView.setVisibility(View.GONE);
        announcementBadgeView.setVisibility(View.GONE);

        // The text of the unread badge is mirrored to the host as a number so the host can show
        // its own count.
        unhandleMsgView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Integer integer = 0;
                    String str = s.toString();
                    if (!TextUtils.isEmpty(str)) {
                        // "99+" is reported as 100, since the real count is unknown beyond that
                        // cap.
                        if ("99+".equals(str)) {
                            integer = 100;
                        } else {
                            integer = Integer.parseInt(s.toString());
                            if (integer == null)
                                integer = 0;
                        }
                    }
                    // countListener is cleared in onDetach; a text change after that throws and is
                    // swallowed by the catch below, as is any parse failure.
                    countListener.onIndex(integer);
                } catch ( Exception e) {
                    e.printStackTrace();
                }
            }
        });


        createConversationListFragment();
        showConversationFragment();

        // Both receivers are keyed by name and removed in onDestroy under the same keys.
        LocalBroadcastHelper.getInstance(getContext()).register("UPDATE_UNREAD_MESSAGE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadUnreadCounts();
            }
        });
        LocalBroadcastHelper.getInstance(getContext()).register("UPDATEGROUP", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (conversationListFragment != null) {
                    // Asks the embedded conversation list to rebuild its UI.
                    conversationListFragment.onRestoreUI();
                }
            }
        });
        view.findViewById(R.id.view).setOnClickListener(this);
        view.findViewById(R.id.view1).setOnClickListener(this);
        view.findViewById(R.id.view2).setOnClickListener(this);
        view.findViewById(R.id.view3).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // Refreshes badge counts first, then checks each discussion conversation currently listed.
        loadUnreadCounts();
        if (conversationListFragment != null) {
            List<UIConversation> conversationList = conversationListFragment.getListData();
            List<String> discussionList = new ArrayList<>();
            if (conversationList != null) {
                for (UIConversation conversation : conversationList) {
                    if (conversation.getConversationType() == io.rong.imlib.model.Conversation.ConversationType.DISCUSSION) {
                        discussionList.add(conversation.getConversationTargetId());
                    }
                }
            }
            // One status request per discussion; a discussion whose comment flag is set and whose
            // over flag is nonzero is cleared locally and left.
            for (String target : discussionList) {
                OkGo.<ResultJson<MyConversationBean>>get("https://api.app.example/newapi/api/ry/message/queryMessageStatus")
                        .params("msgUid", target)
                        .execute(new JsonResponseCallback<ResultJson<MyConversationBean>>() {
                            @Override
                            public void handleSuccess(ResultJson<MyConversationBean> myConversationBeanResultJson) {
                                // getData is dereferenced without a null check, so a success
                                // response without data throws here.
                                if (myConversationBeanResultJson.getData().isCommentFlag()&& myConversationBeanResultJson.getData().getOverFlag()!=0) {
                                    clearDiscussionConversation(target);
                                }
                            }

                            @Override
                            public void onError(Response<ResultJson<MyConversationBean>> response) {
                                super.onError(response);
                            }
                        });
            }
        }
    }

    private void clearDiscussionConversation(String target) {

        // Order matters: messages are cleared first, and only on success is the conversation
        // removed and the discussion quit; failures at any step are ignored.
        RongIM.getInstance().clearMessages(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION, target, new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean o) {
                RongIM.getInstance().removeConversation(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION, target, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((Boolean) o);
                    }

                    public void handleResult(Boolean o) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                RongIM.getInstance().quitDiscussion(target, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Creates the embedded conversation list once and reuses it on later calls.
     */
    private Fragment createConversationListFragment() {
        if (conversationListFragment == null) {
            conversationListFragment = new ConversationListFragment();
            conversationListFragment.onResolveAdapter(getHostActivity());
            // conversation types handled by the embedded conversation list
            Uri uri = Uri.parse("rong://" + getHostActivity().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName(), "false")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.GROUP.getName(), "false")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.DISCUSSION.getName(), "false")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                    .appendQueryParameter(io.rong.imlib.model.Conversation.ConversationType.SYSTEM.getName(), "true")
                    .build();
            conversationListFragment.setUri(uri);
            return conversationListFragment;
        } else {
            return conversationListFragment;
        }
    }

    /**
     * Adds the conversation list to the frame on first call and only shows it afterwards; requires
     * createConversationListFragment to have run first.
     */
    public void showConversationFragment() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (!conversationListFragment.isAdded()) {
            fragmentTransaction.add(R.id.frame_msg_content, conversationListFragment, "msgFragment");
        } else {
            fragmentTransaction.show(conversationListFragment);
        }
        fragmentTransaction.commit();
        fragmentTransaction.show(conversationListFragment);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_new_friend) {
            startActivity(new Intent(getContext(), NewFriendActivity.class));
        } else if (v.getId() == R.id.tv_add_friend) {
            startActivity(new Intent(getContext(), SearchUserActivity.class));
        } else if (v.getId() == R.id.view) {
            // Passes the current unread badge text to the friend screen, "0" when the badge is
            // empty.
            startActivity(new Intent(getHostActivity(), FriendActivity.class).putExtra("key", TextUtils.isEmpty(unhandleMsgView.getText()) ? "0" : unhandleMsgView.getText().toString()));
        } else if (v.getId() == R.id.view1) {
            // Opening announcements hides their badge immediately, before the server count is
            // refreshed.
            announcementBadgeView.setVisibility(View.GONE);
            startActivity(new Intent(getHostActivity(), TheAnnouncementActivity.class));
        } else if (v.getId() == R.id.view2) {
            Intent intent = new Intent(getHostActivity(), CommunityHousingMyActivity.class);
            intent.putExtra("PAGE_TYPE", 30);
            startActivity(intent);
        } else if (v.getId() == R.id.view3) {
            startActivity(new Intent(getHostActivity(), QuickLinksActivity.class));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        //融云IM 连接状态为 2 或 -1 时重新连接
        if (RongIM.getInstance() != null && (2 == RongIM.getInstance().getCurrentConnectionStatus().getValue() || -1 == RongIM.getInstance().getCurrentConnectionStatus().getValue())) {
            Logger.log((Object) ("----->>>MessageFragment" + RongIM.getInstance().getCurrentConnectionStatus().getValue()));
            connectRongIM();
        }
    }



    /**
     * 连接融云
     */
    private void connectRongIM() {
        // Uses the stored login token, or an empty token when none is saved.
        RongIM.connect(SpUtils.getString(getHostActivity(), "loginToken", ""), new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Logger.log((Object) "---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String userId) {
                Logger.log((Object) ("---onSuccess--" + userId));

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.log((Object) ("---onError--" + errorCode));

            }
        });
    }

    private void loadUnreadCounts() {
        OkGo.<ResultJson<Integer>>post("https://api.app.example/api/newsNotice/getUnreadCount")
                .execute(new JsonResponseCallback<ResultJson<Integer>>(false, this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void handleSuccess(ResultJson<Integer> integerResultJson) {
                        // A null or zero count hides the badge and sets its text to "0", which the
                        // watcher reports to the host as 0.
                        if (integerResultJson.getData() != null && integerResultJson.getData() != 0) {
                            unhandleMsgView.setVisibility(View.VISIBLE);
                            unhandleMsgView.setText(integerResultJson.getData().toString());
                        } else {
                            unhandleMsgView.setVisibility(View.GONE);
                            unhandleMsgView.setText("0");
                        }

                    }
                });


        OkGo.<ResultJson<UnreadMessage>>post("https://api.app.example/api/userMessage/unreadMessage")
                .execute(new JsonResponseCallback<ResultJson<UnreadMessage>>() {
                    @Override
                    public void handleSuccess(ResultJson<UnreadMessage> unreadMessageResultJson) {
                        // A missing data object or task count is treated as 0, which hides the
                        // badge.
                        setBadgeCount(announcementBadgeView, unreadMessageResultJson.getData() == null || unreadMessageResultJson.getData().getUnReadTaskCount() == null ? 0 : unreadMessageResultJson.getData().getUnReadTaskCount());

                    }
                });
    }

    /**
     * Counts 1 to 99 show as is, 100 and above show "99+", zero or negative hide the view but keep
     * its space.
     */
    private void setBadgeCount(TextView view, int count) {
        if (view != null) {
            if (count > 0 && count < 100) {
                view.setText("" + count);
                view.setVisibility(View.VISIBLE);
            } else if (count >= 100) {
                view.setText("99+");
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement IndexCallback; attaching to any other context fails at once
        // rather than later in the watcher.
        if (context instanceof IndexCallback) {
            countListener = (IndexCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentCountListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        countListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a host activity no broadcast helper can be obtained, so unregistering is
        // skipped.
        if (getHostActivity() == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("UPDATE_UNREAD_MESSAGE");
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("UPDATEGROUP");
    }
}

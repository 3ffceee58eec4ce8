// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import chatserver.ChatServer;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The chat screen of one conversation, given by rong://<package>/conversation/<type>?targetId=..
 * (the activity's intent data, or setUri): the stored messages, each drawn by the template
 * registered for its content type, and the input bar. The app may supply layout
 * "rc_fr_conversation" (with ids rc_layout_msg_list, rc_list, rc_extension); otherwise the views
 * are built in code.
 */
@SuppressWarnings("unchecked")
public class ConversationFragment extends Fragment implements IExtensionClickListener {
    protected RongExtension mRongExtension;
    private ListView mList;
    private MessageAdapter mAdapter;
    private final List<UIMessage> mMessages = new ArrayList<>();
    private Uri mUri;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private long mIndexTime;
    private final ChatServer.Listener mWatcher = new ChatServer.Listener() {
        @Override
        public void changed(String ownerId, ChatServer.Stored message) {
            if (ownerId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        load();
                    }
                });
            }
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int layout = context.getResources().getIdentifier("rc_fr_conversation", "layout", context.getPackageName());
        ViewGroup root;
        if (layout != 0) {
            root = (ViewGroup) inflater.inflate(layout, container, false);
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            root = box;
        }
        ViewGroup listBox = findViewById(root, idOf(context, "rc_layout_msg_list"));
        mList = findViewById(root, idOf(context, "rc_list"));
        mRongExtension = findViewById(root, idOf(context, "rc_extension"));
        if (mList == null) {
            if (listBox == null) {
                listBox = new FrameLayout(context);
                setIdOf(listBox, "rc_layout_msg_list");
                root.addView(listBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            mList = new ListView(context);
            setIdOf(mList, "rc_list");
            listBox.addView(mList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mRongExtension == null) {
            mRongExtension = new RongExtension(context);
            setIdOf(mRongExtension, "rc_extension");
            root.addView(mRongExtension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mRongExtension.setFragment(this);
        mRongExtension.setExtensionClickListener(this);
        mAdapter = new MessageAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IContainerItemProvider.MessageProvider provider = mAdapter.provider(position);
                if (provider != null) {
                    UIMessage message = mMessages.get(position);
                    provider.onItemClick(((ViewGroup) view).getChildAt(1), position, message.getContent(), message);
                }
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Uri uri = mUri;
        if (uri == null && getActivity() != null) {
            uri = getActivity().getIntent().getData();
            mIndexTime = getActivity().getIntent().getLongExtra("indexMessageTime", 0);
        }
        initFragment(uri);
    }

    /** Reads the conversation type (last path segment) and targetId from the uri and shows its messages. */
    protected void initFragment(Uri uri) {
        if (uri == null) {
            return;
        }
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        mTargetId = uri.getQueryParameter("targetId");
        mRongExtension.setConversation(mConversationType, mTargetId);
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatServer.listen(mWatcher);
        load();
    }

    @Override
    public void onPause() {
        ChatServer.unlisten(mWatcher);
        super.onPause();
    }

    /** Sends the typed text as a TextMessage, mentioning the members picked after "@". */
    @Override
    public void onSendToggleClick(View v, String text) {
        if (mConversationType == null || TextUtils.isEmpty(text) || text.trim().length() == 0) {
            return;
        }
        TextMessage message = TextMessage.obtain(text);
        message.setMentionedInfo(RongMentionManager.getInstance().onSendButtonClick());
        RongIM.getInstance().sendMessage(Message.obtain(mTargetId, mConversationType, message), null, null, null);
    }

    @Override
    public void onPluginToggleClick(View v, ViewGroup extensionBoard) {
        mRongExtension.setPluginBoard();
    }

    /** Hook for subclasses; the stand-in's input bar has no emoticon board. */
    public void onEmoticonToggleClick(View v, ViewGroup emoticonBoard) {
    }

    /** Hook for subclasses; the stand-in's input bar has no voice button. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
    }

    /** Hook for subclasses, told of a recorded voice file; the stand-in's input bar records none. */
    public void audioPath(Uri uri) {
    }

    protected <T extends View> T findViewById(View view, int id) {
        return view == null || id == 0 ? null : (T) view.findViewById(id);
    }

    private static int idOf(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static void setIdOf(View view, String name) {
        int id = idOf(view.getContext(), name);
        if (id != 0) {
            view.setId(id);
        }
    }

    /** Shows the newest 200 messages, oldest first, and marks the conversation read. */
    private void load() {
        if (mConversationType == null || mTargetId == null) {
            return;
        }
        // This stub reads the newest 200 messages in one call, while IMKit's conversation screen
        // loads older history page by page as the list is scrolled up.
        RongIMClient.getInstance().getLatestMessages(mConversationType, mTargetId, 200, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (!isAdded() || mAdapter == null) {
                    return;
                }
                mMessages.clear();
                int selection = -1;
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (selection < 0 && mIndexTime > 0 && messages.get(i).getSentTime() >= mIndexTime) {
                        selection = mMessages.size();
                    }
                    mMessages.add(UIMessage.obtain(messages.get(i)));
                }
                mIndexTime = 0;
                mAdapter.notifyDataSetChanged();
                mList.setSelection(selection < 0 ? mMessages.size() - 1 : selection);
                RongIMClient.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /** A row is the sender's name (received messages) above the template's view, or a plain summary text. */
    private class MessageAdapter extends BaseAdapter {
        private final List<IContainerItemProvider.MessageProvider> providers = RongContext.getInstance().getMessageTemplates();

        IContainerItemProvider.MessageProvider provider(int position) {
            int type = getItemViewType(position);
            return type < providers.size() ? providers.get(type) : null;
        }

        @Override
        public int getCount() {
            return mMessages.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mMessages.get(position).getMessage().getMessageId();
        }

        @Override
        public int getViewTypeCount() {
            return providers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            MessageContent content = getItem(position).getContent();
            int type = content == null ? -1 : providers.indexOf(RongContext.getInstance().getMessageTemplate(content.getClass()));
            return type < 0 ? providers.size() : type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            UIMessage message = getItem(position);
            IContainerItemProvider.MessageProvider provider = provider(position);
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding / 2, padding, padding / 2);
                TextView name = new TextView(context);
                name.setTextSize(12);
                name.setTextColor(Color.GRAY);
                row.addView(name);
                View body = provider != null ? provider.newView(context, row) : new TextView(context);
                row.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView name = (TextView) row.getChildAt(0);
            View body = row.getChildAt(1);
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean center = tag != null ? tag.centerInHorizontal() : message.getContent() instanceof InformationNotificationMessage;
            boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
            row.setGravity(center ? Gravity.CENTER_HORIZONTAL : sent ? Gravity.END : Gravity.START);
            // A plain name line stands where the tag allows a portrait, while IMKit rows show the
            // sender's portrait image, and for sent messages as well.
            boolean showName = !center && !sent && (tag == null || tag.showPortrait());
            name.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
                name.setText(user == null || user.getName() == null ? message.getSenderUserId() : user.getName());
            }
            if (provider != null) {
                provider.bindView(body, position, message.getContent(), message);
            } else {
                ((TextView) body).setText(RongContext.getInstance().getContentSummary(message.getContent(), message.getMessage().getObjectName()));
            }
            return row;
        }
    }
}

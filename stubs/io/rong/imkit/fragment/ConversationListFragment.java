// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import chatserver.ChatServer;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's conversations of the types named as query parameters of the uri
 * (rong://<package>/conversationlist?private=false&group=false…; all types without any), newest
 * first; refreshed whenever the user's store changes while the list is showing. A tap opens the chat.
 */
public class ConversationListFragment extends Fragment {
    private Uri mUri;
    private ConversationListAdapter mAdapter;
    private final ChatServer.Listener mWatcher = new ChatServer.Listener() {
        @Override
        public void changed(String ownerId, ChatServer.Stored message) {
            if (ownerId.equals(RongIMClient.getInstance().getCurrentUserId())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onRestoreUI();
                    }
                });
            }
        }
    };

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public ConversationListAdapter onResolveAdapter(Context context) {
        return new ConversationListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        mAdapter = onResolveAdapter(inflater.getContext());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation conversation = mAdapter.getItem(position);
                RongIM.getInstance().startConversation(view.getContext(), conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatServer.listen(mWatcher);
        onRestoreUI();
    }

    @Override
    public void onPause() {
        ChatServer.unlisten(mWatcher);
        super.onPause();
    }

    public List<UIConversation> getListData() {
        List<UIConversation> data = new ArrayList<>();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            data.add(mAdapter.getItem(i));
        }
        return data;
    }

    /** Reloads the list from the store. */
    public void onRestoreUI() {
        if (mAdapter == null) {
            return;
        }
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (mUri != null && mUri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                show(conversations);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                show(new ArrayList<Conversation>());
            }
        }, types.toArray(new Conversation.ConversationType[0]));
    }

    private void show(List<Conversation> conversations) {
        if (mAdapter == null || !isAdded()) {
            return;
        }
        List<UIConversation> rows = new ArrayList<>();
        for (Conversation conversation : conversations) {
            rows.add(UIConversation.obtain(conversation));
        }
        mAdapter.clear();
        mAdapter.addCollection(rows);
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Lists system messages. A BaseListFragment loads them from the system-message endpoint, and this
 * activity, as the QuickAdapterDelegate, supplies the row layout and field bindings. Tapping a
 * message opens it in WebViewActivity. On the first onStart it broadcasts a request to refresh
 * unread counts and clears the unread state of matching RongIM system conversations.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.UserMessagedExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 系统提醒
 */

public class SystematicRemindingActivity extends BaseActivity implements QuickAdapterDelegate {
    /**
     * Created once in onCreate and placed by showListFragment, so onCreate must build it first.
     */
    private BaseListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systematic_reminding);
        super.onActivityAttached(this);
        setTitleText("系统提醒");

        // Fetches the system-message list with GET. The delegate methods below ignore the reqFlag
        // they receive and return the same bindings for every request.
        listFragment = BaseListFragment.newInstance2("api/userMessage/systemMessage", "get", "", true, 25);

        showListFragment();
    }

    @Override
    public View createHeaderView(int reqFlag) {
        return null;
    }

    @Override
    public int getItemType(int reqFlag) {
        return R.layout.item_systematic_reminding;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int reqFlag) {
        // Each entry binds a view id in the row layout to a field of the item: title, content and
        // sentDate.
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.title_sys, "title", false));
        list.add(new BaseAdapterModel(R.id.content_sys, "content", false));
        list.add(new BaseAdapterModel(R.id.date_sys, "sentDate", false));
        return list;
    }

    @Override
    public String getTitle(int reqFlag) {
        // The name returned here matches the class that onItemClick2 checks each tapped item
        // against.
        return "UserMessagedExtend";
    }

    @Override
    public String getSubtitle(int reqFlag) {
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int reqFlag) {

    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int reqFlag) {
        try {
            // Items of any other type are ignored, and any exception is only printed.
            Object object = adapter.getItem(position);
            if (object instanceof UserMessagedExtend) {
                UserMessagedExtend userMessagedExtend = (UserMessagedExtend) object;
                // The page address is built from the message id. The message title is passed as
                // M_TITLE and the address as WEB_URL.
                String url = "https://api.community.example/contentForEditor?messageId=" + userMessagedExtend.getMessageId();
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("M_TITLE", userMessagedExtend.getTitle());
                intent.putExtra("WEB_URL", url);
                startActivity(intent);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    private void showListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace puts this fragment in place of whatever is in the container.
        fragmentTransaction.replace(R.id.fragment_content, listFragment);
        fragmentTransaction.commit();
    }


    /**
     * Set false on the first onStart, so the broadcast and the unread clearing run once per
     * activity instance, not on each return.
     */
    private boolean firstStart = true;
    @Override
    protected void onStart() {
        super.onStart();
        if (firstStart) {
            firstStart = false;

            // 通知刷新未读消息
            LocalBroadcastHelper broadcastHelper = LocalBroadcastHelper.getInstance(context);
            broadcastHelper.sendBroadcast("UPDATE_UNREAD_MY_MESSAGE");

            // 清除融云系统会话的未读状态
            RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> conversations) {
                    // A null or empty list does nothing. Only conversations whose target id equals
                    // "-2" are marked read.
                    if(conversations != null && conversations.size() > 0) {
                        for(Conversation conversation : conversations) {
                            if("-2".equals(conversation.getTargetId())) {
                                RongIM.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(), conversation.getTargetId(), null);
                            }
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {

                }
            }, Conversation.ConversationType.SYSTEM);

        }
    }
}

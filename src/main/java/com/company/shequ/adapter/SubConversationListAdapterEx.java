/*
 * Adjusts the Rong IM kit conversation-list adapter so that discussion conversations show their
 * unread state as a reminder only. All other rows, and view creation, pass straight to the parent
 * class.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class SubConversationListAdapterEx extends SubConversationListAdapter {

    public SubConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {

        //设置讨论组会话提醒样式，仅提示
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            // This is set before super.bindView so the parent's binding reads the changed remind
            // type for this row.
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}

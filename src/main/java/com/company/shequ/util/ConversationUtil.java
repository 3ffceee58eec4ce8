/*
 * Both methods hand the change to RongIM with a callback that does nothing on success and shows a
 * toast on error. The caller gets no result back and must not assume the setting took effect when
 * the method returns.
 */
package com.company.shequ.util;

import android.content.Context;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Chat settings of one conversation; a failure is shown as a toast. */
public final class ConversationUtil {

    /** noDisturb true silences the conversation's notifications. */
    public static void setConversationNotification(final Context context, Conversation.ConversationType type, String targetId, boolean noDisturb) {
        // The callback holds the context until the SDK answers, so an activity passed in stays
        // referenced until then.
        RongIM.getInstance().setConversationNotificationStatus(type, targetId,
                noDisturb ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus status) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showToast(context, "设置失败");
                    }
                });
    }

    /**
     * top true pins the conversation to the top of the list; false unpins it.
     */
    public static void setConversationTop(final Context context, Conversation.ConversationType type, String targetId, boolean top) {
        RongIM.getInstance().setConversationToTop(type, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast(context, "设置失败");
            }
        });
    }
}

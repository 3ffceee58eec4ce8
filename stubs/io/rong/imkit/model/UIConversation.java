// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.model;

import chatserver.ChatServer;
import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/** A conversation as a row of the conversation list: title, last message summary, unread count. */
public class UIConversation {

    public enum UnreadRemindType {
        NO_REMIND, REMIND_ONLY, REMIND_WITH_COUNTING
    }

    private final Conversation conversation;
    private final String title;
    private final CharSequence content;
    private UnreadRemindType unreadType;

    private UIConversation(Conversation conversation, String title, CharSequence content) {
        this.conversation = conversation;
        this.title = title;
        this.content = content;
        this.unreadType = conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                ? UnreadRemindType.REMIND_ONLY : UnreadRemindType.REMIND_WITH_COUNTING;
    }

    /** The title is the user, group or discussion name as the kit knows it, else the target id. */
    public static UIConversation obtain(Conversation conversation) {
        String targetId = conversation.getTargetId();
        String title = null;
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(targetId);
            title = group == null ? null : group.getName();
        } else if (conversation.getConversationType() == Conversation.ConversationType.DISCUSSION) {
            // Discussion titles come from the app's ChatServer record in this stub, which the kit
            // itself would not consult; group and private titles still go through the kit's info
            // manager.
            ChatServer.Room discussion = ChatServer.discussion(targetId);
            title = discussion == null ? null : discussion.name;
        } else {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
            title = user == null ? null : user.getName();
        }
        CharSequence content = conversation.getObjectName() == null ? ""
                : RongContext.getInstance().getContentSummary(conversation.getLatestMessage(), conversation.getObjectName());
        return new UIConversation(conversation, title == null ? targetId : title, content);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public CharSequence getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public UnreadRemindType getUnReadType() {
        return unreadType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}

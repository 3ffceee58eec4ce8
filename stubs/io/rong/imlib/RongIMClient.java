// Stand-in for the RongCloud IM SDK (IMLib 2.x, not served by any registry): only the members this app calls.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import chatserver.ChatServer;
import io.rong.common.RLog;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.FileMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The client of the in-process chat server (chatserver.ChatServer): one connected user at a time.
 * Work is done at once on the calling thread; every callback runs on the main looper.
 */
public class RongIMClient {

    public enum ErrorCode {
        UNKNOWN(-1), IPC_DISCONNECT(-2), PARAMETER_ERROR(33003), NOT_IN_DISCUSSION(21406), NOT_IN_GROUP(22406);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED(0), DISCONNECTED(2), TOKEN_INCORRECT(4);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Called when someone else types in a conversation; with one user per process nobody else types here. */
    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Set<Class<?>> registered = new CopyOnWriteArraySet<>();
    private static volatile String currentUserId;
    private static volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static volatile OnReceiveMessageListener receiveListener;
    private static volatile TypingStatusListener typingStatusListener;

    static {
        registered.addAll(Arrays.<Class<?>>asList(TextMessage.class, ImageMessage.class, VoiceMessage.class, FileMessage.class,
                RichContentMessage.class, InformationNotificationMessage.class));
        // Messages other users send to the connected user reach the receive listener.
        ChatServer.listen(new ChatServer.Listener() {
            @Override
            public void changed(String ownerId, ChatServer.Stored stored) {
                final OnReceiveMessageListener listener = receiveListener;
                if (listener != null && stored != null && ownerId.equals(currentUserId) && !stored.sender.equals(ownerId)
                        && status == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                    final Message message = toMessage(stored);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The second argument is always 0 in this stub. In the SDK it is the
                            // number of messages still left in the batch being received, such as
                            // the offline messages fetched after connecting.
                            listener.onReceived(message, 0);
                        }
                    });
                }
            }
        });
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The token must be one issued by ChatServer.issueToken; the user it names becomes the current user. */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        // The token is resolved at once against the in-process server, not checked over the
        // network as in the SDK; a token the server does not know sets the current user to null.
        final String userId = ChatServer.userOfToken(token);
        currentUserId = userId;
        status = userId == null ? ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT : ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (userId == null) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onSuccess(userId);
                    }
                }
            });
        }
        return INSTANCE;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        registered.add(type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Stops receiving; the user stays current. */
    public void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    public void logout() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        currentUserId = null;
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error = send(message);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        callback.onError(message, error);
                    } else {
                        // In this stub onAttached is called only when sending succeeds, so a
                        // failed message never gets an id or a sent time. The SDK calls onAttached
                        // once the message is stored locally, even if sending it fails afterwards.
                        callback.onAttached(message);
                        callback.onSuccess(message);
                    }
                }
            });
        }
    }

    /** The image stays where it is: in one process every reader can open the sender's local file. */
    public void sendImageMessage(ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode error = send(message);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (error != null) {
                        callback.onError(message, error);
                    } else {
                        callback.onAttached(message);
                        // Progress is reported once, straight at 100. The SDK reports rising
                        // progress while it uploads the image to its server, before it sends the
                        // message.
                        callback.onProgress(message, 100);
                        callback.onSuccess(message);
                    }
                }
            });
        }
    }

    /** Top conversations first, then the most recent; all types when none is given. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<ConversationType> wanted = types == null ? Collections.<ConversationType>emptyList() : Arrays.asList(types);
        List<Conversation> list = new ArrayList<>();
        for (ChatServer.Conv c : ChatServer.conversations(me)) {
            Conversation conversation = toConversation(c);
            if (wanted.isEmpty() || wanted.contains(conversation.getConversationType())) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        succeed(callback, list);
    }

    /** Answers null when the current user has no such conversation. */
    public void getConversation(ConversationType type, String targetId, ResultCallback<Conversation> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.Conv c = ChatServer.conversation(me, type.name(), targetId);
        succeed(callback, c == null || !c.listed ? null : toConversation(c));
    }

    /** Up to count messages, newest first. */
    public void getLatestMessages(ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        List<Message> list = new ArrayList<>();
        ChatServer.Conv c = ChatServer.conversation(me, type.name(), targetId);
        if (c != null) {
            for (int i = c.messages.size() - 1; i >= 0 && list.size() < count; i--) {
                list.add(toMessage(c.messages.get(i)));
            }
        }
        succeed(callback, list);
    }

    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        deleteBefore(type, targetId, Long.MAX_VALUE, callback);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.markRead(me, type.name(), targetId);
        succeed(callback, true);
    }

    /** The conversation leaves the list; its messages stay and the next message lists it again. */
    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.removeConversation(me, type.name(), targetId);
        succeed(callback, true);
    }

    /** Deletes the current user's messages of the conversation sent up to recordTime. */
    public void cleanRemoteHistoryMessages(ConversationType type, String targetId, long recordTime, final OperationCallback callback) {
        deleteBefore(type, targetId, recordTime, callback == null ? null : new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.setTop(me, type.name(), targetId, isTop);
        succeed(callback, true);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.Conv c = ChatServer.conversation(me, type.name(), targetId);
        succeed(callback, c != null && c.muted ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, Conversation.ConversationNotificationStatus notificationStatus,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.setMuted(me, type.name(), targetId, notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
        succeed(callback, notificationStatus);
    }

    /** Conversations of the given types holding messages of the given object names whose text contains the keyword. */
    public void searchConversations(String keyword, ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        String me = currentUserId;
        if (me == null || TextUtils.isEmpty(keyword)) {
            fail(callback, me == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<String> names = Arrays.asList(objectNames);
        List<SearchConversationResult> results = new ArrayList<>();
        for (ChatServer.Conv c : ChatServer.conversations(me)) {
            if (!Arrays.asList(types).contains(ConversationType.valueOf(c.type))) continue;
            int count = 0;
            for (ChatServer.Stored s : c.messages) {
                if (names.contains(s.objectName) && matches(decode(s), keyword)) count++;
            }
            if (count > 0) {
                SearchConversationResult result = new SearchConversationResult();
                result.setConversation(toConversation(c));
                result.setMatchCount(count);
                results.add(result);
            }
        }
        succeed(callback, results);
    }

    /** Matching messages newest first, sent before beginTime (0: from the newest), at most count (0: all). */
    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        String me = currentUserId;
        if (me == null || TextUtils.isEmpty(keyword)) {
            fail(callback, me == null ? ErrorCode.IPC_DISCONNECT : ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> list = new ArrayList<>();
        ChatServer.Conv c = ChatServer.conversation(me, type.name(), targetId);
        if (c != null) {
            for (int i = c.messages.size() - 1; i >= 0 && (count <= 0 || list.size() < count); i--) {
                ChatServer.Stored s = c.messages.get(i);
                MessageContent content = decode(s);
                if ((beginTime <= 0 || s.sentTime < beginTime) && matches(content, keyword)) {
                    list.add(toMessage(s));
                }
            }
        }
        succeed(callback, list);
    }

    /** The current user creates the discussion and is one of its members. */
    public void createDiscussion(String name, List<String> userIdList, CreateDiscussionCallback callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        succeed(callback, ChatServer.createDiscussion(me, name, userIdList));
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        ChatServer.Room d = ChatServer.discussion(discussionId);
        if (d == null || !d.members.contains(currentUserId)) {
            fail(callback, ErrorCode.NOT_IN_DISCUSSION);
            return;
        }
        succeed(callback, new Discussion(d.id, d.name, d.creator, d.members));
    }

    public void quitDiscussion(String discussionId, final OperationCallback callback) {
        final boolean quit = currentUserId != null && ChatServer.quitDiscussion(discussionId, currentUserId);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (quit) {
                        callback.onSuccess();
                    } else {
                        callback.onError(ErrorCode.NOT_IN_DISCUSSION);
                    }
                }
            });
        }
    }

    /** The stand-in server has no public service accounts. */
    public void getPublicServiceProfile(Conversation.PublicServiceType type, String id, ResultCallback<PublicServiceProfile> callback) {
        fail(callback, ErrorCode.UNKNOWN);
    }

    private ErrorCode send(Message message) {
        String me = currentUserId;
        message.setSenderUserId(me);
        message.setMessageDirection(Message.MessageDirection.SEND);
        if (me == null || status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            return ErrorCode.IPC_DISCONNECT;
        }
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || message.getConversationType() == null || TextUtils.isEmpty(message.getTargetId())) {
            return ErrorCode.PARAMETER_ERROR;
        }
        ChatServer.Stored stored = ChatServer.send(me, message.getConversationType().name(), message.getTargetId(), tag.value(),
                content.getClass(), content.encode(), (tag.flag() & MessageTag.ISPERSISTED) != 0,
                (tag.flag() & MessageTag.ISCOUNTED) == MessageTag.ISCOUNTED);
        if (stored == null) {
            return message.getConversationType() == ConversationType.DISCUSSION ? ErrorCode.NOT_IN_DISCUSSION : ErrorCode.NOT_IN_GROUP;
        }
        message.setMessageId(stored.id);
        message.setSentTime(stored.sentTime);
        message.setObjectName(tag.value());
        return null;
    }

    private void deleteBefore(ConversationType type, String targetId, long time, ResultCallback<Boolean> callback) {
        String me = currentUserId;
        if (me == null) {
            fail(callback, ErrorCode.IPC_DISCONNECT);
            return;
        }
        ChatServer.clearMessages(me, type.name(), targetId, time);
        succeed(callback, true);
    }

    private static Message toMessage(ChatServer.Stored s) {
        Message m = Message.obtain(s.targetId, ConversationType.valueOf(s.type), decode(s));
        m.setMessageId(s.id);
        m.setSenderUserId(s.sender);
        m.setSentTime(s.sentTime);
        m.setObjectName(s.objectName);
        m.setMessageDirection(s.sender.equals(s.owner) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        return m;
    }

    private static Conversation toConversation(ChatServer.Conv c) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(ConversationType.valueOf(c.type));
        conversation.setTargetId(c.targetId);
        conversation.setUnreadMessageCount(c.unread());
        conversation.setTop(c.top);
        conversation.setNotificationStatus(c.muted ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY);
        if (!c.messages.isEmpty()) {
            ChatServer.Stored last = c.messages.get(c.messages.size() - 1);
            conversation.setLatestMessage(decode(last));
            conversation.setObjectName(last.objectName);
            conversation.setSenderUserId(last.sender);
            conversation.setSentTime(last.sentTime);
        }
        return conversation;
    }

    /** Rebuilds the content through its byte[] constructor; null for a type this client has not registered. */
    private static MessageContent decode(ChatServer.Stored s) {
        // A content class that is not registered decodes to null here, so such a message, or a
        // conversation's latest message, has no content. The SDK gives an UnknownMessage for
        // object names it does not know.
        if (!registered.contains(s.contentClass)) {
            return null;
        }
        try {
            Constructor<?> constructor = s.contentClass.getDeclaredConstructor(byte[].class);
            constructor.setAccessible(true);
            return (MessageContent) constructor.newInstance((Object) s.data);
        } catch (ReflectiveOperationException e) {
            RLog.e("RongIMClient", "cannot decode " + s.objectName + ": " + e);
            return null;
        }
    }

    private static boolean matches(MessageContent content, String keyword) {
        String text = null;
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            text = ((RichContentMessage) content).getTitle() + " " + ((RichContentMessage) content).getContent();
        } else if (content instanceof FileMessage) {
            text = ((FileMessage) content).getName();
        }
        return text != null && text.contains(keyword);
    }

    private static <T> void succeed(final ResultCallback<T> callback, final T value) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        }
    }

    private static void fail(final ResultCallback<?> callback, final ErrorCode error) {
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

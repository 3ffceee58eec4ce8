// Stand-in for the RongCloud IM server side (tokens, users, groups, discussions, stored messages), in process, used by the io.rong.* stand-in.
package chatserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One store shared by every user of the process. Each user owns its conversations, keyed by type
 * name (Conversation.ConversationType.name()) and target id as that user sees them: a private
 * message from A to B is kept as (PRIVATE, B) for A and as (PRIVATE, A) for B.
 */
public final class ChatServer {

    /** Told of every message stored for (or delivered to) an owner, and of other changes with a null message. */
    public interface Listener {
        void changed(String ownerId, Stored message);
    }

    /** One owner's copy of a message; the content stays encoded until a client decodes it. */
    public static final class Stored {
        public final int id;
        public final String owner, type, targetId, sender, objectName;
        public final Class<?> contentClass;
        public final byte[] data;
        public final long sentTime;
        public final boolean counted;
        volatile boolean read;

        Stored(int id, String owner, String type, String targetId, String sender, String objectName,
               Class<?> contentClass, byte[] data, long sentTime, boolean counted) {
            this.id = id;
            this.owner = owner;
            this.type = type;
            this.targetId = targetId;
            this.sender = sender;
            this.objectName = objectName;
            this.contentClass = contentClass;
            this.data = data;
            this.sentTime = sentTime;
            this.counted = counted;
            this.read = sender.equals(owner);
        }
    }

    /** A snapshot of one owner's conversation, messages oldest first. */
    public static final class Conv {
        public final String owner, type, targetId;
        public final List<Stored> messages = new ArrayList<>();
        public boolean top, muted, listed = true;

        Conv(String owner, String type, String targetId) {
            this.owner = owner;
            this.type = type;
            this.targetId = targetId;
        }

        public int unread() {
            int n = 0;
            for (Stored m : messages) {
                if (m.counted && !m.read) n++;
            }
            return n;
        }

        Conv copy() {
            Conv c = new Conv(owner, type, targetId);
            c.messages.addAll(messages);
            c.top = top;
            c.muted = muted;
            c.listed = listed;
            return c;
        }
    }

    /** A group (or chat room) or a discussion. */
    public static final class Room {
        public final String id, creator;
        public String name;
        public final List<String> members = new ArrayList<>();

        Room(String id, String name, String creator, List<String> members) {
            this.id = id;
            this.name = name;
            this.creator = creator;
            for (String m : members) {
                if (m != null && !this.members.contains(m)) this.members.add(m);
            }
        }
    }

    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String[]> users = new HashMap<>();
    private static final Map<String, Room> groups = new HashMap<>();
    private static final Map<String, Room> discussions = new HashMap<>();
    private static final Map<String, Map<String, Conv>> convs = new HashMap<>();
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static int nextId = 1;
    private static long lastTime;

    private ChatServer() {
    }

    public static synchronized String issueToken(String userId, String name, String portraitUri) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        users.put(userId, new String[]{name, portraitUri});
        return token;
    }

    public static synchronized void refreshUser(String userId, String name, String portraitUri) {
        users.put(userId, new String[]{name, portraitUri});
    }

    public static synchronized void createGroup(String groupId, String name, List<String> memberIds) {
        groups.put(groupId, new Room(groupId, name, null, memberIds));
    }

    public static synchronized void joinGroup(String groupId, List<String> userIds) {
        Room g = groups.get(groupId);
        if (g == null) {
            groups.put(groupId, new Room(groupId, groupId, null, userIds));
            return;
        }
        for (String u : userIds) {
            if (!g.members.contains(u)) g.members.add(u);
        }
    }

    public static synchronized void quitGroup(String groupId, String userId) {
        Room g = groups.get(groupId);
        if (g != null) g.members.remove(userId);
    }

    public static synchronized void dismissGroup(String groupId) {
        groups.remove(groupId);
    }

    /** Forgets every token, user, group, discussion and message; listeners stay. */
    public static synchronized void reset() {
        tokens.clear();
        users.clear();
        groups.clear();
        discussions.clear();
        convs.clear();
        nextId = 1;
    }

    public static synchronized String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** {name, portraitUri} of a user, or null when unknown. */
    public static synchronized String[] user(String userId) {
        return users.get(userId);
    }

    public static synchronized Room group(String groupId) {
        Room g = groups.get(groupId);
        return g == null ? null : new Room(g.id, g.name, g.creator, g.members);
    }

    public static synchronized Room discussion(String id) {
        Room d = discussions.get(id);
        return d == null ? null : new Room(d.id, d.name, d.creator, d.members);
    }

    public static synchronized String createDiscussion(String creator, String name, List<String> memberIds) {
        String id = String.valueOf(nextId++);
        List<String> members = new ArrayList<>();
        members.add(creator);
        members.addAll(memberIds);
        discussions.put(id, new Room(id, name, creator, members));
        return id;
    }

    public static synchronized boolean quitDiscussion(String id, String userId) {
        Room d = discussions.get(id);
        return d != null && d.members.remove(userId);
    }

    /**
     * Stores a message for the sender and every recipient and tells the listeners. Returns the
     * sender's copy, or null when the sender is not a member of the group or discussion.
     */
    public static Stored send(String sender, String type, String targetId, String objectName, Class<?> contentClass,
                              byte[] data, boolean persisted, boolean counted) {
        List<Stored> delivered = new ArrayList<>();
        synchronized (ChatServer.class) {
            Room room = "GROUP".equals(type) || "CHATROOM".equals(type) ? groups.get(targetId) : "DISCUSSION".equals(type) ? discussions.get(targetId) : null;
            if (room != null && !room.members.contains(sender)) {
                return null;
            }
            Map<String, String> owners = new LinkedHashMap<>();
            owners.put(sender, targetId);
            if (room != null) {
                for (String m : room.members) owners.put(m, targetId);
            } else if (!"GROUP".equals(type) && !"DISCUSSION".equals(type) && !"CHATROOM".equals(type) && !sender.equals(targetId)) {
                owners.put(targetId, sender);
            }
            long time = Math.max(System.currentTimeMillis(), lastTime + 1);
            lastTime = time;
            for (Map.Entry<String, String> e : owners.entrySet()) {
                Stored m = new Stored(nextId++, e.getKey(), type, e.getValue(), sender, objectName, contentClass, data, time, counted);
                if (persisted) {
                    Conv c = conv(e.getKey(), type, e.getValue(), true);
                    c.messages.add(m);
                    c.listed = true;
                }
                delivered.add(m);
            }
        }
        for (Stored m : delivered) tell(m.owner, m);
        return delivered.get(0);
    }

    /** The owner's listed conversations (snapshots). */
    public static synchronized List<Conv> conversations(String owner) {
        List<Conv> list = new ArrayList<>();
        Map<String, Conv> mine = convs.get(owner);
        if (mine != null) {
            for (Conv c : mine.values()) {
                if (c.listed) list.add(c.copy());
            }
        }
        return list;
    }

    /** A snapshot of one conversation, or null when the owner has none. */
    public static synchronized Conv conversation(String owner, String type, String targetId) {
        Conv c = conv(owner, type, targetId, false);
        return c == null ? null : c.copy();
    }

    public static void markRead(String owner, String type, String targetId) {
        boolean changed = false;
        synchronized (ChatServer.class) {
            Conv c = conv(owner, type, targetId, false);
            if (c != null) {
                for (Stored m : c.messages) {
                    if (!m.read) {
                        m.read = true;
                        changed = true;
                    }
                }
            }
        }
        if (changed) tell(owner, null);
    }

    /** Deletes the owner's messages of a conversation sent at or before the given time. */
    public static void clearMessages(String owner, String type, String targetId, long before) {
        synchronized (ChatServer.class) {
            Conv c = conv(owner, type, targetId, false);
            if (c == null) return;
            for (int i = c.messages.size() - 1; i >= 0; i--) {
                if (c.messages.get(i).sentTime <= before) c.messages.remove(i);
            }
        }
        tell(owner, null);
    }

    /** Takes a conversation off the owner's list; its messages stay and a new message lists it again. */
    public static void removeConversation(String owner, String type, String targetId) {
        synchronized (ChatServer.class) {
            Conv c = conv(owner, type, targetId, false);
            if (c == null) return;
            c.listed = false;
        }
        tell(owner, null);
    }

    public static void setTop(String owner, String type, String targetId, boolean top) {
        synchronized (ChatServer.class) {
            conv(owner, type, targetId, true).top = top;
        }
        tell(owner, null);
    }

    public static synchronized void setMuted(String owner, String type, String targetId, boolean muted) {
        conv(owner, type, targetId, true).muted = muted;
    }

    public static void listen(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unlisten(Listener listener) {
        listeners.remove(listener);
    }

    private static Conv conv(String owner, String type, String targetId, boolean create) {
        Map<String, Conv> mine = convs.get(owner);
        if (mine == null) {
            if (!create) return null;
            mine = new LinkedHashMap<>();
            convs.put(owner, mine);
        }
        String key = type + "/" + targetId;
        Conv c = mine.get(key);
        if (c == null && create) {
            c = new Conv(owner, type, targetId);
            mine.put(key, c);
        }
        return c;
    }

    private static void tell(String owner, Stored message) {
        for (Listener l : listeners) {
            l.changed(owner, message);
        }
    }
}

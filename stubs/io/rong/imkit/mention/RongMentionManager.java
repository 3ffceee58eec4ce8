// Stand-in for the RongCloud IM SDK (IMKit 2.x, not served by any registry): only the members this app calls.
package io.rong.imkit.mention;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/** "@" in a group chat: offers the group's members (from the app's provider); the picked ones are mentioned by the next message sent. */
public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private RongIM.IGroupMembersProvider groupMembersProvider;
    private final List<String> mentioned = new ArrayList<>();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setGroupMembersProvider(RongIM.IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** "@" was typed into the input: lists the other members of the group; the picked one's name follows the "@". */
    public void onMentionTyped(final EditText input, String groupId) {
        if (groupMembersProvider == null) {
            return;
        }
        groupMembersProvider.getGroupMembers(groupId, new RongIM.IGroupMemberCallback() {
            @Override
            public void onGetGroupMembersResult(List<UserInfo> members) {
                final List<UserInfo> others = new ArrayList<>();
                List<String> names = new ArrayList<>();
                for (UserInfo member : members) {
                    if (!member.getUserId().equals(RongIMClient.getInstance().getCurrentUserId())) {
                        others.add(member);
                        names.add(member.getName());
                    }
                }
                new AlertDialog.Builder(input.getContext()).setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        input.getText().insert(input.getSelectionStart(), others.get(which).getName() + " ");
                        mentioned.add(others.get(which).getUserId());
                    }
                }).show();
            }
        });
    }

    /** The members picked since the last send (then forgotten), or null when none. */
    public MentionedInfo onSendButtonClick() {
        if (mentioned.isEmpty()) {
            return null;
        }
        MentionedInfo info = new MentionedInfo(MentionedInfo.MentionedType.PART, new ArrayList<>(mentioned));
        mentioned.clear();
        return info;
    }
}

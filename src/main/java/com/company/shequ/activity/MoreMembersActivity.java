/*
 * Shows all members of either a group or an activity in a grid. The mode is read once from
 * M_MEMBER_TYPE, which defaults to 1, the group case. Both modes load through request id 106:
 * groups fetch their member list, and activities fetch the activity detail and take its joined
 * users. Group mode also opens a member's personal page on tap, lets the owner reach the
 * member-delete screen, and reloads on every UPDATE_GROUP_MEMBERS broadcast. Its receiver is
 * registered in onCreate and unregistered in onDestroy in this mode only.
 */
package com.company.shequ.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.company.shequ.R;
import com.company.shequ.adapter.GroupMemberAdapter;
import com.company.shequ.adapter.JoinActivityMemberAdapter;
import com.company.shequ.global.ResultJson;
import com.company.shequ.model.HomeActiveDetailModel;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.ToastUtil;

import java.util.List;

/**
 * 全部成员：M_MEMBER_TYPE 1 为群成员（M_ID 群id，群主可删除成员），2 为活动成员（M_ID 活动id）
 */
public class MoreMembersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the group id or the activity's push id, depending on memberType; it is 0 if the extra
     * is missing.
     */
    private long id;
    private int memberType;
    private boolean groupOwner;
    /**
     * Only the adapter for the chosen mode is created and the other stays null, so every use of
     * them is guarded by memberType.
     */
    private GroupMemberAdapter groupAdapter;
    private JoinActivityMemberAdapter activityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_members);
        super.onActivityAttached(this);
        setTitleText(getIntent().getStringExtra("M_TITLE"));
        id = getIntent().getLongExtra("M_ID", 0);
        memberType = getIntent().getIntExtra("M_MEMBER_TYPE", 1);
        groupOwner = getIntent().getBooleanExtra("groupOwner", false);
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        if (memberType == 1) {
            groupAdapter = new GroupMemberAdapter(this);
            gridView.setAdapter(groupAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    UserInfoParam member = groupAdapter.getItem(position);
                    Intent intent = new Intent(context, PersonalHomeActivity.class);
                    intent.putExtra("M_ID", member.getUserId());
                    intent.putExtra("groupId", id);
                    intent.putExtra("groupOwner", groupOwner);
                    // Besides the member's user id, the personal page gets the group id, the
                    // viewer's owner flag and that member's manage flag.
                    intent.putExtra("manageFlag", member.getIfManage());
                    startActivity(intent);
                }
            });
            if (groupOwner) {
                setRightText("删除成员");
                setRightTextVisibility(View.VISIBLE);
                // onClick is attached only to this owner-only button, so it always means "delete
                // members".
                rightText.setOnClickListener(this);
            }
            // Registered only in group mode; onDestroy repeats the same memberType test, so every
            // registration is matched by an unregister.
            LocalBroadcastHelper.getInstance(context).register("UPDATE_GROUP_MEMBERS", new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    startRequest(106);
                }
            });
        } else {
            activityAdapter = new JoinActivityMemberAdapter(this);
            gridView.setAdapter(activityAdapter);
        }
        // First load, for both modes.
        startRequest(106);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, DeleteGroupMemberActivity.class);
        intent.putExtra("M_ID", id);
        startActivity(intent);
    }

    @Override
    public Object requestData(int what, String params) throws Exception {
        if (what == 106) {
            if (memberType == 1) {
                return httpClient.requestList("api/Group/getGroupMembers?groupId=" + id, "", UserInfoParam.class);
            }
            // Activity mode reuses the activity detail request; onDataUpdate takes the member list
            // from its getJoinUsers.
            return httpClient.request("api/InformationPush/infoDetailsForActive?infomationPushId=" + id, "", HomeActiveDetailModel.class);
        }
        return super.requestData(what, params);
    }

    @Override
    public void onDataUpdate(int what, Object data) {
        if (what == 106) {
            ResultJson result = (ResultJson) data;
            // On a non-200 code the grid keeps whatever it already shows.
            if (result.getCode() != 200) {
                ToastUtil.showToast(context, result.getMessage());
            } else if (memberType == 1) {
                groupAdapter.setData((List<UserInfoParam>) result.getData());
            } else {
                activityAdapter.setData(((HomeActiveDetailModel) result.getData()).getJoinUsers());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberType == 1) {
            LocalBroadcastHelper.getInstance(context).unregister("UPDATE_GROUP_MEMBERS");
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Lists a group's members as checkable rows and deletes the checked ones. onCreate requires a
 * nonzero M_ID extra, then loads members as request 98; once they arrive the confirm text is made
 * visible. Confirming collects the checked members through the adapter and sends them as request
 * 97. On success it broadcasts UPDATE_GROUP_MEMBERS and closes.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.company.shequ.R;
import com.company.shequ.adapter.DeleteGroupMemberAdapter;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.DeleteUserFromGroup;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.JsonUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupMemberActivity extends BaseActivity implements
		View.OnClickListener {

	private RecyclerView recyclerView;
	private DeleteGroupMemberAdapter memberAdapter;
	/**
	 * Raw member list from request 98. It stays null until that request succeeds, which stops
	 * checkSelection from proceeding.
	 */
	private List members;
	private Long groupId;
	/**
	 * Filled by checkSelection just before deleteSelected reads it.
	 */
	private List<UserInfoParam> selectedMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_group_member);
		setTitleText("删除群成员");
		setRightText("确定");
		groupId = getIntent().getLongExtra("M_ID", 0);
		// getLongExtra defaults to 0, so a missing extra fails this check and the screen closes
		// without binding views or loading.
		if (null == groupId || 0 == groupId) {
			ToastUtil.showToast(context, "参数错误");
			finish();
		} else {
			rightText.setOnClickListener(this);
			bindViews();
			isFastClick();
		}
	}

	/**
	 * Shows the loading dialog and starts request 98, whose reply in onDataUpdate dismisses it.
	 */
	private void isFastClick() {
		LoadingDialog.showLoading(context);
		startRequest(98);
	}

	private void bindViews() {
		recyclerView = (RecyclerView) findViewById(R.id.rv_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Starts with no data; setNewData replaces it when request 98 returns, and the empty view
		// shows until then or for a group with no members.
		memberAdapter = new DeleteGroupMemberAdapter(null, 63);
		recyclerView.setAdapter(memberAdapter);
		View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty,
				null);
		memberAdapter.setEmptyView(emptyView);
		recyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				UserInfoParam param = (UserInfoParam) adapter.getItem(position);
				// 群主不能被选中删除
				if (!param.isGroupOwner()) {
					// Toggles the row's checked flag in place and refreshes just that row through
					// setData.
					param.setChecked(!param.isChecked());
					memberAdapter.setData(position, param);
				}
			}
		});
	}

	@Override
	public Object requestData(int callId, String json) throws Exception {
		Object obj = null;
		if (callId == 98) {
			// The group id goes in the query string with an empty body.
			obj = httpClient.requestList("api/Group/getGroupMembers?groupId="
					+ groupId, "", UserInfoParam.class);
		} else if (callId == 97) {
			obj = httpClient.requestObject("api/Group/deleteGroupMember", json,
					Object.class);
		} else {
			obj = super.requestData(callId, json);
		}
		return obj;
	}

	@Override
	public void onDataUpdate(int callId, Object obj) {
		try {
			if (callId == 98) {
				ResultListJson result = (ResultListJson) obj;
				if (result.getCode() == 200) {
					LoadingDialog.dismissLoading(context);
					members = result.getData();
					memberAdapter.setNewData(members);
					setRightTextVisibility(View.VISIBLE);
				} else {
					LoadingDialog.dismissLoading(context);
					ToastUtil.showToast(context, result.getMessage());
				}
			} else if (callId == 97) {
				ResultJson result = (ResultJson) obj;
				if (result.getCode() == 200) {
					// 通过广播通知群成员已更新
					LoadingDialog.dismissLoading(context);
					LocalBroadcastHelper.getInstance(context).sendBroadcast(
							"UPDATE_GROUP_MEMBERS");
					ToastUtil.showToast(context, "删除成功");
					finish();
				} else {
					LoadingDialog.dismissLoading(context);
					// Any non-200 reply shows a fixed failure message rather than the server's.
					ToastUtil.showToast(context, "删除失败");
				}
			}
		} catch (Exception e) {
			LoadingDialog.dismissLoading(context);
			ToastUtil.showToast(context, e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == rightText.getId()) {
				// The loading dialog is shown only once a non-empty selection is confirmed.
				if (checkSelection()) {
					LoadingDialog.showLoading(context);
					deleteSelected();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 删除指定群成员
	 */
	private void deleteSelected() {
		try {
			DeleteUserFromGroup data = new DeleteUserFromGroup();
			List<String> showUsers = new ArrayList<String>();
			List<Long> ownerAccounts = new ArrayList<Long>();
			// Three parallel lists filled in the same order, so index i in each refers to the same
			// selected member.
			List<Long> groupMemberIds = new ArrayList<Long>();
			for (UserInfoParam user : selectedMembers) {
				showUsers.add(user.getShowUser());
				ownerAccounts.add(user.getUserId());
				groupMemberIds.add(user.getGroupMemberId());
			}
			data.setGroupId(groupId);
			data.setShowUsers(showUsers);
			data.setUserIds(ownerAccounts);
			data.setGroupMemberIds(groupMemberIds);
			startRequestById(JsonUtils.toJson(data), 97);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showError(context, e);
		}
	}

	private boolean checkSelection() {
		// Before the member list has loaded, confirming does nothing and shows no message.
		if (null == members) {
			return false;
		}

		if (memberAdapter == null) {
			return false;
		}

		// The adapter picks the checked entries out of members; a null or empty result asks the
		// user to choose at least one.
		selectedMembers = memberAdapter.getSelectedData(members);
		if (null == selectedMembers || selectedMembers.size() == 0) {
			ToastUtil.showToast(context, "至少选择一位群成员哦");
			return false;
		}
		return true;
	}

	@Override
	protected int getTitleBackground() {
		return R.drawable.bg_title_red;
	}

}

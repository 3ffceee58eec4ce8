/*
 * Shows a list of family-member relations and lets the user edit or delete a row, or start an
 * invite. Row button taps arrive in onItemChildClick, which saves the adapter and row position in
 * fields shared with onDataUpdate and onActivityResult, and those later callbacks patch that row
 * in place. Background work goes through startRequest, then requestData, then onDataUpdate, keyed
 * by request id. The invite button chains two requests: 82 checks the community, then 43 fetches
 * the invite code.
 */
package com.company.shequ.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.Community;
import com.company.shequ.model.UserRelationExtend;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.view.ConfirmDialog;
import com.company.shequ.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberActivity extends BaseActivity implements View.OnClickListener, QuickAdapterDelegate {
    private Button inviteButton;

    /**
     * Adapter and row saved on the last edit or delete tap. The delete reply and the edit result
     * both act on this row, so a second tap before the first reply arrives retargets them.
     */
    private BaseQuickAdapter adapter;
    private int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);
        super.onActivityAttached(this);
        setTitleText("家庭成员");
        initView();
        loadFragment();
    }

    private void initView() {
        inviteButton = findViewById(R.id.btn_invite_member);
        inviteButton.setOnClickListener(this);
    }

    /**
     * Called for taps on row child views. Both buttons save the adapter and position first,
     * because the reply comes back later in onDataUpdate or onActivityResult, where no position is
     * passed in.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position, int viewType) {
        if (view.getId() == R.id.btn_delete) {
            this.adapter = adapter;
            clickedPosition = position;
            // Captured as final so the dialog listener can still send this relation's id after the
            // user confirms.
            final UserRelationExtend relation = (UserRelationExtend) adapter.getItem(position);

            showPopupDialog(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean isConfirmed) {
                    if (isConfirmed) {
                        LoadingDialog.showLoading(context);
                        // The id is sent as text; requestData appends it to the delete path as the
                        // userRelationId query parameter.
                        startRequestById(relation.getUserRelationId() + "", 47);
                    }
                }
            }).setTwoButtons(true).setContent("是否删除该家庭成员").show();
        } else if (view.getId() == R.id.btn_update) {
            this.adapter = adapter;
            clickedPosition = position;

            UserRelationExtend relation = (UserRelationExtend) adapter.getItem(position);
            Intent intent = new Intent(context, EditFamilyActivity.class);
            Bundle bundle = new Bundle();
            // The whole relation is serialized under FAMILY_MEMBER; onActivityResult reads the
            // edited copy back under the same key.
            bundle.putSerializable("FAMILY_MEMBER", relation);
            intent.putExtras(bundle);
            startActivityForResult(intent, 205);
        }
    }

    @Override
    public String getTitle(int position) {
        return "UserRelationExtend";
    }

    @Override
    public String getSubtitle(int position) {
        return null;
    }

    @Override
    public View createHeaderView(int viewType) {
        return null;
    }

    @Override
    public int getItemType(int position) {
        return R.layout.item_family_member;
    }

    /**
     * Maps each view id in the row layout to an item property name. Only the two buttons have
     * empty names and a true flag, and they are the ids onItemChildClick handles.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int itemType) {
        List<BaseAdapterModel> children = new ArrayList<BaseAdapterModel>();
        children.add(new BaseAdapterModel(R.id.f_img_user_portrait, "photoUrl", false));
        children.add(new BaseAdapterModel(R.id.f_name, "targetUserName", false));
        children.add(new BaseAdapterModel(R.id.f_relation, "relationName", false));
        children.add(new BaseAdapterModel(R.id.f_age, "targetUserAge", false));
        children.add(new BaseAdapterModel(R.id.btn_update, "", true));
        children.add(new BaseAdapterModel(R.id.btn_delete, "", true));
        return children;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int viewType) {

    }

    /**
     * Replaces whatever is in fragment_content, so BaseListFragment builds the list from the given
     * API path.
     */
    private void loadFragment() {
        BaseListFragment fragment = BaseListFragment.newInstance2("api/UserRelation/getUserRelation", "post", "", true, 40);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, fragment);
        ft.commit();
    }


    @Override
    public void onClick(View v) {
        // The loading dialog opened here stays up across request 82 and, when invites are enabled,
        // request 43. Each final branch in onDataUpdate dismisses it.
        if (v.getId() == R.id.btn_invite_member) {
            LoadingDialog.showLoading(context);
            startRequest(82);
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Request ids not handled here, including 82, fall through to BaseActivity.
     */
    @Override
    public Object requestData(int requestId, String param) throws Exception {
        if (requestId == 43) {
            return httpClient.post("api/user/getInviteCode", "", String.class);
        } else if (requestId == 47) {
            // The body is empty and the id travels in the query string.
            return httpClient.post("api/UserRelation/deleteUserRelation?userRelationId=" + param, "", Long.class);
        }
        return super.requestData(requestId, param);
    }


    @Override
    public void onDataUpdate(int requestId, Object result) {
        try {
            if (requestId == 43) {
                ResultJson<String> json = (ResultJson<String>) result;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    Intent intent = new Intent(context, InviteUserActivity.class);
                    intent.putExtra("M_INVITE_CODE", json.getData());
                    startActivity(intent);
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if (requestId == 47) {
                ResultJson<Long> json = (ResultJson<Long>) result;
                if (json.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The bounds check guards against the list having shrunk since the tap. With 3
                    // rows and clickedPosition 3, nothing is removed, but the success toast still
                    // shows.
                    if (adapter != null && clickedPosition < adapter.getItemCount()) {
                        UserRelationExtend item = (UserRelationExtend) adapter.getItem(clickedPosition);
                        adapter.remove(clickedPosition);
                        adapter.notifyItemChanged(clickedPosition);
                    }
                    ToastUtil.showToast(context, "删除成功");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            } else if (requestId == 82) {
                ResultJson<Community> json = (ResultJson<Community>) result;
                if (json.getCode() == 200) {
                    Community community = json.getData();
                    // A null invite state counts as not enabled. Only true moves on to request 43,
                    // and the loading dialog is left showing until that reply.
                    if (community.getInviteState() != null && community.getInviteState()) {
                        startRequest(43);
                    } else {
                        LoadingDialog.dismissLoading(context);
                        showPopupDialog((ConfirmDialog.ConfirmListener) null).setContent("所在小区未开通家庭成员邀请入住功能，请联系小区居委会处理").setTwoButtons(false).show();
                    }
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, json.getMessage());
                }
            }
        } catch (Exception e) {
            LoadingDialog.dismissLoading(context);
            ToastUtil.showToast(context, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is updated only when both the request code and the result code are 205 and data
        // is present. Any other result for request 205 still refreshes the whole list.
        if (requestCode == 205) {
            try {
                if (resultCode == 205 && data != null) {
                    UserRelationExtend relation = (UserRelationExtend) data.getExtras().getSerializable("FAMILY_MEMBER");
                    if (adapter != null && clickedPosition < adapter.getItemCount()) {
                        UserRelationExtend item = (UserRelationExtend) adapter.getItem(clickedPosition);
                        // Comparing ids keeps the edited relation from replacing a different row
                        // that now sits at the saved position. A null id on the row means no
                        // replacement.
                        boolean isSame = item.getUserRelationId() != null && item.getUserRelationId().equals(relation.getUserRelationId());
                        if (isSame) {
                            adapter.setData(clickedPosition, relation);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

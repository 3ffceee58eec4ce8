/*
 * Walks the user through a list of community sorts, one screen per sort, showing the groups of the
 * current sort and then sending every sort id at the end. onCreate reads the serialized list and a
 * position from the intent, and each "next" press starts this activity again with the same list
 * and the position plus one. A BaseListFragment fetches the groups of the current sort and calls
 * back into this activity as its adapter delegate for row layout, bound fields and clicks. On the
 * last position, submitting or skipping sends request 69. A 200 response sets the "selectSort"
 * preference and opens MainActivity.
 */
package com.company.shequ.activity;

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
import com.company.shequ.model.CommGroupInfo;
import com.company.shequ.model.CommSort;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.view.LoadingDialog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class SelectCommSortActivity extends BaseActivity implements
        View.OnClickListener, QuickAdapterDelegate {
    /**
     * The full sequence of sorts, passed unchanged from screen to screen; index picks this
     * screen's entry.
     */
    List<CommSort> commSortList;

    private int index;
    /**
     * True when index is the final position, which changes the button text and adds the skip
     * action.
     */
    private boolean isLastSort;
    private Button submitButton;
    private CommSort commSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_comm_sort);
        onActivityAttached(this);

        // The caller must set both extras: the list under "commSort" and the position under
        // "INDEX", which defaults to 0 when absent.
        commSortList = (List<CommSort>) getIntent().getExtras().getSerializable("commSort");
        index = getIntent().getIntExtra("INDEX", 0);
        // An empty list or a position past the end finishes the activity before any view is set
        // up, so the code below can read commSort from the list.
        if (commSortList == null || commSortList.size() == 0 || (index >= commSortList.size())) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }

        commSort = commSortList.get(index);
        if (commSort == null) {
            ToastUtil.showToast(context, "参数错误");
            finish();
            return;
        }

        // For example, with three sorts the screens run at index 0, 1 and 2, and only index 2 gets
        // the last-screen behavior.
        isLastSort = (index == commSortList.size() - 1);

        setTitleText(commSort.getName());
        setupViews();
    }

    private void setupViews() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Only the last screen offers the right-hand skip action, which sends request 69 with an
        // empty id string instead of the joined list built in onClick.
        if (isLastSort) {
            rightText.setText("跳过");
            setRightTextVisibility(View.VISIBLE);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRequestById("", 69);
                }
            });
            submitButton.setText("完成");
        } else {
            submitButton.setText("下一步");
        }
        // The group list for this screen is requested by the current sort's id and rendered by
        // BaseListFragment, which uses this activity's delegate methods to lay out and bind each
        // row.
        String requestUrl = "api/Group/getSortGroup?commSortId=" + commSort.getCommSortId();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_content, BaseListFragment.newInstance2(
                requestUrl, "post", "", true, 64));
        ft.commit();
    }

    //    RecyclerView  子控件点击
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View v, int pos, int subRequestId) {
        // Only the join button reacts: it opens the friend validation screen in group-apply mode
        // for the tapped group. Any failure, such as an item that is not a CommGroupInfo, is
        // printed and otherwise ignored.
        try {
            CommGroupInfo group = (CommGroupInfo) adapter.getItem(pos);
            if (v.getId() == R.id.btn_join) {
//                加入
                Intent intent = new Intent(context, FriendValidateActivity.class);
                intent.putExtra("M_ID", group.getGroupId());
                intent.putExtra("M_IS_GROUP_APPLY", true);
                startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //    RecyclerView  条目点击
    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View v, int pos, int subRequestId) {
        // Tapping a row opens the group's chat when the user has already joined. Otherwise it
        // opens GroupDataActivity with the group id so the group can be previewed first.
        try {
            CommGroupInfo group = (CommGroupInfo) adapter.getItem(pos);
            if (group.isGroupJoin()) {
                //                    进入群聊
                RongIM.getInstance().startGroupChat(context, group.getGroupId() + "", group.getName());
            } else {
//                    预览群聊
                openGroupData(((CommGroupInfo) adapter.getItem(pos)).getGroupId());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tells the list fragment which row views to fill. The image, name and intro views take the
     * named fields of each CommGroupInfo, while btn_join has no field and the flag set to true;
     * its clicks arrive in onItemChildClick.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> bindDataFields = new ArrayList<>();
        bindDataFields.add(new BaseAdapterModel(R.id.img_group, "imgUrl", false));
        bindDataFields.add(new BaseAdapterModel(R.id.tv_group_name, "name", false));
        bindDataFields.add(new BaseAdapterModel(R.id.tv_group_intro, "groupIntro", false));
        bindDataFields.add(new BaseAdapterModel(R.id.btn_join, "", true));
        return bindDataFields;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // Before the last position this only moves forward. The whole list is sent again
            // because each screen reads its own entry by index, and the cast needs the list to be
            // an ArrayList.
            if (index + 1 < commSortList.size()) {
                Intent intent = new Intent(context, SelectCommSortActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("commSort", (ArrayList<CommSort>) commSortList);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", index + 1);
                startActivity(intent);
            } else {
                // On the last screen the ids of every sort are joined with commas. For example,
                // ids 3, 5 and 8 give "3,5,8", which becomes the commSortIds query value of
                // request 69.
                String commSortIds = "";
                for (int i = 0; i < commSortList.size(); i++) {
                    if (i == 0) {
                        commSortIds += commSortList.get(i).getCommSortId();
                    } else {
                        commSortIds += "," + commSortList.get(i).getCommSortId();
                    }
                }
                LoadingDialog.showLoading(context);
                startRequestById(commSortIds, 69);
            }
        }
    }

    /**
     * Opens the group preview screen for the given id; a launch failure is shown as an error
     * toast.
     */
    private void openGroupData(Long groupId) {
        try {
            Intent intent = new Intent(context, GroupDataActivity.class);
            intent.putExtra("M_ID", groupId);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showError(context, ex);
        }
    }

    /**
     * No header row is added above the group list.
     */
    @Override
    public View createHeaderView(int parent) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object requestData(int subRequestId, String subParams) throws Exception {
        // Request 69 sends the comma-joined ids, or an empty string from the skip action, as the
        // commSortIds query parameter and parses the reply as CommSort. Other ids are left to the
        // base class.
        if (subRequestId == 69) {
            return httpClient.request("api/user/getCommSort?commSortIds=" + subParams, "", CommSort.class);
        } else {
            return super.requestData(subRequestId, subParams);
        }
    }

    @Override
    public void onDataUpdate(int subRequestId, Object result) {
        // Only request 69 is handled here. The loading dialog is dismissed on every outcome,
        // including a failed cast or a non-200 code, whose message is shown.
        if (subRequestId == 69) {
            try {
                ResultJson resultJson = (ResultJson) result;
                if (resultJson.getCode() == 200) {
                    LoadingDialog.dismissLoading(context);
                    // The "selectSort" preference is set to true only after a 200 response, and
                    // before MainActivity is opened.
                    SpUtils.put(SelectCommSortActivity.this, "selectSort", true);
                    startActivity(new Intent(context, MainActivity.class));
                    ToastUtil.showToast(context, "登录成功");
                } else {
                    LoadingDialog.dismissLoading(context);
                    ToastUtil.showToast(context, resultJson.getMessage());
                }
            } catch (Exception ex) {
                LoadingDialog.dismissLoading(context);
                ex.printStackTrace();
                ToastUtil.showError(context, ex);
            }
        }
    }

    /**
     * Every row uses the same layout, whatever its position.
     */
    @Override
    public int getItemType(int pos) {
        return R.layout.item_association_my;
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    /**
     * Every row reports the same fixed string, whatever its position.
     */
    @Override
    public String getTitle(int pos) {
        return "CommGroupInfo";
    }

    @Override
    public String getSubtitle(int pos) {
        return null;
    }
}

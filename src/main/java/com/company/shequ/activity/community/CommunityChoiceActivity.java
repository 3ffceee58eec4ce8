/*
 * Lists the villages bound to the current user, lets the user switch to an approved one, and sends
 * the rest to a detail screen for editing. loadBoundVillages fetches the list into choiceAdapter,
 * and it runs on create, on pull-to-refresh, and whenever a child screen returns result code 102.
 * Switching posts the chosen id to checkVillage and, on success, finishes with result 101 for the
 * caller. The add button is shown only to userType 3 and opens CommunityInformationActivity, whose
 * successful save also returns 102 and so triggers a reload.
 */
package com.company.shequ.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.community.adapter.CommunityChoiceAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommunityChoiceBean;
import com.company.shequ.util.SpUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class CommunityChoiceActivity extends BaseActivity{

    private SwipeRefreshLayout refreshLayout;
    /**
     * Each successful load replaces all of its data, and the item click handlers read beans from
     * it by position.
     */
    private CommunityChoiceAdapter choiceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_choice);
        setTitleText("小区选择");

        // Read from shared preferences with 0 as the fallback; it configures the adapter and also
        // decides below whether the add button is visible.
        int userType = SpUtils.getInt(this, "userType", 0);

        // The name extra goes to the adapter and is later compared with each tapped village's id
        // to detect the village already in use.
        String stringExtra = getIntent().getStringExtra("name");
        // Starts with no data; loadBoundVillages fills the list.
        choiceAdapter = new CommunityChoiceAdapter(null, stringExtra, userType);

        refreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, false));
        recyclerView.setAdapter(choiceAdapter);
        TextView textView = findViewById(R.id.textView);
        // findViewById returns null when the layout has no such view, so the listener and
        // visibility are set only when the view exists.
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult reloads on result code 102, which the add screen sets after
                    // a successful submission.
                    startActivityForResult(new Intent(CommunityChoiceActivity.this, CommunityInformationActivity.class), 102);
                }
            });
            // Only userType 3 sees the add button; any other value, including the fallback 0,
            // hides it.
            if (userType != 3) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBoundVillages();
            }
        });
        // The first load runs at once; later loads come from swipes and returned results.
        loadBoundVillages();
        choiceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommunityChoiceBean communityChoiceBean = choiceAdapter.getData().get(position);
                // Approved villages can be switched to; others open their details for editing
                if (communityChoiceBean.getApprovedState() == 1) {
                    // Compares the launch intent's name extra with the tapped village id; a match
                    // means this is already the current village, so a short tip is shown instead
                    // of the switch dialog.
                    if (!getIntent().getStringExtra("name").equals(communityChoiceBean.getVillageId())) {
                        new QMUIDialog.MessageDialogBuilder(getHostActivity())
                                .setTitle("提示")
                                .setMessage("确定切换到" + communityChoiceBean.getVillageName() + "？")
                                .addAction(0, "取消", new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                    }
                                })
                                .addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                                    @Override
                                    public void onClick(QMUIDialog dialog, int index) {
                                        dialog.dismiss();
                                        // The id is looked up again by the captured position when
                                        // the user confirms; it is not taken from
                                        // communityChoiceBean.
                                        OkGo.<ResultJson<Object>>post("https://api.community.example/newapi/api/userVillage/checkVillage")
                                                .params("id", choiceAdapter.getData().get(position).getId())
                                                .execute(new JsonResponseCallback<ResultJson<Object>>(CommunityChoiceActivity.this) {
                                                    @Override
                                                    public void handleSuccess(ResultJson<Object> result) {
                                                        // Result 101 tells the caller that the current
                                                        // village changed; this screen closes without
                                                        // reloading.
                                                        setResult(101);
                                                        finish();
                                                    }
                                                });
                                    }
                                })
                                .create(R.style.QMUI_Dialog).show();
                    } else {
                        final QMUITipDialog build = new QMUITipDialog.Builder(getHostActivity()).setIconType(3).setTipWord("已是本小区,无法再次切换").create();
                        build.show();
                        // The tip has no button, so it is dismissed automatically after 800 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                build.dismiss();
                            }
                        }, 800);
                    }
                } else {
                    // The bean is passed as a Parcelable extra so the detail screen can read its
                    // approval state, and request code 102 lets a successful edit there trigger a
                    // reload here.
                    startActivityForResult(new Intent(getHostActivity(), CommunityChoiceInfoActivity.class)
                            .putExtra("id", choiceAdapter.getData().get(position).getId())
                            .putExtra("bean", choiceAdapter.getData().get(position)), 102);
                }
            }
        });
        // The more view opens the same detail screen with plain startActivity, so an edit saved
        // from there does not trigger the 102 reload; the list updates only on the next refresh.
        choiceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.moreAndMoreView) {
                startActivity(new Intent(getHostActivity(), CommunityChoiceInfoActivity.class)
                        .putExtra("id", choiceAdapter.getData().get(position).getId())
                        .putExtra("bean", choiceAdapter.getData().get(position)));
            }
        });
    }

    /**
     * Success stops the refresh spinner in handleSuccess; onFinish also stops it after a failure.
     */
    private void loadBoundVillages() {
        // No query parameters are added here; the response list is bound as returned.
        OkGo.<ResultListJson<CommunityChoiceBean>>get("https://api.community.example/newapi/api/userVillage/queryUserBindVillage")
                .execute(new JsonResponseCallback<ResultListJson<CommunityChoiceBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<CommunityChoiceBean> result) {
                        refreshLayout.setRefreshing(false);
                        // setNewData replaces the whole list with the response, so removed
                        // bindings disappear after a refresh.
                        choiceAdapter.setNewData(result.getData());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code, so any child that finishes with
        // 102 causes a reload.
        if (resultCode == 102) {
            loadBoundVillages();
        }
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Lets the user pick circles, grouped by type, to join, then sends them to the main screen.
 * onCreate wires a VillageTypeIdsAdapter whose onSelectionChanged hook switches the submit view
 * between a grey, unclickable prompt and a red, clickable one. loadData fetches the circle types
 * for the ids in the "key" intent extra, and separately fetches the user's honor record.
 * Submitting posts the comma-joined selected ids, and each group id the server returns gets a
 * greeting text through the Rong IM client. After that an "UPDATEGROUP" local broadcast is sent
 * and MainActivity starts.
 */
package com.company.shequ.activity.circle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.MainActivity;
import com.company.shequ.activity.circle.adapter.VillageTypeIdsAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.model.VillageTypeBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.SpUtils;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class VillageTypeIdsActivity extends BaseActivity {
    private VillageTypeIdsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView submitView;
    /**
     * Filled by the honor request in loadData. It is null until that response arrives or when the
     * response carries no data, and in either case the greeting falls back to the saved
     * "realName".
     */
    private UserAndHonor userHonor;
    /**
     * Sent as the page parameter of the list request, with a fixed limit of 10; it starts at 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_village_type_ids);
        this.setTitleText("加入圈子");
        submitView = this.findViewById(R.id.carryOutView);
        // The hook reads the field that this statement assigns, so the null check covers any call
        // made before the assignment completes.
        adapter = new VillageTypeIdsAdapter(null) {
            @Override
            public void onSelectionChanged() {
                if (adapter == null) {
                    return;
                }
                // With nothing selected the view turns grey and unclickable and shows a prompt;
                // any selection turns it red and clickable with the go-home label.
                if (adapter.getSelectedMap().size() == 0){
                    submitView.setBackgroundColor(Color.parseColor("#FF7B7A7A"));
                    submitView.setText("至少勾选一个群");
                    submitView.setClickable(false);
                } else if (adapter.getSelectedMap().size() > 0){
                    submitView.setBackgroundResource(R.drawable.bg_title_red);
                    submitView.setText("返回首页");
                    submitView.setClickable(true);
                }
            }
        };
        refreshLayout = findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 3));
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this,
                new View[]{adapter.getHeaderLayout(),
                getToolbar()}));
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load runs both the list request and the honor request; pull-to-refresh repeats
        // the same pair.
        loadData(true);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedIds = adapter.getSelectedIds();
                // getSelectedIds returns null rather than an empty string when nothing is
                // selected, so this guard stops an empty join request even if the view is tapped.
                if (TextUtils.isEmpty(selectedIds)) {
                    showError("至少加入一个圈子哟!");
                    return;
                }
                // The ids go out as one comma-separated circleIds value, e.g. "12,40"; the
                // response data is the list of group ids used as message targets below.
                OkGo.<ResultJson<List<String>>>post("https://api.neighborhood.example/newapi/api/circle/joinmore")
                        .params("circleIds", selectedIds)
                        .execute(new JsonResponseCallback<ResultJson<List<String>>>(true, VillageTypeIdsActivity.this) {
                            @Override
                            public void handleSuccess(ResultJson<List<String>> resultJson) {
                                // With null data no greetings or broadcast are sent, but the user
                                // is still taken to MainActivity.
                                if (resultJson.getData() != null) {
                                    String realName =  SpUtils.getString(VillageTypeIdsActivity.this, "realName", "");
                                    // One TextMessage is built and shared by every send. It uses
                                    // the honor display name if that request has already finished,
                                    // otherwise the stored real name, which defaults to empty.
                                    TextMessage message = TextMessage.obtain("嗨~ 大家好我是" + (userHonor !=null ?userHonor.getShowUser():realName));
                                    // Greet every group that was joined
                                    for (String targetID : resultJson.getData()){
                                        Message myMessage = Message.obtain(targetID, Conversation.ConversationType.GROUP , message);
                                        // Each send goes to a GROUP conversation, and every
                                        // callback is empty, so send results are ignored and
                                        // navigation below does not wait for them.
                                        RongIMClient.getInstance().sendMessage(myMessage, null, null, new IRongCallback.ISendMessageCallback() {
                                            @Override
                                            public void onAttached(Message message) {

                                            }

                                            @Override
                                            public void onSuccess(Message message) {

                                            }

                                            @Override
                                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                            }
                                        });
                                    }
                                    // The broadcast goes out before MainActivity is started, so it
                                    // is sent before this screen leaves.
                                    LocalBroadcastHelper.getInstance(VillageTypeIdsActivity.this).sendBroadcast("UPDATEGROUP");
                                    startActivity(new Intent(VillageTypeIdsActivity.this, MainActivity.class));
                                } else {
                                        startActivity(new Intent(VillageTypeIdsActivity.this, MainActivity.class));
                                }
                        }});
            }
        });
    }

    /**
     * Fires two independent requests whose completion order is not fixed, so userHonor may still
     * be null when the list appears.
     */
    private void loadData(boolean isRefresh) {
        OkGo.<ResultListJson<VillageTypeBean>>get("https://api.neighborhood.example/newapi/api/circle/listByTypeIds")
                .params("page", page)
                .params("limit", 10)
                .params("ids", getIntent().getStringExtra("key"))
                .execute(new JsonResponseCallback<ResultListJson<VillageTypeBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResultListJson<VillageTypeBean> listJson) {
                        // Success stops the spinner here; onFinish also stops it after a failure.
                        if (refreshLayout != null) {
                            // Stopping the spinner in both handleSuccess and onFinish is harmless,
                            // because setRefreshing(false) on an idle layout does nothing.
                            refreshLayout.setRefreshing(false);
                        }
                        if (adapter != null) {
                            // The adapter's setNewData override clears the earlier selection, so
                            // each load auto-selects the first circle of every type again.
                            adapter.setNewData(listJson.getData());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
        // The userId comes from preferences and defaults to 0 when none is stored.
        OkGo.<ResultJson<UserAndHonor>>post("https://api.neighborhood.example/api/Honor/getUserHonorsByUserId")
                .params("userId", SpUtils.getLong(this, "userId", 0L))
                .execute(new JsonResponseCallback<ResultJson<UserAndHonor>>(false, this) {
                    @Override
                    public void handleSuccess(ResultJson<UserAndHonor> honorResultJson) {
                        userHonor = honorResultJson.getData();
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

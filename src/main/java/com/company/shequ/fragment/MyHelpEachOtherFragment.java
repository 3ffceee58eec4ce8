/*
 * Shows a paged list of the user's participation entries for the dataType and pushType passed to
 * newInstance, 15 per page. Pull-to-refresh and loadData fetch page 1 and replace the list, while
 * scrolling to the end fetches the next page and appends it; pageNum is the shared page counter. A
 * row's delete button asks for confirmation, deletes that entry on the server and reloads from
 * page 1. Tapping a row opens the plain or the booking detail screen, depending on whether it has
 * a bookId.
 */
package com.company.shequ.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.adapter.MinSharedAdapter;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;

/**
 * 我的互助
 * */
public class MyHelpEachOtherFragment extends BaseHttpFragment {

    /**
     * Stores both values as arguments, which initView and loadJoinInfos read back through
     * getArguments. The fragment therefore needs to be created through this method or given the
     * same keys.
     */
    public static MyHelpEachOtherFragment newInstance(int dataType, String pushType) {
        MyHelpEachOtherFragment myActivityFragment = new MyHelpEachOtherFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        bundle.putString("pushType", pushType);
        myActivityFragment.setArguments(bundle);
        return myActivityFragment;
    }

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MinSharedAdapter adapter;

    /**
     * The page to request next. It is reset to 1 before every full reload and incremented before
     * each load-more request.
     */
    private int pageNum = 1;

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                loadJoinInfos(true);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MinSharedAdapter(null, getArguments().getInt("dataType", 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The increment comes first so that loadJoinInfos sends the next page number.
                pageNum++;
                loadJoinInfos(false);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Captured as final so the confirm and delete callbacks below still see this row's
                // id.
                final MyJoinInfo info = adapter.getData().get(position);

                if (view.getId() == R.id.deleteView) {
                    obtainDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean currentIndex) {
                            // Only a true value sends the delete request.
                            if (currentIndex) {
                                OkGo.<ResultJson<Object>>post("https://api.neighborhood.example/api/InformationPush/deleteMyPublishData")
                                        .params("infomationPushId", info.getInfomationPushId())
                                        .execute(new JsonResponseCallback<ResultJson<Object>>() {
                                            @Override
                                            public void handleSuccess(ResultJson<Object> resultJson) {
                                                // Deleting shifts the positions of later rows, so
                                                // the list is reloaded from page 1 instead of being
                                                // patched.
                                                pageNum = 1;
                                                loadData();
                                            }
                                        });
                            }
                        }
                    }).setContent("是否确认删除该条发布信息？").setTwoButtons(true).show();
                }

            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                MyJoinInfo info = adapter.getData().get(position);
                Intent intent;
                // 一般活动
                if (info.getBookId() == null) {
                    intent = new Intent(getHostActivity(), CommListDetailActivity.class);
                } else { // 预约活动
                    intent = new Intent(getHostActivity(), CommListBookDetailActivity.class);
                }
                intent.putExtra("M_ID", info.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", info.getPushType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        loadJoinInfos(true);
    }

    // 获取我的参与信息
    private void loadJoinInfos(final boolean flag) {
        // flag true means a full reload: replace the data and stop the spinner. false appends a
        // page. A page with fewer than 15 items, for example 7, ends load-more, while a full page
        // of 15 lets the next scroll ask for another page. A null list skips the size check and
        // counts as complete.
        OkGo.<ResultListJson<MyJoinInfo>>post("https://api.neighborhood.example/api/InformationPush/getMyJoinInfos")
                .params("dataType", getArguments().getInt("dataType", 0))
                .params("pushType", getArguments().getString("pushType"))
                .params("pageNum", pageNum)
                .params("pageSize", 15)
                .execute(new JsonResponseCallback<ResultListJson<MyJoinInfo>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<MyJoinInfo> resultJson) {
                        if (flag) {
                            refreshLayout.setRefreshing(false);
                            adapter.setNewData(resultJson.getData());
                        } else {
                            adapter.addData(resultJson.getData());
                        }

                        if (resultJson.getData() != null && resultJson.getData().size() < 15) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner for full reloads even when the request fails;
                        // load-more calls leave it alone.
                        super.onFinish();
                        if (flag) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }
}

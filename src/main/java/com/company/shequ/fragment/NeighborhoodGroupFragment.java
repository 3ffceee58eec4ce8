/*
 * Shows a paged list of community groups, loaded ten at a time, with pull-to-refresh, load-more,
 * and clicks that join a group, open its chat or open its details. The request is chosen by the
 * PAGE_TYPE extra of the host activity's intent, read in initView: 30 fetches the user's own
 * groups by GET, and any other value fetches the groups of the commSortId sort by POST. Refresh
 * paths (swipe and the deleteGroup broadcast) reset page to 1, and loadGroups(true) then replaces
 * the adapter data. Load-more advances page and appends. showError rolls page back after a failed
 * request, and page is shared by all these paths.
 */
package com.company.shequ.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.FriendValidateActivity;
import com.company.shequ.activity.GroupDataActivity;
import com.company.shequ.activity.community.CommunityHousingMyAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.CommGroupInfo;
import com.company.shequ.model.CommunityBean;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;

/**
 * 描述：小区群组
 */

public class NeighborhoodGroupFragment extends BaseHttpFragment {
    /**
     * Cleared by showError and whenever a load finishes (onFinish), so the pull-to-refresh spinner
     * never stays on after a request ends.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read again from the host intent's commSortId extra on every request, defaulting to 0 when
     * absent. Only the sort-group request sends it.
     */
    private Long commSortId;//查询群组类型ID
    private CommunityHousingMyAdapter adapter;
    /**
     * 1-based page number shared by refresh, load-more and showError. Refresh paths set it to 1
     * before calling loadData.
     */
    private int page = 1;
    /**
     * Copied from the host intent's PAGE_TYPE extra in initView, or 0 if missing. It decides the
     * endpoint in loadGroups and whether joining starts an activity for a result.
     */
    private int pageType;

    public static Fragment newInstance(int key) {
        Fragment fragment = new NeighborhoodGroupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    /**
     * 广播接收器
     */
    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate under the same "deleteGroup" name, so it does
        // not outlive the fragment.
        super.onDestroy();
        LocalBroadcastHelper.getInstance(getHostActivity()).unregisterReceiver("deleteGroup");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and kept until onDestroy. Each deleteGroup broadcast restarts the
        // list from page 1 through loadData.
        LocalBroadcastHelper.getInstance(getHostActivity()).registerReceiver("deleteGroup", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                page = 1;
                loadData();
            }
        });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View v) {
        // Reset here so a recreated view starts from the first page, even if this fragment
        // instance kept an older page count.
        page = 1;
        pageType = getHostActivity().getIntent().getIntExtra("PAGE_TYPE", 0);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getHostActivity(), 2));
        // Starts with no data; the first successful loadData result fills it through setNewData.
        adapter = new CommunityHousingMyAdapter(null);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();//刷新数据
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both branches read the clicked row as a CommunityBean from the adapter's current
                // data list.
                CommunityBean communityBean = (CommunityBean) adapter.getData().get(position);
                if (view.getId() == R.id.btn_join) {
                    Intent intent = new Intent(getHostActivity(), FriendValidateActivity.class);
                    intent.putExtra("M_ID", communityBean.getGroupId());
                    intent.putExtra("M_IS_GROUP_APPLY", true);
                    // With PAGE_TYPE 57 the join screen is started for a result under request code
                    // 207. Every other page type starts it without expecting a result.
                    if (pageType == 57) {
                        startActivityForResult(intent, 207);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    if (communityBean.isGroupJoin()) {
                        // Groups the user already belongs to open the RongIM group chat directly,
                        // with the numeric group id turned into the string target id by
                        // concatenation.
                        RongIM.getInstance().startGroupChat(getHostActivity(),
                                "" + communityBean.getGroupId(), communityBean.getName());
                    } else {
                        CommGroupInfo communityInfo = (CommGroupInfo) adapter.getItem(position);
                        // Groups not yet joined open the group detail screen instead.
                        openGroupDetail(communityInfo.getGroupId());
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; on failure showError marks load-more as failed and
                // steps page back so a retry requests the same page.
                page++;
                loadGroups(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same join check as the child-click handler: a joined group opens chat, otherwise
                // the detail screen opens.
                CommunityBean bean = (CommunityBean) adapter.getData().get(position);
                if (bean.isGroupJoin()) {
                    RongIM.getInstance().startGroupChat(getHostActivity(), "" + bean.getGroupId(), bean.getName());
                } else {
                    openGroupDetail(bean.getGroupId());
                }
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
        // Always a replacing load, so callers set page to 1 first.
        loadGroups(true);
    }

    private void loadGroups(boolean isRefresh) {
        commSortId = getHostActivity().getIntent().getLongExtra("commSortId", 0L);
        // pageType 30 uses the page/limit parameters of the user-group endpoint; other values use
        // pageNum/pageSize plus commSortId.
        if (pageType == 30) {
            OkGo.<ResultListJson<CommunityBean>>get("https://api.neighborhood.example/newapi/api/Group/getUserGroup")
                    .params("page", page)
                    .params("limit", 10)
                    .execute(new JsonResponseCallback<ResultListJson<CommunityBean>>(NeighborhoodGroupFragment.this) {
                        @Override
                        public void handleSuccess(ResultListJson<CommunityBean> bean) {
                            swipeRefreshLayout.setRefreshing(false);
                            if (isRefresh) {
                                adapter.setNewData(bean.getData());
                            } else {
                                adapter.addData(bean.getData());
                            }
                            // Ends load-more once the server's total is below what the pages so
                            // far could hold. For example, total 25 at page 3 gives 25 < 30 and
                            // ends, while at page 2 it gives 25 < 20, false, so more can load. A
                            // total exactly equal to page times 10 keeps load-more open.
                            if (bean.getTotal() < page * 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        } else {
            commSortId = getHostActivity().getIntent().getLongExtra("commSortId", 0L);
            OkGo.<ResultListJson<CommunityBean>>post("https://api.neighborhood.example/api/Group/getSortGroup")
                    .params("commSortId", commSortId)
                    .params("pageNum", page)
                    .params("pageSize", 10)
                    .execute(new JsonResponseCallback<ResultListJson<CommunityBean>>(NeighborhoodGroupFragment.this) {
                        @Override
                        public void handleSuccess(ResultListJson<CommunityBean> response) {
                            swipeRefreshLayout.setRefreshing(false);
                            if (isRefresh) {
                                adapter.setNewData(response.getData());
                            } else {
                                adapter.addData(response.getData());
                            }
                            // Same end check as the user-group branch, using the total from this
                            // response.
                            if (response.getTotal() < page * 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
        }
    }

    @Override
    public void showError(String info) {
        super.showError(info);
        swipeRefreshLayout.setRefreshing(false);
        // page is lowered only while above 1, so a failed first-page load keeps page at 1.
        if (page > 1) {
            page--;
        }
        adapter.loadMoreFail();
    }

    /**
     * Opens GroupDataActivity for one group. Callers pass the clicked item's group id, which is
     * sent as the M_ID extra.
     */
    private void openGroupDetail(Long commSortId) {
        Intent intent = new Intent(getHostActivity(), GroupDataActivity.class);
        intent.putExtra("M_ID", commSortId);
        startActivity(intent);
    }
}

/*
 * Lists the user's reports one page at a time and opens a report's detail screen when a row is
 * tapped. Page 1 is loaded on create and again on pull-to-refresh, and either load replaces the
 * adapter data. Load more bumps the page number and appends the results. The page field is shared
 * by the refresh listener, the load-more listener and the request callback, and a failed load-more
 * moves it back.
 */
package com.company.shequ.activity.min;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.min.adapter.MinReportListAdapter;
import com.company.shequ.activity.report.OneClickReportInfoActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.OneClickReportBean;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 我的上报
 */
public class MinReportListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MinReportListAdapter adapter;
    /**
     * One-based page number, read when each request is built; only a load-more leaves it above 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        setTitleText("我的上报");

        // Starts with no data; the first successful load fills it through setNewData.
        adapter = new MinReportListAdapter(null);

        refreshLayout = findViewById(R.id.swipeLayout);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, true));
        //空布局
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, getToolbar()));

        // The first load runs as a refresh, so its results replace the empty list.
        loadReportList(true);

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 before reloading makes the next load-more ask for page 2.
                page = 1;
                loadReportList(true);
            }
        });

        //上拉加载更多
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request is built, so the request asks for the new
                // page.
                page++;
                loadReportList(false);
            }
        },recyclerView);

        //Item点击
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data, and the report id travels to the
                // detail screen under the extra "key".
                OneClickReportBean bean = (OneClickReportBean) adapter.getData().get(position);
                startActivity(new Intent(getHostActivity(),OneClickReportInfoActivity.class).putExtra("key",bean.getReportId()));
            }
        });

    }

    /**
     * 获取上报列表
     */
    private void loadReportList(final boolean refresh){
        // The limit of 10 must match the 10 used in the end-of-list check in handleSuccess.
        OkGo.<ResponseListJson<OneClickReportBean>>get("https://api.community.example/newapi/api/report/getMyReportList")
                .params("page",page)//当前的页数
                .params("limit",10)//每页的数量
                .execute(new JsonResponseCallback<ResponseListJson<OneClickReportBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<OneClickReportBean> responseListJson) {
                        // The spinner is stopped on both success and error, so it never stays
                        // visible after a request ends.
                        refreshLayout.setRefreshing(false);//隐藏刷新
                        if (refresh) {
                            adapter.setNewData(responseListJson.getList());
                        } else {
                            adapter.addData(responseListJson.getList());
                        }
                        // For example, total 25: page 2 gives 20, which is not above 25, so more
                        // can load; page 3 gives 30, so the list ends. With total 20, page 2 still
                        // reports complete, and the empty page 3 then ends the list.
                        if (responseListJson.getTotal() < page * 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<OneClickReportBean>> response) {
                        // The base callback handles the error first, then the list state is
                        // restored.
                        super.onError(response);
                        refreshLayout.setRefreshing(false);//隐藏刷新
                        // Only a load-more raised the page, so only that path rolls it back and a
                        // retry asks for the same page.
                        if (!refresh) {
                            page--;
                        }
                        // Runs after a failed refresh as well as after a failed load-more.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

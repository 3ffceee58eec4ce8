/*
 * Shows the user's activities of one type in a paged pull-to-refresh list, loaded from the server
 * ten at a time. The type from newInstance is sent with every request. The page field is reset by
 * pull-to-refresh, raised by load-more and lowered when a load-more fails. A refresh replaces the
 * list while a load-more appends to it, and tapping an entry opens its details screen with its
 * title and push id.
 */
package com.company.shequ.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.adapter.MinActivityAdapter;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.MinActivityBean;
import com.company.shequ.util.EmptyViewFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class MinActivityFragment extends BaseHttpFragment {
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private MinActivityAdapter adapter;
    private int page = 1;

    public static Fragment newInstance(int type) {
        MinActivityFragment fragment = new MinActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public Object lazyLoad() {
        // The layout must contain views with the ids swipeLayout and recyclerView, which initView
        // looks up.
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadActivities(true);
            }
        });


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        adapter = new MinActivityAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request; onError undoes it on failure so the same page is
                // retried.
                page++;
                loadActivities(false);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MinActivityBean minActivityBean =  MinActivityFragment.this.adapter.getItem(i);
                Intent intent=new Intent(getContext(), ActivityActivity.class);
                intent.putExtra("M_TITLE",minActivityBean.getActivityTitle());
                intent.putExtra("key",minActivityBean.getInfomationPushId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        loadActivities(true);
    }

    private void loadActivities(boolean reflush) {
        OkGo.<ResponseListJson<MinActivityBean>>get("https://api.app.example/newapi/api/info/activity/getMyActivityPage")
                .params("page", page)
                .params("limit", "10")
                .params("type", getArguments().getInt("type"))
                .execute(new JsonResponseCallback<ResponseListJson<MinActivityBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<MinActivityBean> minActivityBeanResponseListJson) {
                        // Only refresh calls, from loadData or a pull, stop the spinner. Load-more
                        // progress is closed by loadMoreEnd or loadMoreComplete below.
                        if (reflush) {
                            swipeLayout.setRefreshing(false);
                            adapter.setNewData(minActivityBeanResponseListJson.getList());
                        } else {
                            adapter.addData(minActivityBeanResponseListJson.getList());
                        }
                        // With a total of 12, page 1 gives 10 < 12, so loading continues. Page 2
                        // gives 20 >= 12, and the list is marked as ended.
                        if (minActivityBeanResponseListJson.getTotal() <= page * 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<MinActivityBean>> response) {
                        // The base error handling runs first. Then either the refresh spinner
                        // stops, or, for a load-more, page steps back by one and the footer shows
                        // its failure state so the load can be retried.
                        super.onError(response);
                        if (reflush) {
                            swipeLayout.setRefreshing(false);
                        } else {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }
}

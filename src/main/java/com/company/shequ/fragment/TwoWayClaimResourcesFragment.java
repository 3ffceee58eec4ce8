/*
 * Shows a paged list of two-way claim needs filtered by the type passed to newInstance, ten per
 * page, with pull-to-refresh and load-more. Refresh resets page to 1 and loadData requests it as a
 * replacing load. Load-more increments page and appends, and both go through requestPage.
 * setLoadMoreState turns each response's size into the adapter's end or complete state. Tapping a
 * row opens TwoWayClaimInfoActivity with the need's id, image, creation time and the same type.
 */
package com.company.shequ.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.twowayclaim.TwoWayClaimInfoActivity;
import com.company.shequ.adapter.TwoWayClaimResourcesAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.TwoWayClaimBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class TwoWayClaimResourcesFragment extends BaseHttpFragment {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TwoWayClaimResourcesAdapter adapter;

    /**
     * 1-based page index shared by refresh, load-more and the error handling in requestPage.
     */
    private int page = 1;

    /**
     * Stores the need type under "type". requestPage and the click handler both read it back, so
     * the fragment must be created with these arguments.
     */
    public static Fragment newInstance(int type) {
        TwoWayClaimResourcesFragment twoWayClaimResourcesFragment = new TwoWayClaimResourcesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        twoWayClaimResourcesFragment.setArguments(bundle);
        return twoWayClaimResourcesFragment;
    }

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View v) {
        adapter = new TwoWayClaimResourcesAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TwoWayClaimBean twoWayClaimBean = (TwoWayClaimBean) adapter.getData().get(position);
                startActivity(new Intent(getHostActivity(), TwoWayClaimInfoActivity.class)
                        .putExtra("key", twoWayClaimBean.getNeedId()).putExtra("url", twoWayClaimBean.getNeedImg())
                        .putExtra("type", getArguments().getInt("type")).putExtra("time", twoWayClaimBean.getCreateTime()));
            }
        });
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getHostActivity(), 2));
        page = 1;
        // Inflated without a parent; the adapter shows it when the list has no rows.
        adapter.setEmptyView(LayoutInflater.from(getHostActivity()).inflate(R.layout.base_empty, null));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advanced before the request; a failed load-more lowers it again in onError, so
                // the retry asks for the same page.
                page++;
                requestPage(false);
            }
        }, recyclerView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        requestPage(true);
    }

    private void requestPage(boolean isRefresh) {
        // limit is sent as the string "10", and the end check in handleSuccess compares against 10
        // rows.
        OkGo.<ResponseListJson<TwoWayClaimBean>>get("https://api.neighborhood.example/newapi/api/need/page")
                .params("page", page)
                .params("limit", "10")
                .params("needType", getArguments().getInt("type"))

                .execute(new JsonResponseCallback<ResponseListJson<TwoWayClaimBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<TwoWayClaimBean> response) {
                        if (isRefresh) {
                            adapter.setNewData(response.getList());
                            // A page with fewer than 10 rows ends load-more: 7 rows ends it, 10
                            // rows keeps it open. A null list skips the size check and leaves
                            // load-more open.
                            if (response.getList() != null && response.getList().size() < 10) {
                                setLoadMoreState(true);
                            } else {
                                setLoadMoreState(false);
                            }
                        } else {
                            adapter.addData(response.getList());
                            if (response.getList() != null && response.getList().size() < 10) {
                                setLoadMoreState(true);
                            } else {
                                setLoadMoreState(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<TwoWayClaimBean>> response) {
                        super.onError(response);
                        // A failed refresh only stops the spinner and keeps page unchanged. A
                        // failed load-more steps page back and marks load-more as failed so it can
                        // be retried.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * Maps end to loadMoreEnd (no further pages) and otherwise to loadMoreComplete (ready for the
     * next page).
     */
    protected void setLoadMoreState(boolean end) {
        if (end) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }
}

/*
 * Lists circles page by page under a header grid of recommended categories. The first page loads
 * in onResume, so the list reloads each time the screen comes back to the front. Pull-to-refresh
 * resets pageNo to 1 and replaces the list; scrolling to the end raises pageNo and appends. A
 * category tap opens the type list with its id and name. A circle tap opens its details, but only
 * after the real-name check passes.
 */
package com.company.shequ.activity.villagecommunity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.circle.CircleDetailsActivity;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.NewCircleBean;
import com.company.shequ.model.VillageCommunityBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

public class VillageCommunityActivity extends BaseActivity {
    /**
     * One-based page number shared by refresh, load-more and the end-of-list check in loadPage; it
     * must be set before each call.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VillageCommunityAdapter adapter;

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_govern_together);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once, not when the request finishes.
                swipeRefreshLayout.setRefreshing(false);
                pageNo = 1;
                loadPage(true);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 3));
        adapter = new VillageCommunityAdapter(null);
        View header = LayoutInflater.from(this).inflate(R.layout.activity_village_community, null);
        setupHeader(header);
        adapter.addHeaderView(header);
        // Keeps the header visible when the list is empty, so the category grid still shows
        // alongside the empty view.
        adapter.setHeaderAndEmpty(true);
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, new View[]{adapter.getHeaderLayout(), getToolbar()}));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNo += 1;
                loadPage(false);
            }
        }, recyclerView);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The static code is read from preferences only once, defaulting to 0 when nothing
                // is stored; later clicks reuse the cached static value.
                if (CommApplication.code == -1) {
                    //若实名认证是空的则第一次取SP
                    CommApplication.code = SpUtils.getInt(VillageCommunityActivity.this, "districtAudit", 0);
                }
                // Only code 1 lets the tap through; -1, 0 or any other value shows the toast and
                // stops.
                if (CommApplication.code != 1) {
                    ToastUtil.show(VillageCommunityActivity.this, "请先实名认证！");
                    return;
                }
                VillageCommunityBean item = (VillageCommunityBean) adapter.getData().get(position);
                startActivity(new Intent(getHostActivity(), CircleDetailsActivity.class).putExtra("circleId", item.getCircleId()));

            }
        });
        setTitleText("小区圈子");
        // onResume runs after this and loads the first page, so no load starts here.
        pageNo = 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageNo = 1;
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        String url = "https://api.community-app.example/newapi/api/circle/page";
        GetRequest<ResponseListJson<VillageCommunityBean>> postRequest = OkGo.<ResponseListJson<VillageCommunityBean>>get(url)
                .params("page", pageNo)
                .params("limit", 10);
        postRequest.execute(new JsonResponseCallback<ResponseListJson<VillageCommunityBean>>(false, this) {
            @Override
            public void handleSuccess(ResponseListJson<VillageCommunityBean> data) {
                // A refresh replaces all rows with page 1; otherwise the page is appended after
                // the rows already shown.
                if (refresh) {
                    adapter.setNewData(data.getList());
                } else {
                    adapter.addData(data.getList());
                }

                // Example with limit 10 and total 25: page 2 gives 20, which is below 25, so more
                // can load. Page 3 gives 30, which is at least 25, so loading ends. A total of 0
                // ends at page 1.
                if (data.getTotal() <= pageNo * 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        });
    }

    private void setupHeader(View header) {
        RecyclerView recyclerView = (RecyclerView) header.findViewById(R.id.recyclerView);
        VillageCommnuityHeaderAdapter madapter = new VillageCommnuityHeaderAdapter(AppUtils.getRecommendCircles());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerView.setAdapter(madapter);
        madapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewCircleBean item = (NewCircleBean) adapter.getData().get(position);
                // A commSortId of 0 is sent as a null "key", which the type list passes on as its
                // circleType parameter.
                startActivity(new Intent(VillageCommunityActivity.this, VillageCommunityTypeListActivity.class).putExtra("key",
                        item.getCommSortId() != 0 ? item.getCommSortId() + "" : null).putExtra("title", item.getName()));

            }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

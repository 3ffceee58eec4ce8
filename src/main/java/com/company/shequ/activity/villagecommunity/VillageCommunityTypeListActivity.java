/*
 * Lists the circles of one category, using the "key" extra as the circleType parameter and the
 * "title" extra as the title. Unlike the main list, it loads the first page once in onCreate
 * rather than on every resume, and it has no header. Refresh resets pageNo to 1 and replaces the
 * rows; load-more raises pageNo and appends. A tap opens circle details only after the real-name
 * check.
 */
package com.company.shequ.activity.villagecommunity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.circle.CircleDetailsActivity;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.util.SpUtils;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ToastUtil;
import com.company.shequ.model.VillageCommunityBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

public class VillageCommunityTypeListActivity extends BaseActivity {
    /**
     * One-based page shared between the listeners and loadPage; each caller sets it before
     * loading.
     */
    private int pageNo = 1;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VillageCommunityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        setTitleText(getIntent().getStringExtra("title"));
        adapter = new VillageCommunityAdapter(null);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 3));
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, new View[]{adapter.getHeaderLayout(), getToolbar()}));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the main list, the spinner here is cleared only when the first-page
                // request finishes, whether it succeeds or fails.
                pageNo = 1;
                loadPage(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is raised before the request, so the end-of-list check in loadPage uses
                // the page just requested.
                pageNo += 1;
                loadPage(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Same gate as the main list: the static code is filled from preferences once,
                // defaulting to 0, and only 1 lets the tap open details.
                if (CommApplication.code == -1) {
                    //若实名认证是空的则第一次取SP
                    CommApplication.code = SpUtils.getInt(VillageCommunityTypeListActivity.this, "districtAudit", 0);
                }
                if (CommApplication.code != 1) {
                    ToastUtil.show(VillageCommunityTypeListActivity.this, "请先实名认证！");
                    return;
                }
                // position is used directly as an index into the adapter's data list.
                VillageCommunityBean item = (VillageCommunityBean) adapter.getData().get(position);
                startActivity(new Intent(VillageCommunityTypeListActivity.this, CircleDetailsActivity.class).putExtra("circleId", item.getCircleId()));
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load happens once, here; coming back to this screen does not reload it.
        loadPage(true);
    }

    private void loadPage(final boolean refresh) {
        String url = "https://api.community-app.example/newapi/api/circle/page";
        GetRequest<ResponseListJson<VillageCommunityBean>> postRequest = OkGo.<ResponseListJson<VillageCommunityBean>>get(url)
                .params("page", pageNo)
                .params("limit", 10)
                .params("circleType", getIntent().getStringExtra("key"));
        postRequest.execute(new JsonResponseCallback<ResponseListJson<VillageCommunityBean>>(false, this) {
            @Override
            public void handleSuccess(ResponseListJson<VillageCommunityBean> data) {
                // A refresh replaces all rows with the first page; otherwise the new page goes
                // after the existing rows.
                if (refresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    adapter.setNewData(data.getList());
                } else {
                    adapter.addData(data.getList());
                }

                // Example with total 15: page 1 gives 10, which is below 15, so load-more stays
                // on. Page 2 gives 20, which is at least 15, so loading ends.
                if (data.getTotal() <= pageNo * 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Only refresh requests touch the spinner; a load-more that finishes leaves it
                // alone.
                if (refresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Builds the red alliance landing screen: a header with four shortcut entries and a banner above a
 * paged, pull-to-refresh list of mixed item types. currentPage is the shared state:
 * pull-to-refresh resets it to 1 and replaces the list, load-more increments it and appends, and
 * loadData reads it when it builds each request. initViews must run before the first loadData,
 * because the callback uses the adapter and swipeRefreshLayout fields it assigns. Item taps branch
 * on the bean type to open one of three detail screens.
 */
package com.company.shequ.activity.redalliance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.GovernCommListActivity;
import com.company.shequ.activity.activity.ActivityActivity;
import com.company.shequ.activity.launchevent.LaunchEventActivity;
import com.company.shequ.activity.launchevent.LaunchEventInfoActivity;
import com.company.shequ.activity.redaalliance.UnionMembersActivity;
import com.company.shequ.activity.twowayclaim.TwoWayClaimActivity;
import com.company.shequ.activity.twowayclaim.TwoWayClaimInfoActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.RedAllianceBean;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

public class RedAllianceActivity extends BaseActivity {

    private RedAllianceAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A 1-based page index sent as the "page" parameter; only the refresh and load-more listeners
     * change it, each just before calling loadData.
     */
    private int currentPage = 1;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        setTitleText("");
        initViews();
        loadData(true);
    }

    /**
     * The refresh argument decides whether the response replaces the list and stops the refresh
     * spinner, or is appended for load-more.
     */
    private void loadData(final boolean refresh) {
        GetRequest request = OkGo.<ResponseListJson<RedAllianceBean>>get("https://api.service.example/newapi/api/common/redGroupindex/page")
                .params("page", currentPage)
                .params("limit", "10");
        request.execute(new JsonResponseCallback<ResponseListJson<RedAllianceBean>>(true, this) {
            @Override
            public void handleSuccess(ResponseListJson<RedAllianceBean> responseFieldList) {
                if (refresh) {
                    adapter.setNewData(responseFieldList.getList());
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    adapter.addData(responseFieldList.getList());
                }
                // Pages hold 10 items; stop loading once the total is reached
                if (currentPage * 10 > responseFieldList.getTotal() || responseFieldList.getTotal() < 10) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (refresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RedAllianceAdapter(null);
        // The header must be set before the empty view, because EmptyViewFactory receives the
        // header layout. setHeaderAndEmpty(true) keeps the header visible while the list is empty.
        adapter.setHeaderView(createHeaderView());
        adapter.setEmptyView(EmptyViewFactory.createEmptyView(this, getToolbar(), adapter.getHeaderLayout()));
        adapter.setHeaderAndEmpty(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this, 5));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // BRVAH subtracts the header count from the clicked layout position, so this
                // position is a direct index into the data list.
                RedAllianceBean info = (RedAllianceBean) adapter.getData().get(position);
                // Type 2 opens the launch event detail, and type 3 opens the two-way claim detail
                // with its image and create time. Any other type, including 4, opens
                // ActivityActivity with the title and id.
                if (info.getType() == 2){
                    startActivity(new Intent(RedAllianceActivity.this, LaunchEventInfoActivity.class)
                            .putExtra("", ""+info.getId()).putExtra("title", ""+info.getTitle()).putExtra("imageUrl", info.getShowImg()));
                }else if (info.getType() == 3){
                    startActivity(new Intent(RedAllianceActivity.this.getHostActivity(), TwoWayClaimInfoActivity.class)
                            .putExtra("key", ""+info.getId()).putExtra("url", info.getShowImg()).putExtra("time", info.getCreateTime()));
                }else {
                    if (TextUtils.isEmpty("" + info.getId()))
                        return;
                    Intent i = new Intent(context, ActivityActivity.class);
                    i.putExtra("M_TITLE", info.getTitle());
                    i.putExtra("key", info.getId());
                    startActivity(i);
                }
            }
        });
        swipeRefreshLayout = findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page resets before the reload so the request asks for the first page again,
                // and refresh then replaces the data instead of appending.
                currentPage = 1;
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request is built, because loadData reads
                // currentPage when it builds the request.
                currentPage++;
                loadData(false);
            }
        }, recyclerView);
    }

    /**
     * Inflates the header. Each of its four entries starts a fixed screen; the assembly hall entry
     * opens the shared list screen with PAGE_TYPE 34 and an M_TITLE extra.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.wangshy_heand_redalliance, null);
        headerView.findViewById(R.id.ll_notice_and_tasks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedAllianceActivity.this, UnionMembersActivity.class));
            }
        });

        headerView.findViewById(R.id.ll_assembly_hall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedAllianceActivity.this, GovernCommListActivity.class)
                        .putExtra("PAGE_TYPE", 34)
                        .putExtra("M_TITLE", ""));
            }
        });
        headerView.findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedAllianceActivity.this, LaunchEventActivity.class));
            }
        });
        headerView.findViewById(R.id.ll_party_building_center).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RedAllianceActivity.this, TwoWayClaimActivity.class));
            }
        });
        // The banner image is loaded from a fixed URL, not from any response.
        ImageLoaderUtil.displayImage(context,"http://images.service.example/b410917b-117c-420a-baad-d3a9c90240c1.jpg", (ImageView) headerView.findViewById(R.id.slider));
        return headerView;
    }
}

/*
 * Shows a paged list of events with pull-to-refresh and load-more, ten per request. The page field
 * is shared by both paths. Refresh resets it to 1 and replaces the data. Load-more increments it
 * and appends, and a failed load-more rolls it back. Tapping an event opens
 * LaunchEventInfoActivity with the event's id, name and image URL as extras.
 */
package com.company.shequ.activity.launchevent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.LaunchEventBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class LaunchEventActivity extends BaseActivity {

    private LaunchEventAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    /**
     * 1-based index of the page most recently requested; the total check after each load compares
     * against it.
     */
    private int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);
        setTitleText("");
        initViews();
        // The first load is a refresh so the adapter's data is replaced rather than appended to.
        loadActivities(true);
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        adapter = new LaunchEventAdapter(null);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this,2));

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh must restart from page 1, otherwise it would replace the list with a
                // later page.
                page = 1;
                loadActivities(true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The empty view appears while the adapter has no items, e.g. when the first page returns
        // an empty list.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.base_empty, null));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request so loadActivities sends the next page; onError
                // undoes this on failure.
                page++;
                loadActivities(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LaunchEventBean activity = (LaunchEventBean) adapter.getData().get(position);
                // The id and name are concatenated with "" to become strings;
                // LaunchEventInfoActivity reads the id back as a string and parses it with
                // Long.valueOf when commenting.
                startActivity(new Intent(LaunchEventActivity.this, LaunchEventInfoActivity.class)
                        .putExtra("", activity.getActivityId()+"")
                        .putExtra("title", activity.getActivityName()+"")
                        .putExtra("imageUrl", activity.getActivityImg()));
            }
        });
    }

    /**
     * The refresh flag picks replace versus append and decides whether the spinner or the
     * load-more footer is reset afterward.
     */
    private void loadActivities(final boolean refresh) {

        OkGo.<ResponseListJson<LaunchEventBean>>get("https://api.neighborhood.example/newapi/api/activity/page")
                .params("page", page)
                .params("limit", "10")
                .execute(new JsonResponseCallback<ResponseListJson<LaunchEventBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<LaunchEventBean> resultJson) {
                        if (refresh) {
                            swipeLayout.setRefreshing(false);
                            adapter.setNewData(resultJson.getList());
                        } else {
                            adapter.addData(resultJson.getList());

                        }
                        // Ends paging once the pages requested cover the total. For example, with
                        // total 25, page 2 gives 20, which is less than 25, so more can load; page
                        // 3 gives 30, which is at least 25, so the footer shows the end. The 10
                        // here must match the "limit" param.
                        if (resultJson.getTotal() <= page * 10)
                            adapter.loadMoreEnd();
                        else adapter.loadMoreComplete();
                    }

                    @Override
                    public void onError(Response<ResponseListJson<LaunchEventBean>> response) {
                        super.onError(response);
                        if (refresh) {
                            swipeLayout.setRefreshing(false);
                        } else {
                            // Rolls back the increment from onLoadMoreRequested so the next
                            // attempt, after loadMoreFail shows retry, asks for the same page
                            // again.
                            page--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Shows the user's one-click reports as a pull-to-refresh, paged list and lets the user start a
 * new report. loadReportList is the only fetch path: swipe refresh, the first load in onCreate and
 * a 1008 activity result all reset page to 1 and replace the adapter data, while load-more
 * advances page and appends. The shared page field is the only paging state, and each request
 * reads it when it is built. Tapping a row or one of its child views opens
 * OneClickReportInfoActivity with the report id under "key"; the 发布 title action opens an image
 * picker only when CommApplication.code is 1.
 */
package com.company.shequ.activity.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.activity.report.adapter.OneClickReportAdapter;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.CommApplication;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.OneClickReportBean;
import com.company.shequ.util.PictureSelectorHelper2;
import com.luck.picture.lib.config.PictureMimeType;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 一键上报列表页
 */
public class OneClickReportActivity extends BaseActivity {

    private OneClickReportAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * One-based page index sent as the "page" query parameter; every request asks for 10 rows, so
     * page also decides when the end of the list has been reached.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_swiperefresh_recyclerview_layout);

        // Starts with no data; the first loadReportList(true) at the end of onCreate fills it.
        adapter = new OneClickReportAdapter(null);
        adapter.openLoadAnimation(1);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.parseColor("#FFF4F4F4"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setTitleText("一键上报");
        setRightText("发布");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is allowed only when CommApplication.code is 1; any other value shows
                // the real-name verification prompt instead of opening the picker.
                if (CommApplication.code == 1) {
                    Bundle params = new Bundle();
                    params.putInt("pageType", 33);
                    params.putString("title",
                            "一键上报");
                    params.putInt("type", 4);

                    // The picker allows 1 to 9 images in a three-column grid, crops to 160x160 and
                    // compresses at quality 90; the params bundle with pageType, title and type is
                    // handed to start together with this configuration.
                    PictureSelectorHelper2.from(OneClickReportActivity.this)
                            .mimeType(PictureMimeType.ofImage())
                            .maxSelectNum(9)
                            .minSelectNum(1)
                            .gridColumns(3)
                            .selectionMode(2)
                            .enableCrop(true)
                            .compress(true)
                            .freeStyleCrop(true)
                            .showCamera(true)
                            .enablePreview(true)
                            .openClickSound(true)
                            .cropSize(160, 160)
                            .hideBottomControls(true)
                            .selectedList(null)
                            .compressQuality(90)
                            .quality(100).start(params);
                } else {
                    showError("请先实名认证");
                }
            }
        });

        setRightTextVisibility(View.VISIBLE);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // page must be reset before the call because loadReportList reads the field when
                // it builds the request.
                page = 1;
                loadReportList(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request and is rolled back if the request
                // fails.
                page++;
                loadReportList(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Position i indexes the adapter's current data, and the report id is passed under
                // "key", which OneClickReportInfoActivity reads with getLongExtra.
                OneClickReportBean bean = (OneClickReportBean) baseQuickAdapter.getData().get(i);
                startActivity(new Intent(OneClickReportActivity.this, OneClickReportInfoActivity.class).putExtra("key", bean.getReportId()));
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A click on a row's child view opens the same detail page as a click on the row
                // itself.
                OneClickReportBean bean = (OneClickReportBean) baseQuickAdapter.getData().get(i);
                startActivity(new Intent(OneClickReportActivity.this, OneClickReportInfoActivity.class).putExtra("key", bean.getReportId()));
            }
        });
        // Initial load as a refresh, so the empty adapter gets its data through setNewData.
        loadReportList(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1008 reloads the list; that reload restarts from the first page.
        if (requestCode == 1008) {
            page = 1;
            loadReportList(true);
        }
    }

    private void loadReportList(final boolean refresh) {
        OkGo.<ResponseListJson<OneClickReportBean>>get("https://api.community.example/newapi/api/report/getReportList")
                .params("page", page)
                .params("limit", 10)
                .execute(new JsonResponseCallback<ResponseListJson<OneClickReportBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<OneClickReportBean> response) {
                        // The spinner is stopped on both refresh and load-more success, since a
                        // pull to refresh may still be showing.
                        swipeRefreshLayout.setRefreshing(false);
                        if (refresh) {
                            // A refresh replaces the whole list, while a load-more appends the new
                            // page after the rows already shown.
                            adapter.setNewData(response.getList());
                        } else {
                            adapter.addData(response.getList());
                        }
                        // With 10 rows per page, a total of 25 ends paging at page 3 (25 < 30),
                        // while at page 2 (25 ≥ 20) more loading stays enabled.
                        if (response.getTotal() < page * 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<OneClickReportBean>> response) {
                        super.onError(response);
                        // A failed refresh only stops the spinner and leaves the current rows and
                        // page unchanged.
                        if (refresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            page--;
                            // Marks this load-more as failed so the adapter can offer a retry,
                            // which increments page again.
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

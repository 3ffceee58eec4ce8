/*
 * Shows a paged, pull-to-refresh list of the user's entries from the getMyJoinInfos endpoint,
 * filtered by the dataType integer given to newInstance. Swipe refresh and loadData reset pageNum
 * to 1 and replace the adapter contents, while scrolling to the end increments pageNum and appends
 * the next page. requestList is the one place that sends the request and settles the refresh and
 * load-more states. Tapping an item opens a detail screen, and tapping its delete view asks for
 * confirmation, posts a delete, then reloads from page one.
 */
package com.company.shequ.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.CommListBookDetailActivity;
import com.company.shequ.activity.CommListDetailActivity;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.fragment.adapter.MinSharedAdapter;
import com.company.shequ.global.ResultJson;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class MinSharedFragment extends BaseHttpFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MinSharedAdapter adapter;
    /**
     * Page index sent as pageNum, starting at 1; it is advanced before a load-more request and
     * rolled back in onError if that request fails, so a retry asks for the same page again.
     */
    private int pageNum = 1;

    @Override
    protected void initParams() {

    }

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    /**
     * Stores dataType in the arguments bundle, where initView hands it to the adapter and
     * requestList sends it as a request parameter.
     */
    public static Fragment newInstance(int dataType) {
        MinSharedFragment fragment = new MinSharedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNum = 1;
                requestList(true);
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter starts with no data; its contents come only from requestList through
        // setNewData and addData.
        adapter = new MinSharedAdapter(null, getArguments().getInt("dataType", 0));

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        recyclerView.setAdapter(adapter);
        // The empty view appears whenever the adapter holds no rows, for example after a refresh
        // that returns an empty list.
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Increment before requesting so the request asks for the next page; onError
                // undoes this if the request fails.
                pageNum++;
                requestList(false);
            }
        }, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data list, the same list that setNewData
                // and addData fill.
                final MyJoinInfo info = (MyJoinInfo) MinSharedFragment.this.adapter.getData().get(position);
                if (view.getId() == R.id.deleteView) {
                    obtainDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                OkGo.<ResultJson<Object>>post("https://api.community.example/api/InformationPush/deleteMyPublishData")
                                        .params("infomationPushId", info.getInfomationPushId())
                                        .execute(new JsonResponseCallback<ResultJson<Object>>(MinSharedFragment.this) {
                                            @Override
                                            public void handleSuccess(ResultJson<Object> json) {
                                                // After a successful delete the whole list is
                                                // reloaded from page 1 rather than removing the
                                                // single row, so pageNum and the load-more state
                                                // start over as well.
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
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyJoinInfo info = (MyJoinInfo) MinSharedFragment.this.adapter.getData().get(position);
                Intent intent;
                // Entries with a book id open the book detail screen and all others open the
                // general detail screen; both receive the same id and push type extras.
                if (info.getBookId() == null) {
                    intent = new Intent(getHostActivity(), CommListDetailActivity.class);
                } else {
                    intent = new Intent(getHostActivity(), CommListBookDetailActivity.class);
                }
                intent.putExtra("M_ID", info.getInfomationPushId());
                intent.putExtra("M_PUSH_TYPE", info.getPushType());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // a full reload always starts again from the first page
        pageNum = 1;
        requestList(true);
    }

    /**
     * isRefresh decides whether the results replace the list (page 1) or are appended, and which
     * UI state is reset on error.
     */
    private void requestList(final boolean isRefresh) {
        HttpParams params = new HttpParams();
        params.put("dataType", getArguments().getInt("dataType", 0));
        params.put("pageNum", pageNum);
        // pageSize is fixed at 15 and must stay in step with the 15 checked in handleSuccess,
        // which treats a short page as the end of the list.
        params.put("pageSize", "15");
        params.put("pushType", "1");
        OkGo.<ResultListJson<MyJoinInfo>>post("https://api.community.example/api/InformationPush/getMyJoinInfos")
                .params(params)
                .execute(new JsonResponseCallback<ResultListJson<MyJoinInfo>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<MyJoinInfo> json) {
                        if (isRefresh) {
                            // Only the refresh path stops the spinner, since a load-more request
                            // never starts it.
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setNewData(json.getData());
                        } else {
                            //增加额外的数据
                            adapter.addData(json.getData());
                        }

                        // Example: a page with 15 items leaves load-more enabled, so the next
                        // scroll asks for pageNum + 1; a page with 9 items calls loadMoreEnd and
                        // no further page is requested. A null data list falls through to
                        // loadMoreComplete.
                        if (json.getData() != null && json.getData().size() < 15) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResultListJson<MyJoinInfo>> response) {
                        super.onError(response);
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            // Roll back the increment made in onLoadMoreRequested; for example, a
                            // failed page 3 leaves pageNum at 2, and the retry increments it back
                            // to 3.
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

}

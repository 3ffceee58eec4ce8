/*
 * Lists the user's own assembly-hall entries of one type, ten per page, with pull-to-refresh,
 * load-more and delete after confirmation. lazyLoad returns the layout resource, initView wires
 * the list and its listeners, and loadData starts the first refresh. Every load goes through
 * requestData, which keeps pageNum in step with the rows shown. A confirmed delete sends a DELETE
 * request and removes the row only after the server reports success.
 */
package com.company.shequ.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.min.adapter.MinChamberAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.model.AssemblyhallBean;
import com.company.shequ.view.ConfirmDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class ChamberFragment extends BaseHttpFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MinChamberAdapter adapter;
    /**
     * 1-based page sent as "page". Pull-to-refresh resets it to 1 and load-more increments it
     * first; it is decremented again when load-more fails.
     */
    private int pageNum=1;



    /**
     * Each request reads "type" from the arguments, so the fragment must be created here or be
     * given that argument.
     */
    public static Fragment newInstance(int type) {
        ChamberFragment fragment = new ChamberFragment();
        Bundle args = new Bundle();
        args.putInt("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before the request so the refresh fetches the first page.
                pageNum =1;
                requestData(true);
            }
        });
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MinChamberAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                requestData(false);
            }
        },recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only deleteView clicks act, and only after the dialog's positive action.
                if(view.getId()==R.id.deleteView) {
                    ConfirmDialog deleteDialog = obtainDialog(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean positiveAction) {
                            if (positiveAction) {
                                // The entry's id is appended to the delete path; the position
                                // captured at click time is also the row removed on success.
                                OkGo.<ResultJson<Object>>delete("https://api.sample-host.example/newapi/api/assemblyhall/delete/" + ((AssemblyhallBean) ChamberFragment.this.adapter.getData().get(position)).getInfomationPushId())
                                        .isSpliceUrl(true)
                                        .execute(new JsonResponseCallback<ResultJson<Object>>() {
                                            @Override
                                            public void handleSuccess(ResultJson<Object> bean) {
                                                ChamberFragment.this.adapter.remove(position);
                                            }

                                        });
                            }

                        }
                    }).setContent("是否确认删除该条发布信息？");
                    deleteDialog.setCanceledOnTouchOutside(true);
                    deleteDialog.show();
                }
            }
        });

    }

    @Override
    protected void loadData() {
        requestData(true);
    }

    private void requestData(final boolean isRefresh){
        // Requests page pageNum with a limit of 10, filtered by the type argument.
        OkGo.<ResponseListJson<AssemblyhallBean>>get("https://api.sample-host.example/newapi/api/assemblyhall/getMyAssemblyhall")
                .params("page", pageNum)
                .params("limit", "10")
                .params("type",getArguments().getInt("type"))
                .execute(new JsonResponseCallback<ResponseListJson<AssemblyhallBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<AssemblyhallBean> json) {
                        // Only a refresh stops the spinner and replaces rows; a load-more appends.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            adapter.setNewData(json.getList());
                        } else {
                            adapter.addData(json.getList());
                        }
                        // Ends load-more from the server total. With a total of 23, page 2 covers
                        // 20 rows so more remain, and page 3 covers 30 so load-more ends.
                        if (json.getTotal() <= pageNum*10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<AssemblyhallBean>> response) {
                        super.onError(response);
                        // A failed refresh only stops the spinner; a failed load-more rolls
                        // pageNum back so a retry asks for the same page.
                        if (isRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            pageNum--;
                            adapter.loadMoreFail();
                        }
                    }
                });

    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initListener() {

    }
}

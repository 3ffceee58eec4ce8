/*
 * Shows a paged list of goods for one category, fetched from the server ten per page and displayed
 * in a pull-to-refresh list. The category id goes from newInstance through the arguments into
 * every request. The shared page field is raised by load-more, reset by pull-to-refresh and
 * lowered again when a load-more request fails. A local broadcast registered in lazyLoad, a return
 * from the details screen with result code 100, and the first loadData call all request the
 * current page again. Tapping an item opens its details only while its number is above zero.
 */
package com.company.shequ.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.activity.merchants.MerchantsOfCivilizationActivity;
import com.company.shequ.adapter.MerchantsOfCivilizationAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.Item;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.EmptyViewFactory;
import com.company.shequ.widget.InnerRecyclerView1;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class MerchantsOfCivilizationFragment extends BaseHttpFragment implements InnerRecyclerView1.OnScrollToEndListener {
    private SwipeRefreshLayout swipeRefreshLayout;


    private RecyclerView recyclerView;
    private MerchantsOfCivilizationAdapter adapter;
    /**
     * One-based page that loadGoods requests; it reads this field when it builds the query, so the
     * field must be updated before that call.
     */
    private int page = 1;

    public static Fragment newInstance(String categoryId) {
        MerchantsOfCivilizationFragment fragment = new MerchantsOfCivilizationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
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

        // The view tree is built in code and returned instead of a layout id. initView uses
        // recyclerView, so this method has to run before it.
        recyclerView = new RecyclerView(getHostActivity());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));

        // The receiver is registered under this string key, and onDestroy unregisters it with the
        // same key, so the two strings must stay equal. A broadcast reloads without resetting
        // page.
        LocalBroadcastHelper.getInstance(getHostActivity()).register("MerchantsOfCivilizationFragment", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadGoods(true);
            }
        });

        swipeRefreshLayout = new SwipeRefreshLayout(getHostActivity());
        swipeRefreshLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.addView(recyclerView);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh resets page, so it always reloads the first page.
                page = 1;
                loadGoods(true);
            }
        });
        return swipeRefreshLayout;
    }

    @Override
    protected void initView(View view) {

        // The adapter starts with no data, and the empty view stays visible until a response
        // supplies a list.
        adapter = new MerchantsOfCivilizationAdapter(null, null);
        adapter.openLoadAnimation();
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.constraninLayout:
                        if (MerchantsOfCivilizationFragment.this.adapter != null) {
                            Item item = (Item) MerchantsOfCivilizationFragment.this.adapter.getItem(position);
                            if (item != null) {
                                // Items whose number is 0 or less are not opened and show a
                                // message instead. Details are started with request code 100.
                                if (item.getNumber() > 0) {
                                    startActivityForResult(new Intent(getHostActivity(), GoodsDetailsActivity.class).putExtra("id", ((Item) MerchantsOfCivilizationFragment.this.adapter
                                            .getItem(position)).getId()), 100);
                                } else {
                                    showError("已领完");
                                }

                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        recyclerView.setAdapter(adapter);


        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so loadGoods asks for the next page; onError lowers it
                // again if this load fails.
                page++;

                loadGoods(false);

            }
        }, recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the returned result code is 100. page is not reset, so the
        // current page is fetched again.
        if (resultCode == 100) {
            loadGoods(true);
        }
    }

    @Override
    protected void loadData() {
        loadGoods(true);
    }

    private void loadGoods(final boolean isRefresh) {
        OkGo.<ResponseListJson<Item>>get("https://api.app.example/newapi/api/goods/page")
                .params("categoryId", getArguments().getString("categoryId"))
                .params("page", page)
                .execute(new JsonResponseCallback<ResponseListJson<Item>>(false, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<Item> itItemResponseListJson) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        adapter.setNewData(itItemResponseListJson.getList());

                        // With ten items per page and a total of 25, page 2 covers 20 < 25, so
                        // more can load. Page 3 covers 30 >= 25, so loading ends.
                        if (itItemResponseListJson.getTotal() <= page * 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<Item>> response) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // Only load-more failures undo the page increment, so a retry asks for the
                        // same page. For example, page 2 rises to 3, the request fails, page
                        // returns to 2, and the next attempt requests 3 again.
                        if (!isRefresh) {
                            page--;
                            adapter.loadMoreFail();
                        }
                        super.onError(response);
                    }
                });
    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
        ((MerchantsOfCivilizationActivity) getHostActivity()).setHeaderVisible(!scrollEnabled);
    }

    @Override
    public void onDestroy() {
        // Drops the receiver registered in lazyLoad so broadcasts stop reaching this fragment.
        LocalBroadcastHelper.getInstance(getHostActivity()).unregister("MerchantsOfCivilizationFragment");
        super.onDestroy();

    }
}

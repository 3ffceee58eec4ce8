/*
 * Shows one page of a paged order list; the "key" argument (1 or 2) is sent as the query type. The
 * page counter is shared by pull-to-refresh, load-more and a local "appGoods" broadcast. Refresh
 * and the broadcast reset it to 1 and replace the list; load-more advances it and appends, and it
 * is stepped back if that request fails. Row child clicks open item details, offer navigation
 * through installed map apps, or, for key 1 only, ask for the camera permission and open a scanner
 * for that order. The broadcast receiver registered in initView is removed in onDestroy.
 */
package com.company.shequ.activity.history;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.activity.ScanCodeActivity;
import com.company.shequ.activity.goodsdetails.GoodsDetailsActivity;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.Item;
import com.company.shequ.model.LocateInfo;
import com.company.shequ.server.broadcast.LocalBroadcastHelper;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.EmptyViewFactory;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.functions.Consumer;

public class HistoryToReceiveFragment extends BaseHttpFragment {
    private HistoryToReceiveAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * One-based page number sent with each request; handleSuccess also uses it to decide whether
     * more pages remain.
     */
    private int page = 1;
    public static Fragment newInstance(int key) {
        HistoryToReceiveFragment fragment = new HistoryToReceiveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key",key);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public Object lazyLoad() {
        // Returns the layout resource that BaseHttpFragment inflates before calling initView.
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View view) {
        // Requires arguments set through newInstance; the key defaults to 1 if it is missing.
        adapter = new HistoryToReceiveAdapter(null,getArguments().getInt("key",1));
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeLayout = view.findViewById(R.id.swipeLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setBackgroundColor(Color.parseColor("#FFF3F3F3"));
        recyclerView.setAdapter(adapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes a pull-to-refresh always fetch page 1, even
                // after several load-more pages.
                page  = 1;
                requestOrders(true);
            }
        });

        // The empty view appears whenever the adapter's data list is empty, including before the
        // first response arrives.
        adapter.setEmptyView(EmptyViewFactory.createDefaultEmptyView(getHostActivity()));
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Page advances before the request and is rolled back if the request fails.
                page ++ ;
                requestOrders(false);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row body opens the details screen for the item's goods id with request code
                // 100.
                if (view.getId() == R.id.constraninLayout) {
                    startActivityForResult(new Intent(getHostActivity(),GoodsDetailsActivity.class).putExtra("id",((Item)HistoryToReceiveFragment.this.adapter.getItem(position)).getGoodsId()),100);
                }else if (view.getId() == R.id.textView1) {
                    // the hint view has no click action
                }else if (view.getId() == R.id.addImageView) {
                    // The location icon opens a bottom sheet of map apps for this row's pickup
                    // address.
                    showNavigationDialog(((Item)HistoryToReceiveFragment.this.adapter.getItem(position)));
                }else {

                    // The remaining case is the receive button. Only the key 1 list reacts to it,
                    // so in the key 2 list the button does nothing.
                    if (getArguments().getInt("key",1) == 1) {
                        RxPermissions rxPermissions = new RxPermissions(getHostActivity());
                        rxPermissions
                                .request(Manifest.permission.CAMERA)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        onPermissionResult((Boolean)o);
                                    }

                                    public void onPermissionResult(Boolean granted) throws Exception {
                                        if (granted) {
                                            Intent intent=new Intent(getContext(), ScanCodeActivity.class);
                                            intent.putExtra("SCAN_TYPE",5);
                                            // The item is looked up at permission time with the
                                            // position captured at click time. The scan screen
                                            // receives the order id with scan type 5.
                                            intent.putExtra("orderId",((Item)HistoryToReceiveFragment.this.adapter.getItem(position)).getId());
                                            startActivity(intent);
                                        }
                                    }
                                });

                    }
                }
            }
        });
        // An "appGoods" broadcast resets the page and reloads from the first page. The receiver
        // is removed in onDestroy.
        LocalBroadcastHelper.getInstance(getHostActivity()).registerReceiver("appGoods", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reloads through loadData, i.e. a refresh request that replaces the list with
                // page 1.
                page = 1;
                loadData();
            }
        });
    }
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void showNavigationDialog(Item item) {
        // Sheet items carry tags "0" and "1" (added below), which the click handler uses to choose
        // a URI scheme.
        final QMUIBottomSheet.BottomListSheetBuilder dialogBuilder=new QMUIBottomSheet.BottomListSheetBuilder(getHostActivity());
        dialogBuilder.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
            @Override
            public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                dialog.dismiss();
                if (item == null) {
                    return;
                }
                // A tag of "1" needs both coordinates present; they are converted by
                // AppUtils.offsetCoordinate and passed as a map marker URI. Any other non-empty
                // tag builds a route-plan URI from the raw latitude and longitude.
                if (!TextUtils.isEmpty(tag)) {
                    if (("1").equals(tag)) {
                        Intent intent = new Intent();
                        if ((TextUtils.isEmpty(item.getLongitude())) || (TextUtils.isEmpty(item.getLatitude()))) {
                            return;
                        } else {
                            LocateInfo info = AppUtils.offsetCoordinate(Double.valueOf(item.getLongitude()), Double.valueOf(item.getLatitude()));
                            intent.setData(Uri.parse("baidumap://map/marker" + "?" + "location=" + info.getBd_lat() +
                                    "," + info.getBd_lon() +
                                    "&title=" + item.getGetAddr() +
                                    "&content=" + item.getShopName() +
                                    "&traffic=on" +
                                    "&src=andr.baidu.openAPIdemo"));
                            startActivity(intent);
                        }
                    } else {
                        Uri uri = Uri.parse("amapuri://route/plan/?did=BGVIS2&dlat="+item.getLatitude()+"&dlon="+item.getLongitude()+"&dname="+item.getGetAddr()+"&dev=0&t=0");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }
        });
        // An entry is added only when that map app's package is found, so the sheet lists zero,
        // one or two choices.
        boolean gd = isAppInstalled("com.autonavi.minimap");
        boolean bd =  isAppInstalled("com.baidu.BaiduMap");
        if (gd) {
            dialogBuilder.addItem("高德","0");
        }
        if (bd) {
            dialogBuilder.addItem("百度","1");
        }

        dialogBuilder.build().show();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private boolean isAppInstalled(String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        ApplicationInfo info = null;
        try {
            // NameNotFoundException means the package is not present and yields false; a returned
            // ApplicationInfo yields true.
            info = getHostActivity().getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return info == null ? false : true;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
        // Used as the initial load and by the broadcast receiver; refresh mode replaces the
        // adapter's data.
        requestOrders(true);
    }

    private void requestOrders(final boolean refresh) {
        // Each request asks for 10 rows of the given page, filtered by this fragment's key.
        OkGo.<ResponseListJson<Item>>get("https://api.neighborhood.example/newapi/api/mall/order/page")
                .params("queryType", getArguments().getInt("key" ,1))
                .params("page", page)
                .params("limit", "10")
                .execute(new JsonResponseCallback<ResponseListJson<Item>>() {
                    @Override
                    public void handleSuccess(ResponseListJson<Item> response) {
                        // Refresh replaces the list; load-more appends the new page to it.
                        if (refresh) {
                            swipeLayout.setRefreshing(false);
                            adapter.setNewData(response.getList());
                        }else {
                            adapter.addData(response.getList());
                        }
                        // Compares the total against rows fetched so far. For example, with total
                        // 25, page 2 gives 25 > 20, so more pages remain; page 3 gives 25 > 30,
                        // false, so load-more ends.
                        if (response.getTotal() > page *10) {
                            adapter.loadMoreComplete();
                        }else {
                            adapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(Response<ResponseListJson<Item>> response) {
                        super.onError(response);
                        // Only a failed load-more steps the page back, so the next scroll retries
                        // the same page; a failed refresh keeps page at 1.
                        if (!refresh) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stopping the spinner here also covers a failed refresh, because
                        // handleSuccess is not reached in that case.
                        if (refresh) {
                            swipeLayout.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters by the same "appGoods" name used in initView.
        LocalBroadcastHelper.getInstance(getHostActivity()).unregisterReceiver("appGoods");
        super.onDestroy();
    }
}

/*
 * Lists emergency and hotline phone numbers and dials one after confirmation. requestHotlines
 * fetches the whole list, without paging, on first load and on each swipe, replacing the adapter
 * data. Tapping a row opens a confirm dialog. Confirming requests the CALL_PHONE permission; if it
 * is granted, an ACTION_CALL intent places the call, otherwise an error message is shown.
 */
package com.company.shequ.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.fragment.adapter.UrgentTelePhoneAdapter;
import com.company.shequ.global.ResultListJson;
import com.company.shequ.model.MenuBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.luck.picture.lib.permissions.RxPermissions;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.functions.Consumer;

/**
 * 描述：紧急电话、热点电话
 */

public class UrgentTelePhoneFragment extends BaseHttpFragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Assigned in initView and read back through the fragment field in the click handler.
     */
    private UrgentTelePhoneAdapter adapter;

    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initParams() {


    }

    @Override
    protected void initView(View v) {

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestHotlines();
            }
        });
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getHostActivity()));
        // Created with no data; requestHotlines fills it.
        recyclerView.setAdapter(adapter = new UrgentTelePhoneAdapter(null));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // Taps are ignored when the adapter or the row's MenuBean is null.
                if (UrgentTelePhoneFragment.this.adapter == null) {
                    return;
                }
                // Kept final because the dialog and permission callbacks read its phone number
                // after this method returns.
                final MenuBean menuBean = (MenuBean) UrgentTelePhoneFragment.this.adapter.getItem(position);
                if (menuBean == null) {
                    return;
                }
                // The message shows the number to be dialed; the cancel action only dismisses the
                // dialog.
                new QMUIDialog.MessageDialogBuilder(getHostActivity())
                        .setTitle("提示")
                        .setMessage("是否拨打电话" + menuBean.getLinePhone() + "?").addAction(0, "取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction(0, "确定", 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    @SuppressLint("CheckResult")
                    public void onClick(QMUIDialog dialog, int index) {
                        // The dialog closes first. The call then waits for the permission result,
                        // because an ACTION_CALL intent needs CALL_PHONE granted.
                        dialog.dismiss();
                        new RxPermissions(getHostActivity())
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(new Consumer() {
                                    @Override
                                    public void accept(Object o) throws Exception {
                                        // The raw Consumer receives an Object, which RxPermissions
                                        // delivers as the Boolean grant result.
                                        onPermissionResult((Boolean) o);
                                    }

                                    public void onPermissionResult(Boolean permission) {
                                        if (permission) {
                                            Intent intent = new Intent(Intent.ACTION_CALL);
                                            // Builds a tel: URI from the row's number, so
                                            // ACTION_CALL dials it directly rather than opening a
                                            // dialer.
                                            Uri data = Uri.parse("tel:" + menuBean.getLinePhone());
                                            intent.setData(data);
                                            startActivity(intent);
                                        } else {
                                            // A refusal only shows an error; nothing is retried.
                                            showError("请允许拨打电话权限");
                                        }
                                    }
                                });
                    }
                }).create(R.style.QMUI_Dialog)
                        .show();
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        requestHotlines();
    }

    /**
     * 热点电话
     */
    private void requestHotlines() {
        // Fetches the hotline list. The spinner is stopped on success and again in onFinish, so it
        // stops whatever the outcome.
        OkGo.<ResultListJson<MenuBean>>get("https://api.neighborhood.example/newapi/api/village/villagehotline/list")
                .execute(new JsonResponseCallback<ResultListJson<MenuBean>>(this) {
                    @Override
                    public void handleSuccess(ResultListJson<MenuBean> bean) {
                        swipeRefreshLayout.setRefreshing(false);
                        // Each response replaces the whole list, as no page number is sent.
                        adapter.setNewData(bean.getData());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }
}

/*
 * Shows a pull-to-refresh list of convenience-service menus fetched from the village worker type
 * endpoint. requestMenus runs on first load and on every swipe. showMenus rebuilds the single
 * menuItems list from the response and hands it to the adapter. Tapping a row reads it as a
 * DetailsOfThePublicBean and opens QuickLinksInfoActivity with that person's fields as intent
 * extras.
 */
package com.company.shequ.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.company.shequ.R;
import com.company.shequ.activity.contact.QuickLinksInfoActivity;
import com.company.shequ.activity.contact.adapter.QuickLinksAdapter;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.DetailsOfThePublicBean;
import com.company.shequ.model.MenuBean;
import com.company.shequ.wangshy.SimpleDividerItemDecoration;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：便民信息
 */

public class QuicklinksFragment extends BaseHttpFragment {
    private QuickLinksAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Reused across loads: showMenus clears and refills it rather than building a new list, and
     * this is the list given to the adapter.
     */
    private List<MultiItemEntity> menuItems;

    @Override
    public Object lazyLoad() {
        return R.layout.activity_quick_links;
    }

    @Override
    protected void initParams() {


    }

    @Override
    protected void initView(View view) {
        menuItems = new ArrayList<>();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestMenus();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getHostActivity()));
        recyclerView.setAdapter(adapter = new QuickLinksAdapter(null));
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // With isFirstOnly(true), the alpha-in animation plays only the first time each row
        // appears, not again on scroll.
        adapter.isFirstOnly(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Returns early when the adapter field or the row at this position is null, so a
                // tap during setup or on a missing item does nothing.
                if (QuicklinksFragment.this.adapter == null) {
                    return;
                }
                DetailsOfThePublicBean item = (DetailsOfThePublicBean) QuicklinksFragment.this.adapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The item's user id is sent twice, as userId and as toUserId, and the menu name
                // becomes the title extra.
                startActivity(new Intent(getHostActivity(), QuickLinksInfoActivity.class)
                        .putExtra("userId", item.getUserId())
                        .putExtra("postName", item.getPostName())
                        .putExtra("realName", item.getRealName())
                        .putExtra("askFlag", item.isAskFlag())
                        .putExtra("workdec", item.getWorkdec())
                        .putExtra("image", item.getPhotoUrl())
                        .putExtra("userType", item.getUserType())
                        .putExtra("toUserId", item.getUserId())
                        .putExtra("title", item.getMenuName())
                        .putExtra("phone", item.getPhone()));
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        requestMenus();
    }

    private void requestMenus() {
        // Asks for the default entries of the APP_USER_TYPE user type. The spinner is stopped on
        // success and again in onFinish, so it stops whether or not the request succeeds.
        OkGo.<ResponseListJson<MenuBean>>get("https://api.neighborhood.example/newapi/api/uservillageworker/type")
                .params("userType", "APP_USER_TYPE")
                .params("isDefault", "Y")
                .execute(new JsonResponseCallback<ResponseListJson<MenuBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<MenuBean> response) {
                        swipeRefreshLayout.setRefreshing(false);
                        showMenus(response.getList());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Each MenuBean gets its userList added into itself before being listed; a bean with a null
     * userList is listed with nothing added. The result then replaces the adapter data, and an
     * empty response leaves the list empty.
     */
    private void showMenus(List<MenuBean> menuBeans) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else {
            menuItems.clear();
        }
        for (MenuBean bean : menuBeans) {
            if (bean.getUserList() != null) {
                bean.addAll(bean.getUserList());
            }
            menuItems.add(bean);
        }
        adapter.setNewData(menuItems);
    }
}

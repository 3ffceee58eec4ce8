/*
 * Lists transaction records. showListFragment puts a BaseListFragment in the content area, and it
 * POSTs to the user integral endpoint with dataType=1. This activity, as the QuickAdapterDelegate,
 * binds each row's name and recordTime. Item taps do nothing. Each creation also posts the event
 * string "-4" through AppEventUtil.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.adapter.BaseAdapterModel;
import com.company.shequ.util.AppEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 交易明细
 */

public class TransactionDetailsActivity extends BaseActivity implements QuickAdapterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        super.onActivityAttached(this);
        setTitleText("交易明细");

        showListFragment();

        // Posted once per onCreate, after the list fragment has been committed.
        AppEventUtil.post("-4");
    }

    @Override
    public List<BaseAdapterModel> getChildren(int reqFlag) {
        // Binds the row's name and date views to the item fields name and recordTime.
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.tv_name, "name", false));
        list.add(new BaseAdapterModel(R.id.tv_date, "recordTime", false));
        return list;
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public View createHeaderView(int reqFlag) {
        return null;
    }

    @Override
    public int getItemType(int reqFlag) {
        return R.layout.item_transaction_details;
    }

    @Override
    public String getTitle(int reqFlag) {
        // Names the item type for the list. The value is fixed and does not depend on reqFlag.
        return "RecordWalletIntegral";
    }

    @Override
    public String getSubtitle(int reqFlag) {
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int reqFlag) {

    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int reqFlag) {

    }

    private void showListFragment() {
        // A new fragment is built on each call, and replace removes any fragment already in the
        // container.
        BaseListFragment listFragment = BaseListFragment.newInstance2("api/RecordWalletInteger/getUserIntegral?dataType=1", "post", "", true, 37);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, listFragment);
        fragmentTransaction.commit();
    }
}

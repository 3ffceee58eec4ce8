/*
 * Shows the user's integral records from api/RecordWalletInteger/getUserIntegral with dataType=2,
 * hosted in a BaseListFragment, and uploads event "-5" through AppEventUtil each time the screen
 * is created. As the list's QuickAdapterDelegate it gives every row the item_integral layout and
 * fills only the name field; row and child clicks do nothing.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.util.AppEventUtil;
import com.company.shequ.model.adapter.BaseAdapterModel;

import java.util.ArrayList;
import java.util.List;

public class IntegralActivity extends BaseActivity implements QuickAdapterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        super.onActivityAttached(this);
        setTitleText("正能量管理");
        isFastClick();

        // Runs after the fragment transaction is committed, on every onCreate, so a recreated
        // activity uploads the event again.
        AppEventUtil.uploadEvent("-5");
    }

    /**
     * Creates a new fragment on each call and replaces anything already in R.id.fragment_content,
     * so only one list is shown there.
     */
    private void isFastClick() {
        BaseListFragment fragment = BaseListFragment.newInstance2
                ("api/RecordWalletInteger/getUserIntegral" + "?dataType=2", "post", "", true, 37);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {

    }

    @Override
    public int getItemType(int pos) {
        return R.layout.item_integral;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int pos, int type) {

    }

    @Override
    public String getTitle(int pos) {
        return "RecordWalletIntegral";
    }

    @Override
    public String getSubtitle(int pos) {
        return null;
    }

    /**
     * Each row binds the model's name value into tv_name; no other field of the record is shown.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int pos) {
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.tv_name, "name", false));
        return list;
    }
}

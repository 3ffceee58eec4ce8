/*
 * Lets the user pick a community sort while creating a group. A BaseListFragment placed in the
 * content container loads the sorts by POST from "api/menu/listCommSortOther", and this activity
 * acts as its QuickAdapterDelegate. The delegate methods give the row layout and the image and
 * name bindings. A tapped row opens CreateGroupActivity with that sort's id.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.CommSort;
import com.company.shequ.model.adapter.BaseAdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @introduction: 群-分类-选择
 */

public class CommSortSelectActivity extends BaseActivity implements QuickAdapterDelegate {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm_sort_select);
        super.onActivityAttached(this);
        setTitleText("新建群-选择分类");
        isFastClick();
        addListFragment();
    }

    private void addListFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace() rather than add() leaves one list fragment in the container. The remaining
        // arguments go to BaseListFragment as given, and the last one (30) is the pageType passed
        // back into each delegate callback.
        fragmentTransaction.replace(R.id.fragment_content, BaseListFragment.newInstance2("api/menu/listCommSortOther", "post", "", true, 30));
        fragmentTransaction.commit();
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public View createHeaderView(int pageType) {
        return null;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int pos, int pageType) {
        try {
            // The cast relies on the list holding CommSort items. A bad cast or a null item is
            // caught below and only logged, so the tap does nothing.
            CommSort commSort = (CommSort) adapter.getItem(pos);
            Intent intent = new Intent(context, CreateGroupActivity.class);
            intent.putExtra("commSortId", commSort.getCommSortId());
            // CREATE_GROUP set to true is sent next to the chosen commSortId to
            // CreateGroupActivity.
            intent.putExtra("CREATE_GROUP",true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int pos, int pageType) {
    }

    @Override
    public int getItemType(int pageType) {
        return R.layout.item_comm_sort;
    }

    @Override
    public String getSubtitle(int pageType) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int pageType) {
        List<BaseAdapterModel> children = new ArrayList<>();
        // Each BaseAdapterModel binds a row view id to a CommSort field name: the sort image to
        // "imgUrl" and the label to "name".
        children.add(new BaseAdapterModel(R.id.img_comm_sort, "imgUrl", false));
        children.add(new BaseAdapterModel(R.id.tv_name, "name", false));
        return children;
    }

    @Override
    public String getTitle(int pageType) {
        return "CommSort";
    }

    private void isFastClick() {
    }
}

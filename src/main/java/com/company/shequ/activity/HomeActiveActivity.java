/*
 * Shows a list of activities for the menu id passed in the launching intent, loading it through a
 * BaseListFragment and acting as that list's QuickAdapterDelegate for row layout, field binding
 * and clicks. onCreate reads the title and menu id, builds the list endpoint and attaches the
 * fragment. Tapping a row opens CommListDetailActivity with the tapped item's id, name and push
 * type.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.HomeActiveDetailModel;
import com.company.shequ.model.adapter.BaseAdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文描述:活动列表
 */

public class HomeActiveActivity extends BaseActivity implements QuickAdapterDelegate {

    /**
     * Defaults to 0 when the intent has no M_MENU_ID extra, which onCreate treats as having
     * nothing to list.
     */
    private Long menuId;
    private BaseListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_active);
        super.onActivityAttached(this);

        setTitleText(getIntent().getStringExtra("M_TITLE"));
        menuId = getIntent().getLongExtra("M_MENU_ID", 0L);

        // With a menu id of 0 no fragment is created or attached, so the content area stays empty;
        // for menu id 7 the endpoint becomes api/InformationPush/listActivity?menuId=7.
        if (menuId != 0L) {
            listFragment = BaseListFragment.newInstance2("api/InformationPush/listActivity" + "?menuId=" + menuId,
                    "post", "", true, 42);
            isFastClick();
        }
    }

    /**
     * Must run only after listFragment is set, since it puts that fragment into
     * R.id.fragment_content, replacing whatever was there.
     */
    private void isFastClick() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content, listFragment);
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
        return R.layout.item_home_active_list;
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int pos, int type) {
        try {
            // The cast assumes every row holds a HomeActiveDetailModel; a failed cast or any other
            // exception is printed and no screen is opened.
            HomeActiveDetailModel model = (HomeActiveDetailModel) adapter.getItem(pos);
            Intent intent = new Intent(context, CommListDetailActivity.class);
            intent.putExtra("M_ID", model.getInfomationPushId());
            intent.putExtra("M_TITLE", model.getSecondName());
            intent.putExtra("M_PUSH_TYPE", model.getPushType());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle(int pos) {
        return "HomeActiveDetailModel";
    }

    @Override
    public String getSubtitle(int pos) {
        return null;
    }

    /**
     * Maps each view id in the row layout to the model field whose value fills it: image URL, push
     * title and comment count.
     */
    @Override
    public List<BaseAdapterModel> getChildren(int pos) {
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.img, "imgUrl", false));
        list.add(new BaseAdapterModel(R.id.tv_title_active, "pushTitle", false));
        list.add(new BaseAdapterModel(R.id.tv_comment_num_active, "commentCount", false));
        return list;
    }
}

/*
 * Hosts the user's space feed in a BaseListFragment and acts as its list delegate. Each row uses
 * one layout that binds the text content and the files. The title's right-hand action opens
 * PublishMySpaceActivity, and the rows themselves take no clicks.
 */
package com.company.shequ.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.company.shequ.R;
import com.company.shequ.adapter2.QuickAdapterDelegate;
import com.company.shequ.fragment.BaseListFragment;
import com.company.shequ.model.adapter.BaseAdapterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的空间：本人发布的空间动态（ItemDataAdapter 的 pageType 11 按发布日期显示月、日），“发布”进入 PublishMySpaceActivity，
 * 发布后列表经 UPDATE_LIST 刷新
 */
public class MySpaceActivity extends BaseActivity implements QuickAdapterDelegate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);
        super.onActivityAttached(this);
        setTitleText("我的空间");
        setRightText("发布");
        setRightTextVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PublishMySpaceActivity.class));
            }
        });
        // The last argument, 11, is the pageType that selects the month-and-day date display for
        // these rows.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content,
                BaseListFragment.newInstance2("api/MySpaceData/getMySpaceData", "post", "", true, 11)).commit();
    }

    @Override
    public View createHeaderView(int type) {
        return null;
    }

    @Override
    public int getItemType(int type) {
        // Every row uses item_my_space, whatever the list type.
        return R.layout.item_my_space;
    }

    @Override
    public String getTitle(int type) {
        // Names the row model for this list.
        return "MySpaceDataExtend";
    }

    @Override
    public String getSubtitle(int type) {
        return null;
    }

    @Override
    public List<BaseAdapterModel> getChildren(int type) {
        List<BaseAdapterModel> list = new ArrayList<>();
        list.add(new BaseAdapterModel(R.id.tv_content, "content", false));
        // fileUrls is bound to the ll_img layout container, not to a text view.
        list.add(new BaseAdapterModel(R.id.ll_img, "fileUrls", false));
        return list;
    }

    /**
     * Rows have no actions on this screen, so both click callbacks do nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position, int type) {
    }

    @Override
    public void onItemClick2(BaseQuickAdapter adapter, View view, int position, int type) {
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

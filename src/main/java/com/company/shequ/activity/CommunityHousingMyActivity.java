/*
 * Neighbour circle screen with two tabs, a circle fragment and a group fragment, held in a pager
 * whose pages the QMUI tab segment drives. initTabSegment builds the tabs before
 * setupWithViewPager is called with false, so the segment keeps those icon-and-title tabs instead
 * of taking titles from the adapter; their order must match the fragment order in createFragments.
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.company.shequ.R;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.NeighborhoodCircleFragment;
import com.company.shequ.fragment.NeighborhoodGroupFragment;
import com.company.shequ.view.CustomViewPager;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区社群（列表数据）
 */
public class CommunityHousingMyActivity extends BaseActivity implements View.OnClickListener {

    private QMUITabSegment tabSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_announcement);


        setTitleText("邻里圈子");

        CustomViewPager viewpager = findViewById(R.id.customViewPager);
        viewpager.setScanScroll(false);
        tabSegment = findViewById(R.id.qmuiTableSegment);
        initTabSegment();

        // The fragments are built once here and handed to the pager adapter in tab order.
        BaseFragmentViewPager baseFragmentViewPager = new BaseFragmentViewPager(getSupportFragmentManager(), createFragments());
        viewpager.setAdapter(baseFragmentViewPager);

        tabSegment.setupWithViewPager(viewpager, false);
    }

    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();

        // 社区圈子
        fragments.add(new NeighborhoodCircleFragment());

        // 社区群主
        int type = getIntent().getIntExtra("PAGE_TYPE", 0);
        fragments.add(NeighborhoodGroupFragment.newInstance(type));

        return fragments;
    }

    private void initTabSegment() {
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setIndicatorWidthAdjustContent(false);

        QMUITabSegment.Tab item1 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,
                R.mipmap.ic_fengche), null, "邻里圈", true);
        QMUITabSegment.Tab item2 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,
                R.mipmap.ic_qunzhu), null, "邻里群", true);

        tabSegment.addTab(item1);
        tabSegment.addTab(item2);
    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    private void reload() {

    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    public void onClick(View v) {
    }
}

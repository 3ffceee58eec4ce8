/*
 * Shows one screen with two tabs of items. The two tab titles are added to the tab bar by hand. A
 * pager adapter is given two fragments built with keys 1 and 2. The tab bar is then bound to the
 * pager, so swiping pages and tapping tabs stay in step.
 */
package com.company.shequ.activity.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class HistoryToReceiveActivity extends BaseActivity {
    private QMUITabSegment tabSegment;
    private ViewPager viewPager;

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_to_receive);
        setTitleText("物品");
        tabSegment = findViewById(R.id.qmuiTableSegment);
        viewPager = findViewById(R.id.viewpager);
        tabSegment.addTab(new QMUITabSegment.Tab("可领取"));
        tabSegment.addTab(new QMUITabSegment.Tab("已领取"));
        tabSegment.notifyDataChanged();
        BaseFragmentViewPager adapter = new BaseFragmentViewPager(getSupportFragmentManager(), buildFragments());
        viewPager.setAdapter(adapter);
        // Passing false keeps the two hand-added tabs rather than taking titles from the adapter,
        // so the tab order must match the fragment order from buildFragments.
        tabSegment.setupWithViewPager(viewPager,false);
    }
    /**
     * Position in this list is the tab index, and each key becomes the fragment's query type for
     * its server requests.
     */
    private List<Fragment> buildFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(HistoryToReceiveFragment.newInstance(1));
        fragments.add(HistoryToReceiveFragment.newInstance(2));
        return fragments;
    }
}

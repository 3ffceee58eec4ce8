/*
 * Hosts two tabbed pages of the same resources fragment, built with arguments 0 and 1, under a red
 * title bar. onCreate fills the page and title lists first, then passes both to a fragment pager
 * adapter and binds the tab strip to the pager.
 */
package com.company.shequ.activity.twowayclaim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.TwoWayClaimResourcesFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class TwoWayClaimActivity extends BaseActivity {

    private QMUITabSegment tabSegment;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_way_claim);
        // Must run before the adapter is created below, because the adapter reads fragments and
        // titles.
        initPages();
        setTitleText("双向认领");

        tabSegment = (QMUITabSegment) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragments, titles));
        tabSegment.setupWithViewPager(viewPager);
    }

    private void initPages() {
        fragments = new ArrayList<Fragment>();
        fragments.add(TwoWayClaimResourcesFragment.newInstance(0));
        fragments.add(TwoWayClaimResourcesFragment.newInstance(1));

        // Titles are matched to fragments by index, so both lists must keep the same order and
        // length.
        titles = new ArrayList<String>();
        titles.add("需求清单");
        titles.add("资源清单");
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Shows two tabs, each backed by a ChamberFragment built with index 0 or 1, and pages between them
 * with a ViewPager. The tab labels are added by hand and their order must match the fragment list,
 * so the first tab pages to newInstance(0) and the second to newInstance(1). The tab segment is
 * bound to the pager only after both the tabs and the adapter exist.
 */
package com.company.shequ.activity.min;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.ChamberFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 议事厅
 */
public class MinChamberActivity extends BaseActivity {

    private ViewPager viewPager;
    private QMUITabSegment tabSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_report_list);
        viewPager = findViewById(R.id.viewpager);
        tabSegment = findViewById(R.id.qmuiTableSegment);
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setIndicatorWidthAdjustContent(false);

        List<Fragment> fragmentList = new ArrayList<>();
        setTitleText("议事厅");
        tabSegment.addTab(new QMUITabSegment.Tab("我发布"));
        tabSegment.addTab(new QMUITabSegment.Tab("我参与"));

        // The argument is the tab position, so it must stay in step with the addTab order above.
        fragmentList.add(ChamberFragment.newInstance(0));
        fragmentList.add(ChamberFragment.newInstance(1));

        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragmentList));
        // Passing false keeps the hand-added tab labels instead of reading titles from the pager
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }


    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

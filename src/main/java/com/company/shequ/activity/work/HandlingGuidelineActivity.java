/*
 * Shows a red-titled screen with three tabs, each backed by a guideline list fragment in a
 * ViewPager. onCreate adds the tab strip labels, gives the pager one fragment per tab from
 * createFragments, and then links the strip to the pager so swiping and tapping stay in step.
 */
package com.company.shequ.activity.work;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class HandlingGuidelineActivity extends BaseActivity {
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handling_guideline);

        setTitleText("办事指南");

        final QMUITabSegment tabSegment = findViewById(R.id.qmuiTableSegment);
        tabSegment.addTab(new QMUITabSegment.Tab("居务公开"));
        tabSegment.addTab(new QMUITabSegment.Tab("公共服务"));
        tabSegment.addTab(new QMUITabSegment.Tab("便民热线"));

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), createFragments()));
        // The three tabs added above match the pager pages by index, so their order must stay the
        // same as the fragment order in createFragments.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Builds one fragment per tab. The argument 1, 2 or 3 becomes that fragment's dataType request
     * parameter, so the page at position N shows data type N + 1.
     */
    private List<Fragment> createFragments() {
        List<Fragment> data = new ArrayList<>();
        data.add(HandlingGuidelineFragment.newInstance(1));
        data.add(HandlingGuidelineFragment.newInstance(2));
        data.add(HandlingGuidelineFragment.newInstance(3));
        return data;
    }
}

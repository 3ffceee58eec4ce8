/*
 * Hosts two fixed pages under the title "公告公示", with RedAllianceFragment behind the "公告" tab and
 * OfThePublicFragment behind the "公示" tab. The tabs are added before the pager is connected, and
 * the connection passes false, so these hand-made icon tabs are kept instead of adapter titles.
 * Tab order and fragment order must match, since both are matched by index.
 */
package com.company.shequ.activity.theannouncement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.view.CustomViewPager;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class TheAnnouncementActivity extends BaseActivity {

    private CustomViewPager viewPager;
    private QMUITabSegment tabSegment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_announcement);
        setTitleText("公告公示");
        viewPager = findViewById(R.id.customViewPager);
        viewPager.setScanScroll(false);
        tabSegment = findViewById(R.id.qmuiTableSegment);
        setupTabs();
        // A new fragment list is created here and handed to the pager adapter; its order has to
        // match the order of the tabs added in setupTabs.
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), createFragments()));
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Turns the indicator on and fixes its width instead of fitting it to each tab's content, then
     * adds both tabs with their icons.
     */
    private void setupTabs() {
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setIndicatorWidthAdjustContent(false);
        QMUITabSegment.Tab tab1 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,
                R.mipmap.icon_mission), null, "公告", true);
        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab(ContextCompat.getDrawable(this,
                R.mipmap.ic_publicity), null, "公示", true);
        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
    }
    /**
     * Index 0 pairs with the "公告" tab and index 1 with the "公示" tab.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RedAllianceFragment());
        fragments.add(new OfThePublicFragment());
        return fragments;
    }
    /**
     * Gives this screen a red title bar.
     */
    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Hosts two fragment pages, convenience services and convenience phone numbers, under a red title
 * bar. A tab strip is kept in step with a ViewPager. The tabs are added by hand before the pager
 * is attached, so their order must match the order in which fragments are added to the list.
 */
package com.company.shequ.activity.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.QuicklinksFragment;
import com.company.shequ.fragment.UrgentTelePhoneFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class QuickLinksActivity extends BaseActivity {
    private QMUITabSegment tabSegment;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_report_list);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        tabSegment = (QMUITabSegment) findViewById(R.id.qmuiTableSegment);
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setIndicatorWidthAdjustContent(false);
        List<Fragment> list = new ArrayList<>();
        setTitleText("快速联系");
        initTabs();
        list.add(new QuicklinksFragment());
        list.add(new UrgentTelePhoneFragment());
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(),list));
        // Passing false keeps the tabs added in initTabs instead of rebuilding them from the
        // adapter's page titles, so tab i selects fragment i.
        tabSegment.setupWithViewPager(viewPager,false);
    }

    private void initTabs() {
        tabSegment.addTab(new QMUITabSegment.Tab("便民服务"));
        tabSegment.addTab(new QMUITabSegment.Tab("便民电话"));
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

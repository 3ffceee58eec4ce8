/*
 * Serves two lists chosen by the intent extra "type". When it is 0 or absent, the screen is titled
 * as shared items and shows three MinSharedFragment tabs. Any other value gives two
 * MinActivityFragment tabs. In both branches the tabs are added in the same order as the
 * fragments, then the pager and the tab segment are linked.
 */
package com.company.shequ.activity.min;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.MinActivityFragment;
import com.company.shequ.fragment.MinSharedFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的共享
 * 我的活动
 */
public class MinSharedActivity extends BaseActivity {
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
        // A missing extra defaults to 0 and selects the shared branch.
        if(getIntent().getIntExtra("type",0)==0) {
            setTitleText("我的共享");
            isFastClick();
            // The fragment arguments run 0, 2, 1 against the tab order, so the second tab pages to
            // newInstance(2) and the third to newInstance(1).
            fragmentList.add(MinSharedFragment.newInstance(0));
            fragmentList.add(MinSharedFragment.newInstance(2));
            fragmentList.add(MinSharedFragment.newInstance(1));
        }else{
            setTitleText("我的活动");
            tabSegment.addTab(new QMUITabSegment.Tab("进行中"));
            tabSegment.addTab(new QMUITabSegment.Tab("已结束"));
            fragmentList.add(MinActivityFragment.newInstance(0));
            fragmentList.add(MinActivityFragment.newInstance(1));
        }

        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragmentList));
        // With false the labels added in either branch are kept rather than taken from the
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    /**
     * Adds only the three labels for the shared branch; their order pairs with the fragments added
     * right after the call.
     */
    private  void isFastClick(){
        tabSegment.addTab(new QMUITabSegment.Tab("我发布"));
        tabSegment.addTab(new QMUITabSegment.Tab("已借入"));
        tabSegment.addTab(new QMUITabSegment.Tab("已借出"));
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

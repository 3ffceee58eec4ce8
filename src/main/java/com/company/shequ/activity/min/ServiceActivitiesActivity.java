/*
 * Shows two MyHelpEachOtherFragment tabs whose content depends on the intent extra "pushType". A
 * value of 2 sets one title and any other value, including a missing extra, sets the other. Each
 * fragment gets its tab index (0 or 1) plus the push type as a string.
 */
package com.company.shequ.activity.min;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.MyHelpEachOtherFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务类活动
 */
public class ServiceActivitiesActivity extends BaseActivity {
    private ViewPager viewPager;
    private QMUITabSegment tabSegment;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_report_list);
        if(getIntent().getIntExtra("pushType",0)==2){
            setTitleText("我的相约");
        }else {
            setTitleText("我的互助");
        }
        viewPager = findViewById(R.id.viewpager);
        type = getIntent().getIntExtra("TYPE",0);
        tabSegment = findViewById(R.id.qmuiTableSegment);
        // Tabs must exist before setupWithViewPager, which is told not to use adapter titles.
        isFastClick();
        List<Fragment> fragmentList = new ArrayList<>();
        // The int becomes a string by concatenation, so 2 gives "2" and a missing extra gives "0".
        fragmentList.add(MyHelpEachOtherFragment.newInstance(0,getIntent().getIntExtra("pushType",0)+""));
        fragmentList.add(MyHelpEachOtherFragment.newInstance(1,getIntent().getIntExtra("pushType",0)+""));
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragmentList));
        tabSegment.setupWithViewPager(viewPager, false);
    }
    /**
     * Sets up the indicator and adds the two labels, in the order of the two fragments.
     */
    private  void isFastClick(){
        tabSegment.setHasIndicator(true);
        tabSegment.setIndicatorPosition(false);
        tabSegment.setIndicatorWidthAdjustContent(false);
        tabSegment.addTab(new QMUITabSegment.Tab("我发布"));
        tabSegment.addTab(new QMUITabSegment.Tab("我参与"));
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

/*
 * Shows three guide pages in a ViewPager without a title bar, each a GuideFragment numbered 1 to
 * 3. It marks the guide as seen as soon as it opens.
 */
package com.company.shequ.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.company.shequ.R;
import com.company.shequ.activity.BaseActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.fragment.GuideFragment;
import com.company.shequ.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页进入登录
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // 引导只在第一次启动时显示
        SpUtils.putInt(this, "guide", 1);
        List<Fragment> fragments = new ArrayList<>();
        // Page numbers are one-based, 1 to 3, and are passed straight to
        // GuideFragment.newInstance.
        for (int i = 1; i <= 3; i++) {
            fragments.add(GuideFragment.newInstance(i));
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new BaseFragmentViewPager(getSupportFragmentManager(), fragments));
    }
}

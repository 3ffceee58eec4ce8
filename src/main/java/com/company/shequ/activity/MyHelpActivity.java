/*
 * Shows the mutual-help entries the user took part in by hosting a single MyHelpEachOtherFragment
 * created with 1 and "3".
 */
package com.company.shequ.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.company.shequ.R;
import com.company.shequ.fragment.MyHelpEachOtherFragment;

/**
 * 帮助求求我：我帮助过的互助信息（互助 pushType 3 中我参与的）
 */
public class MyHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_space);
        super.onActivityAttached(this);
        setTitleText("帮助求求我");
        Fragment fragment = MyHelpEachOtherFragment.newInstance(1, "3");
        // commitNow attaches the fragment before the visibility call below, so that call can start
        // its load.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitNow();
        // 不在翻页器里，由本界面告诉它已可见（BaseFragment 据此加载）
        fragment.setUserVisibleHint(true);
    }

    @Override
    protected int getTitleBackground() {
        return R.drawable.bg_title_red;
    }
}

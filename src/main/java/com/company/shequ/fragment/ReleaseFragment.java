/*
 * Defines a fragment that only supplies the shared swipe-refresh list layout; its parameter, view,
 * listener and loading hooks are all empty, so it shows no data.
 */
package com.company.shequ.fragment;

import android.view.View;

import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;

public class ReleaseFragment extends BaseHttpFragment {


    @Override
    public Object lazyLoad() {
        return R.layout.base_swiperefresh_recyclerview_layout;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }
}

/*
 * Fetches the worker menu categories and builds one tab and one DetailsOfThePublicFragment page
 * per category. The fragments list is shared with the pager adapter: setMenus clears and refills
 * it in menu order, adds a matching tab for each entry, then notifies the adapter. setMenus relies
 * on the tab strip and the adapter that initView creates.
 */
package com.company.shequ.activity.theannouncement;

import android.support.v4.app.Fragment;
import android.view.View;

import com.company.shequ.R;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.MenuBean;
import com.company.shequ.view.CustomViewPager;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class OfThePublicFragment extends BaseHttpFragment {

    private List<Fragment> fragments;
    private CustomViewPager viewPager;
    private QMUITabSegment tabSegment;
    private BaseFragmentViewPager pagerAdapter;

    @Override
    public Object lazyLoad() {
        return R.layout.activity_the_announcement;
    }

    @Override
    protected void initView(View view) {
        fragments = new ArrayList<>();
        viewPager = view.findViewById(R.id.customViewPager);
        viewPager.setScanScroll(true);
        tabSegment = view.findViewById(R.id.qmuiTableSegment);
        tabSegment.setHasIndicator(false);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new BaseFragmentViewPager(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Passing false keeps the tabs added by hand in setMenus instead of taking titles from the
        // adapter.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    @Override
    protected void loadData() {
        OkGo.<ResponseListJson<MenuBean>>get("https://api.community.example/newapi/api/uservillageworker/type")
                .params("userType", "APP_USER_TYPE")
                .execute(new JsonResponseCallback<ResponseListJson<MenuBean>>(this) {
                    @Override
                    public void handleSuccess(ResponseListJson<MenuBean> response) {
                        setMenus(response.getList());
                    }
                });
    }

    private void setMenus(List<MenuBean> menuBeans) {
        // A null menu list leaves the current pages untouched, and a null fragments list means
        // initView has not run yet.
        if (menuBeans == null || fragments == null) {
            return;
        }
        fragments.clear();
        // Six or more menus switch the strip to scrolling; five or fewer keep its default mode.
        if (menuBeans.size() > 5) {
            tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        }
        for (MenuBean item : menuBeans) {
            // Page i and tab i come from the same MenuBean, so the tabs and pages stay aligned by
            // position.
            fragments.add(DetailsOfThePublicFragment.newInstance(item.getMenuId()));
            tabSegment.addTab(new QMUITabSegment.Tab(item.getMenuName()));
        }
        // Without this call the pager would keep showing the old, now cleared, page list.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initListener() {

    }

}

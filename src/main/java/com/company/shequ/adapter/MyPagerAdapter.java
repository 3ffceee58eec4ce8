/*
 * Feeds the area picker's ViewPager: the page at each position is an AreaPickerFragment built from
 * the bean at that position, and its tab shows the title at the same index. Because of this, beans
 * and titles must stay the same length and in the same order.
 */
package com.company.shequ.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.company.shequ.fragment.AreaPickerFragment;
import com.company.shequ.model.AreaAdapterBean;

import java.util.List;

/**
 * One area list page per level: page i lists the children of beans[i] under tab titles[i]. Pages
 * are rebuilt on every change, since a pick replaces the levels after it.
 */
public class MyPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so changes the caller makes to these lists appear on the next
     * notifyDataSetChanged.
     */
    private List<AreaAdapterBean> beans;
    private List<String> titles;

    public MyPagerAdapter(FragmentManager fm, List<AreaAdapterBean> beans, List<String> titles) {
        super(fm);
        this.beans = beans;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        AreaAdapterBean bean = beans.get(position);
        AreaPickerFragment fragment = AreaPickerFragment.newInstance(bean.getId(), bean.getIndex());
        fragment.obtainDialog(bean.getOnItemCheck());
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on each
        // notifyDataSetChanged, so no page keeps the id of a replaced level.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

/*
 * Pages a ViewPager through a caller-supplied list of views, with optional titles. The first
 * constructor sets a context and no titles; the second sets titles and no context.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;
    private Context mContext;
    private List<String> list;

    public ViewPagerAdapter(List<View> viewList, Context context) {
        mViewList = viewList;
        mContext = context;
    }

    public ViewPagerAdapter(List<View> viewList, List<String> list) {
        mViewList = viewList;
        this.list = list;
    }


    @Override
    public int getItemPosition(Object object) {
        // Keeps the PagerAdapter default of POSITION_UNCHANGED, so notifyDataSetChanged does not
        // rebuild pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // Each view is added as it is, and an Android view can have only one parent, so a view in
        // the list can sit in just one container at a time.
        container.addView(view);
        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, the base class result (null) is returned. With titles, list must be at
        // least as long as mViewList.
        if (list == null || list.size() == 0) {
            return super.getPageTitle(position);
        } else {
            return list.get(position);
        }
    }

    @Override
    public int getCount() {
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

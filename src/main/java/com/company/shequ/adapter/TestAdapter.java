/*
 * Pages a ViewPager through a fixed list of RecyclerViews with matching titles. Each page is
 * tagged with its position when it is added, and getItemPosition uses that tag so that a data-set
 * refresh rebuilds only the last page.
 */
package com.company.shequ.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TestAdapter extends PagerAdapter {
    private List<RecyclerView> fragmentList;
    private List<String> titleList;

    public TestAdapter(List<RecyclerView> fragmentList, List<String> titleList) {
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public int getCount() {
        // titleList must hold at least as many entries as fragmentList, since getPageTitle indexes
        // it with the same positions.
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public RecyclerView instantiateItem(@NonNull ViewGroup container, int position) {
        RecyclerView recyclerView = fragmentList.get(position);
        recyclerView.setTag(position);
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return recyclerView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        RecyclerView fragment = (RecyclerView) object;
        // The tag was set in instantiateItem. With three pages, tags 0 and 1 stay put, while tag 2
        // returns POSITION_NONE and is destroyed and instantiated again. With one page the only
        // tag is 0, so nothing is rebuilt.
        int tag = (int) fragment.getTag();
        // 指定更新某个Fragment
        if (tag == 0) {
            return POSITION_UNCHANGED;
        } else {
            if (fragmentList.size() - 1 == tag) {
                return POSITION_NONE;
            }
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view stored at position rather than the passed object, so the list must keep
        // its order between instantiate and destroy.
        RecyclerView fragment = fragmentList.get(position);
        container.removeView(fragment);
    }
}

/*
 * Shows a row of five top tabs and up to three sub-tabs, and fills a child container with a list
 * fragment for the chosen pair. A click goes to onClick, which updates tabIndex and subTabIndex
 * through selectTab or selectSubTab and then always swaps in a new list fragment.
 * getCurrentListType turns the two indices into a list type code, and loadListFragment turns that
 * code into a request path and replaces the child fragment. Choosing a top tab always resets the
 * sub-tab to 0, so the stored pair is one that getCurrentListType maps.
 */
package com.company.shequ.fragment;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;

public class MyJoinFragment extends BaseHttpFragment implements View.OnClickListener {
    private int[] tabIds = {R.id.tv_yuebai, R.id.tv_share, R.id.tv_help, R.id.tv_forum, R.id.tv_task};
    private TextView[] tabViews = new TextView[5];

    /**
     * These three arrays line up by index with subTabIds, subIndicatorIds and subLayoutIds, so
     * index i in each belongs to sub-tab i.
     */
    private View[] indicatorViews = new View[3];
    private int[] subTabIds = {R.id.tv_first, R.id.tv_second, R.id.tv_third};
    private int[] subIndicatorIds = {R.id.view_first, R.id.view_second, R.id.view_third};
    private int[] subLayoutIds = {R.id.ll_first, R.id.ll_second, R.id.ll_third};
    private TextView[] subTabViews = new TextView[3];
    private LinearLayout[] subLayouts = new LinearLayout[3];

    /**
     * Filled in initView and used by selectTab and selectSubTab to mark the selected tab black and
     * the rest gray.
     */
    private int blackColor, grayColor;
    /**
     * Both start at 0, so the first list shown is type 13.
     */
    private int tabIndex = 0, subTabIndex = 0;

    @Override
    public Object lazyLoad() {
        return R.layout.fragment_my_join;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView(View mView) {
        // The colors are read before selectTab(0) below, because that call paints the tab text
        // with them. Without this the colors would still be 0.
        grayColor = getResources().getColor(R.color.text_color_gray_black);
        blackColor = getResources().getColor(R.color.text_color_black);
        for (int i = 0; i < subTabIds.length; i++) {
            subTabViews[i] = mView.findViewById(subTabIds[i]);
            subLayouts[i] = mView.findViewById(subLayoutIds[i]);
            indicatorViews[i] = mView.findViewById(subIndicatorIds[i]);
            // The listener goes on the whole sub-tab layout, not its text view, which is why
            // onClick compares against subLayoutIds.
            subLayouts[i].setOnClickListener(this);
        }
        for (int i = 0; i < tabIds.length; i++) {
            tabViews[i] = mView.findViewById(tabIds[i]);
            tabViews[i].setOnClickListener(this);
        }
        // Paints tab 0, hides the third sub-tab and resets the sub-tab to 0, but loads no list.
        // Loading is done in initListener.
        selectTab(0);
    }

    @Override
    protected void initListener() {
        // Loads the list for the indices that selectTab(0) left in place, which is type 13 unless
        // a click has already changed them.
        loadListFragment(getCurrentListType());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tabIds[0]) {
            selectTab(0);
        } else if (v.getId() == tabIds[1]) {
            selectTab(1);
        } else if (v.getId() == tabIds[2]) {
            selectTab(2);
        } else if (v.getId() == tabIds[3]) {
            selectTab(3);
        } else if (v.getId() == tabIds[4]) {
            selectTab(4);
        } else if (v.getId() == subLayoutIds[0]) {
            selectSubTab(0);
        } else if (v.getId() == subLayoutIds[1]) {
            selectSubTab(1);
        } else if (v.getId() == subLayoutIds[2]) {
            selectSubTab(2);
        }
        // Runs after every click, even on the tab that is already selected, so each click replaces
        // the child fragment and requests the list again.
        loadListFragment(getCurrentListType());
    }

    private void selectTab(int tab) {
        // The guard only skips the recoloring. An out-of-range tab is still stored in tabIndex
        // below.
        if (tab < tabIds.length) {
            for (int i = 0; i < tabIds.length; i++) {
                if (i == tab) {
                    tabViews[i].setTextColor(blackColor);
                } else {
                    tabViews[i].setTextColor(grayColor);
                }
            }
        }
        // Only tab 1 has three sub-tabs, so it changes the second label and shows the third
        // layout. Every other tab restores the label and hides the third layout, and the
        // selectSubTab(0) that follows means a hidden sub-tab is never left selected.
        if (tab == 1) {
            subTabViews[1].setText("已借出");
            subLayouts[2].setVisibility(View.VISIBLE);
        } else {
            subTabViews[1].setText("已参与");
            subLayouts[2].setVisibility(View.GONE);
        }
        tabIndex = tab;
        selectSubTab(0);
    }

    private void selectSubTab(int subTab) {
        if (subTab < subTabViews.length) {
            for (int i = 0; i < subTabViews.length; i++) {
                if (i == subTab) {
                    subTabViews[i].setTextColor(blackColor);
                    indicatorViews[i].setVisibility(View.VISIBLE);
                } else {
                    subTabViews[i].setTextColor(grayColor);
                    indicatorViews[i].setVisibility(View.GONE);
                }
            }
        }
        subTabIndex = subTab;
    }

    private void loadListFragment(int listType) {
        String url = "";
        // Maps each type code to a dataType and pushType query. For example, tab 3 with sub-tab 1
        // gives type 21, which gives dataType=1 and pushType=4. Type 0 matches no branch.
        if (listType == 15) {
            url = "api/InformationPush/getMyJoinInfos?dataType=0&pushType=1";
        } else if (listType == 13) {
            url = "api/InformationPush/getMyJoinInfos?dataType=0&pushType=2";
        } else if (listType == 18) {
            url = "api/InformationPush/getMyJoinInfos?dataType=0&pushType=3";
        } else if (listType == 20) {
            url = "api/InformationPush/getMyJoinInfos?dataType=0&pushType=4";
        } else if (listType == 22) {
            url = "api/InformationPush/getMyJoinInfos?dataType=0&pushType=9";
        } else if (listType == 16) {
            url = "api/InformationPush/getMyJoinInfos?dataType=1&pushType=1";
        } else if (listType == 17) {
            url = "api/InformationPush/getMyJoinInfos?dataType=2&pushType=1";
        } else if (listType == 14) {
            url = "api/InformationPush/getMyJoinInfos?dataType=1&pushType=2";
        } else if (listType == 19) {
            url = "api/InformationPush/getMyJoinInfos?dataType=1&pushType=3";
        } else if (listType == 21) {
            url = "api/InformationPush/getMyJoinInfos?dataType=1&pushType=4";
        } else if (listType == 23) {
            url = "api/InformationPush/getMyJoinInfos?dataType=1&pushType=9";
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace, not add, keeps a single list fragment in the container. The child manager ties
        // that fragment to this fragment's lifecycle.
        transaction.replace(R.id.fragment_my_context, BaseListFragment.newInstance2(url, "post", "", true, listType));
        transaction.commit();
    }

    private int getCurrentListType() {
        int tempType = 0;
        // Example: tab 1 with sub-tab 2 gives 17. A pair that is not listed, such as tab 0 with
        // sub-tab 2, returns 0.
        if (tabIndex == 0 && subTabIndex == 0) {
            tempType = 13;
        } else if (tabIndex == 0 && subTabIndex == 1) {
            tempType = 14;
        } else if (tabIndex == 1 && subTabIndex == 0) {
            tempType = 15;
        } else if (tabIndex == 1 && subTabIndex == 1) {
            tempType = 16;
        } else if (tabIndex == 1 && subTabIndex == 2) {
            tempType = 17;
        } else if (tabIndex == 2 && subTabIndex == 0) {
            tempType = 18;
        } else if (tabIndex == 2 && subTabIndex == 1) {
            tempType = 19;
        } else if (tabIndex == 3 && subTabIndex == 0) {
            tempType = 20;
        } else if (tabIndex == 3 && subTabIndex == 1) {
            tempType = 21;
        } else if (tabIndex == 4 && subTabIndex == 0) {
            tempType = 22;
        } else if (tabIndex == 4 && subTabIndex == 1) {
            tempType = 23;
        }
        return tempType;
    }
}

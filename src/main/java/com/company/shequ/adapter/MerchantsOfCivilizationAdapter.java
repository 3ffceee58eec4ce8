/*
 * Binds goods items into rows, except that an item of type 1 turns its row into a scrollable tab
 * bar over a ViewPager of MerchantsOfCivilizationFragment pages. convert shows one of the two
 * layouts, and bindCategories rebuilds the tabs from scratch each time that row is bound. The
 * pager uses the host's support fragment manager, so the activity must be a FragmentActivity. The
 * adapter keeps the last fragment list so that those fragments can be removed before new ones are
 * built.
 */
package com.company.shequ.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.fragment.MerchantsOfCivilizationFragment;
import com.company.shequ.model.Item;
import com.company.shequ.model.TypeBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Goods rows (picture, name, sponsor, stock, energy needed). An item of type 1 instead carries the
 * category list and becomes a tab bar with one goods page per category, as tall as the screen
 * below the toolbar; that needs the hosting activity.
 */
public class MerchantsOfCivilizationAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {

    /**
     * Cast to FragmentActivity for its fragment manager, and used for the screen height.
     */
    private Activity activity;
    /**
     * Optional. Its height at bind time is subtracted from the pager height; a null toolbar
     * subtracts nothing.
     */
    private LinearLayout toolbar;
    /**
     * Fragments added by the last bind, removed at the start of the next one.
     */
    private List<Fragment> categoryFragments;

    public MerchantsOfCivilizationAdapter(@Nullable List<Item> data, Activity activity, LinearLayout toolbar) {
        super(R.layout.item_merchants_goods, data);
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public MerchantsOfCivilizationAdapter(@Nullable List<Item> data, Activity activity) {
        this(data, activity, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        // setGone with true hides the view, so a category item hides the goods row and shows the
        // category frame, and a goods item does the reverse.
        boolean categories = item.getType() == 1;
        helper.setGone(R.id.constraninLayout, !categories)
                .setGone(R.id.categoryLayout, categories);
        if (categories) {
            bindCategories((FrameLayout) helper.getView(R.id.categoryLayout), item.getList());
            return;
        }
        // Only the goods row is registered for item child clicks, so the category row never
        // reports one.
        helper.setText(R.id.nameTextView, item.getName())
                .setText(R.id.sponsorshipView, "赞助单位：" + item.getShopName())
                .setText(R.id.numberTextView, "剩余：" + item.getNumber() + " " + item.getUnit())
                .setText(R.id.integralTextView, item.getIntegralNum() + "g")
                .addOnClickListener(R.id.constraninLayout);
        ImageLoaderUtil.displayImageScaled(mContext, false, item.getPicUrl(), (ImageView) helper.getView(R.id.logoImageView));
    }

    private void bindCategories(FrameLayout container, List<TypeBean> types) {
        // Removes the previous tab page before a new one is built.
        container.removeAllViews();
        if (categoryFragments != null) {
            // Removes the earlier pages' fragments from the manager. commitAllowingStateLoss lets
            // this run even after the activity state has been saved.
            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            for (Fragment old : categoryFragments) {
                transaction.remove(old);
            }
            transaction.commitAllowingStateLoss();
        }
        List<Fragment> fragments = new ArrayList<>();
        categoryFragments = fragments;
        List<String> titles = new ArrayList<>();
        // The first page, "全部", uses an empty id. Each category adds one page, so two categories
        // give three tabs.
        fragments.add(MerchantsOfCivilizationFragment.newInstance(""));
        titles.add("全部");
        if (types != null) {
            for (TypeBean type : types) {
                fragments.add(MerchantsOfCivilizationFragment.newInstance(type.getId()));
                titles.add(type.getName());
            }
        }
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        TabLayout tabLayout = new TabLayout(mContext);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        page.addView(tabLayout);
        ViewPager viewPager = new ViewPager(mContext);
        // A generated id is needed because FragmentPagerAdapter names its fragments from the
        // pager's view id.
        viewPager.setId(View.generateViewId());
        // For example, a 1920 px screen and a 160 px toolbar give a 1760 px pager. A toolbar that
        // has not yet been laid out reports 0.
        int height = activity.getResources().getDisplayMetrics().heightPixels - (toolbar == null ? 0 : toolbar.getHeight());
        page.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        viewPager.setAdapter(new BaseFragmentViewPager(((FragmentActivity) activity).getSupportFragmentManager(), fragments, titles));
        // The tabs take their titles from getPageTitle, so titles and fragments stay matched by
        // index.
        tabLayout.setupWithViewPager(viewPager);
        container.addView(page);
    }
}

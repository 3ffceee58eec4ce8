/*
 * Shows a bottom-aligned DialogFragment whose tabs and ViewPager pages come from two parallel
 * lists, beans and titles, through MyPagerAdapter. It starts with one page for id 0 and a
 * placeholder title. Each page bean carries this fragment as its pick listener. onAreaPicked trims
 * the pages after the picked one and appends a new page for the picked id. dismiss first plays a
 * slide-down fade-out and only closes the dialog when that ends, while animating blocks repeat
 * calls in the meantime.
 */
package com.company.shequ.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.company.shequ.R;
import com.company.shequ.adapter.MyPagerAdapter;
import com.company.shequ.fragment.AreaPickerFragment;
import com.company.shequ.model.AreaAdapterBean;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerView extends DialogFragment implements AreaPickerFragment.OnAreaPickedListener {
    private View contentView;

    private MyPagerAdapter adapter;
    //用于控制动画状态，防止同时启动；
    private boolean animating = false;
    private QMUITabSegment tabSegment;
    private ViewPager viewPager;
    private List<AreaAdapterBean> beans;
    private List<String> titles;

    public AreaPickerView() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the window background transparent and pins the window to the bottom at full width,
        // with its height taken from the content.
        Window window = getDialog().getWindow();
        assert window != null;
        window.setBackgroundDrawable(new ColorDrawable(0));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //隐藏title
        getDialog().requestWindowFeature(1);
        //设置dialog的动画
        getDialog().getWindow().getAttributes().windowAnimations = R.style.QMUI_BottomSheet;
        // The lists are recreated each time the view is created, so a recreated view starts again
        // from the single first page.
        titles = new ArrayList<>();
        beans = new ArrayList<>();
        addDefaultTitle();
        addDefaultBean();
        return createContentView();
    }

    private void addDefaultTitle() {
        titles.add("请选择");
    }

    /**
     * The first page gets id 0 and index 0, and reports picks back through onAreaPicked.
     */
    private void addDefaultBean() {
        AreaAdapterBean bean = new AreaAdapterBean();
        bean.setId(0L);
        bean.setIndex(0);
        bean.setOnItemCheck(this);
        beans.add(bean);
    }

    private View createContentView() {
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_area_pickerview, null);
        viewPager = contentView.findViewById(R.id.viewpager);
        viewPager.removeAllViews();
        viewPager.removeAllViewsInLayout();
        tabSegment = contentView.findViewById(R.id.qmuiTableSegment);
        int space = QMUIDisplayHelper.dp2px(getActivity(), 16);
        tabSegment.setHasIndicator(true);
        tabSegment.setMode(QMUITabSegment.MODE_SCROLLABLE);
        tabSegment.setItemSpaceInScrollMode(space);
        tabSegment.setPadding(space, 0, space, 0);

        //初始化界面
        adapter = new MyPagerAdapter(getChildFragmentManager(), beans, titles);
        viewPager.setAdapter(adapter);
        tabSegment.setupWithViewPager(viewPager, true);

        return contentView;
    }

    private void playShowAnimation() {
        if (contentView == null) {
            return;
        }

        // Slides up from one full own-height below into place while fading in, over 200 ms with
        // deceleration.
        TranslateAnimation enterAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                1,
                TranslateAnimation.RELATIVE_TO_SELF,
                0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(enterAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        //设置这个才能防止最后一帧为首帧
        animationSet.setFillAfter(true);
        contentView.startAnimation(animationSet);
    }

    /**
     * Mirror of the show animation: slides down by its own height while fading out.
     */
    private void playDismissAnimation() {
        if (contentView == null) {
            return;
        }
        TranslateAnimation exitAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                0,
                TranslateAnimation.RELATIVE_TO_SELF,
                1);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(exitAnim);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setDuration(200);
        //设置这个才能防止最后一帧为首帧
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only this exit animation sets animating, so dismiss ignores calls only while the
                // exit animation runs.
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // The real dismiss is posted rather than called inside the animation callback, and
                // any exception it throws is logged instead of propagated.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // super.dismiss skips the overridden dismiss, which would otherwise
                            // start the exit animation again.
                            AreaPickerView.super.dismiss();
                        } catch (Exception e) {
                            com.qmuiteam.qmui.QMUILog.e("QMUIBottomSheet", "dismiss error\n" + Log.getStackTraceString(e));
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(animationSet);
    }

    /**
     * 设置弹出即完成移动动画和透明度动画
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Runs before super.show and returns early while contentView is null, so it only animates
        // a view left from an earlier creation.
        playShowAnimation();
        return super.show(transaction, tag);
    }

    //主动调用dismiss时先播放退出动画，动画结束后再真正关闭
    @Override
    public void dismiss() {
        if (animating) {
            return;
        }
        playDismissAnimation();
    }

    @Override
    public void onAreaPicked(long id, String title, int index) {
        // newBean and newTitle are the same lists as beans and titles, so removals edit those
        // lists in place and the later reassignments change nothing.
        List<AreaAdapterBean> newBean = beans;
        List<String> newTitle = titles;
        //去除该分区之后的所有分区
        for (int i = beans.size() - 1; i >= 0; i--) {
            // Removal runs from the end so earlier indices stay valid. Example: with 3 pages and
            // index 0, pages 2 then 1 are removed, and the new bean gets index 1.
            if (i > index) {
                newBean.remove(i);
                newTitle.remove(i);
                adapter.notifyDataSetChanged();
            }
        }
        beans = newBean;
        titles = newTitle;
        AreaAdapterBean bean = new AreaAdapterBean();
        bean.setOnItemCheck(this);
        bean.setIndex(beans.size());
        bean.setId(id);
        beans.add(bean);
        // The new page's tab shows the picked title.
        titles.add(title);
        // setCurrentItem next asks for beans.size(), one past the last page; ViewPager clamps it
        // to the new last page and does not smooth-scroll.
        adapter.notifyDataSetChanged();
        //移动到该页面
        viewPager.setCurrentItem(beans.size(), false);
    }
}

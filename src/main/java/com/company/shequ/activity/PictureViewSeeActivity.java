/*
 * Shows a full-screen pager of zoomable photos. It takes a String array of image URLs under
 * "PICTURES" and a start index under "INDEX" from the launching intent. Each URL gets one
 * PhotoView loaded with ImageLoader. A "n/total" counter follows the current page, and tapping any
 * photo closes the activity.
 */
package com.company.shequ.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.company.shequ.R;
import com.company.shequ.adapter.ViewPagerAdapter;
import com.company.shequ.util.ScreenUtils2;
import com.company.shequ.view.CustomViewPager;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */

public class PictureViewSeeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private CustomViewPager viewPager;
    private List<View> pageViews;
    /**
     * Empty until onCreate reads the extras, so the length is 0 before then.
     */
    private String[] pictures = new String[]{};
    private int index = 0;
    private TextView picIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view_see);
        super.onActivityAttached(this);
        setTitleText("图片查看");
        // Callers must pass extras holding a String array under "PICTURES".
        pictures = (String[]) getIntent().getExtras().getSerializable("PICTURES");
        index = getIntent().getIntExtra("INDEX", 0);
        isFastClick();
        showPictures();
    }

    /**
     * 初始化视图
     */
    private void isFastClick() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_picture_bottom);
        layout.setAlpha(0.5f);
        picIndexText = (TextView) findViewById(R.id.text_pic);
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        pageViews = new ArrayList<>();
    }
    @Override
    public void onClick(View v) {
    }
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageSelected(int arg0) {
        index = arg0;
        // arg0 is zero-based, so page 0 of 3 shows "1/3".
        picIndexText.setText(arg0 + 1 + "/" + pictures.length);
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * 展示图片
     */
    private void showPictures() {
        Point size = ScreenUtils2.getScreenSize(this);
        // Each page is as wide as the screen and as tall as its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dotCount = pictures.length;
        if (dotCount > 0) {
            picIndexText.setText(index + 1 + "/" + dotCount);
        } else {
            picIndexText.setText(index + 1 + "/" + dotCount);
        }
        for (int i = 0; i < dotCount; i++) {
            PhotoView img = new PhotoView(this);
            img.enable();
            img.setLayoutParams(params);
            img.setScaleType(ImageView.ScaleType.CENTER);
            img.setAdjustViewBounds(true);
            img.setMaxWidth(size.x);
            // Height is capped at five screen widths, so tall images can still show at full width.
            img.setMaxHeight(size.x * 5);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a photo closes the viewer.
                    finish();
                }
            });
            ImageLoader.getInstance().displayImage(pictures[i], img);
            pageViews.add(img);
        }
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new ViewPagerAdapter(pageViews, this));
        // Opens on the page the caller asked for.
        viewPager.setCurrentItem(index);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}

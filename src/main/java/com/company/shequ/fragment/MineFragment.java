/*
 * Builds the profile screen: a header with the user's portrait, a blurred copy of it as
 * background, the display name and two rows of honor icons, above a two-tab pager of friend and
 * participation lists. initView binds the views and creates both child fragments. loadData then
 * fetches the header data through loadHonors and attaches the pager adapter, so it depends on
 * initView having run first. Opening the backstage or personal data screen uses request code 204,
 * and returning with that code fetches the header again.
 */
package com.company.shequ.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.activity.MineActivity;
import com.company.shequ.activity.PersonalDataActivity;
import com.company.shequ.adapter.BaseFragmentViewPager;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.global.ResultJson;
import com.company.shequ.util.FastBlur;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.Honor;
import com.company.shequ.model.UserAndHonor;
import com.company.shequ.view.CircleImageView;
import com.lzy.okgo.OkGo;
import com.qmuiteam.qmui.widget.QMUITabSegment;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.assist.FailReason;
import io.rong.imageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * des:我的
 */
public class MineFragment extends BaseHttpFragment implements View.OnClickListener {

    /**
     * tabTitles and fragments are parallel lists: index i of each forms one page for
     * BaseFragmentViewPager.
     */
    private List<String> tabTitles;
    private List<Fragment> fragments = new ArrayList<>();
    private LinearLayout honorContainer;
    private LinearLayout secondHonorContainer;
    private CircleImageView portraitView;
    private ImageView backgroundView;
    private TextView nameView;
    private QMUITabSegment tabSegment;
    private ViewPager viewPager;

    @Override
    protected void initParams() {

    }

    @Override
    public Object lazyLoad() {
        return R.layout.fragment_mine;
    }

    /**
     * Fetches the user and honor data and rebuilds the header from it. Because onActivityResult
     * calls it again, both containers are emptied before icons are added, so repeated calls do not
     * duplicate icons.
     */
    private void loadHonors() {
        OkGo.<ResultJson<UserAndHonor>>post("https://api.community.example/api/Honor/getUserHonors")
                .execute(new JsonResponseCallback<ResultJson<UserAndHonor>>(true, this) {
                    @Override
                    public void handleSuccess(ResultJson<UserAndHonor> json) {
                        Log.e("---->>>", "run: " + json.toString());
                        loadPortrait(json.getData().getPhotoUrl());
                        nameView.setText(json.getData().getShowUser());
                        List<Honor> honors = json.getData().getHonors();
                        honorContainer.removeAllViews();
                        secondHonorContainer.removeAllViews();
                        if (null != honors && honors.size() > 0) {
                            for (int i = 0; i < honors.size(); i++) {
                                // Each icon is a dp_15 square.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.dp_15), (int) getResources().getDimension(R.dimen.dp_15));
                                // Icons after the first get a dp_5 left margin as spacing; the
                                // first icon gets the same margin only when its type is 2.
                                // Example: types [1,2,2] leave the type-1 icon with no margin and
                                // give both type-2 icons dp_5.
                                if (i != 0) {
                                    params.setMargins((int) getResources().getDimension(R.dimen.dp_5), 0, 0, 0);
                                }
                                if (i == 0 && honors.get(i).getHonorType() == 2) {
                                    params.setMargins((int) getResources().getDimension(R.dimen.dp_5), 0, 0, 0);
                                }

                                ImageView view = new ImageView(getActivity());
                                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ImageLoaderUtil.displayImage2(getHostActivity(), honors.get(i).getImgUrl(), view);
                                view.setLayoutParams(params);
                                // Type 1 goes to the first row and any other type to the second
                                // row.
                                if (honors.get(i).getHonorType() == 1) {
                                    honorContainer.addView(view);
                                } else {
                                    secondHonorContainer.addView(view);
                                }
                            }
                            honorContainer.setVisibility(View.VISIBLE);
                        } else {
                            // Only honorContainer's visibility is toggled here;
                            // secondHonorContainer has just been emptied above.
                            honorContainer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Shows the portrait in the round view and sets the background to a blurred copy of it; an
     * empty or null URL falls back to the default head image and a plain color.
     */
    private void loadPortrait(String portrait) {
        if (!TextUtils.isEmpty(portrait)) {
            ImageLoaderUtil.displayImage2(getHostActivity(), portrait, portraitView);
            ImageLoader.getInstance().displayImage(portrait, backgroundView,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Blurring waits for the next pre-draw pass so the view has been laid
                            // out with the new image; the listener removes itself at once, so the
                            // blur runs a single time rather than on every frame.
                            backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    backgroundView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    backgroundView.buildDrawingCache();

                                    // The drawing cache holds what the ImageView currently renders
                                    // at its own size, so the blur works on the cropped, displayed
                                    // image rather than the raw download.
                                    Bitmap bmp = backgroundView.getDrawingCache();
                                    blurInto(bmp, backgroundView);
                                    return true;
                                }
                            });
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            portraitView.setImageResource(R.mipmap.pic_heads_def);
            backgroundView.setImageResource(R.color.no_img_default);
        }
    }

    @Override
    public void initView(View view) {
        tabTitles = new ArrayList<>();
        tabTitles.add("我的好友");
        tabTitles.add("我的参与");
        honorContainer = (LinearLayout) view.findViewById(R.id.ll_honor);
        secondHonorContainer = (LinearLayout) view.findViewById(R.id.ll_honor1);
        honorContainer.removeAllViews();
        secondHonorContainer.removeAllViews();
        portraitView = (CircleImageView) view.findViewById(R.id.c_img_user_portrait);
        backgroundView = (ImageView) view.findViewById(R.id.img_user_portrait);
        nameView = (TextView) view.findViewById(R.id.tv_community_user);
        // fragments is a field, so clearing it before adding keeps exactly two pages when the view
        // is created again for the same fragment instance.
        if (fragments.size() > 0) {
            fragments.clear();
        }
        fragments.add(new MyFriendFragment());
        fragments.add(new MyJoinFragment());
        tabSegment = (QMUITabSegment) view.findViewById(R.id.qmuiTableSegment);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        view.findViewById(R.id.tv_backstage).setOnClickListener(this);
        view.findViewById(R.id.ll_personal_data).setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        loadHonors();
        // A new adapter is attached on each loadData call, built on the child fragment manager so
        // the pages are nested inside this fragment.
        viewPager.setAdapter(new BaseFragmentViewPager(
                getChildFragmentManager(), fragments, tabTitles));
        tabSegment.setupWithViewPager(viewPager);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_backstage) {
            // Both screens use request code 204, which onActivityResult checks before fetching the
            // header again.
            startActivityForResult(new Intent(getContext(), MineActivity.class),204);
        } else if (v.getId() == R.id.ll_personal_data) {
            startActivityForResult(new Intent(getContext(), PersonalDataActivity.class),204);

        }
    }

    /***
     * 模糊效果处理
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void blurInto(Bitmap bmp, View view) {
        // Downscale by 8 before blurring: an 800x400 view gives a 100x50 overlay, so the radius-2
        // blur spans about 16 pixels of the original image and works on far fewer pixels.
        float scaleRatio = 8;
        int radius = 2;
        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleRatio), (int) (view.getMeasuredHeight() / scaleRatio), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);

        // Offsetting by the view's position divided by the ratio and then scaling by 1/8 makes the
        // full-size bitmap land shrunk inside the overlay, and the filter flag smooths that
        // downscale.
        canvas.translate(-view.getLeft() / scaleRatio, -view.getTop() / scaleRatio);

        canvas.scale(1 / (float) scaleRatio, 1 / (float) scaleRatio);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bmp, 0, 0, paint);

        overlay = FastBlur.fastBlur(overlay, (int) radius, true);
        // An ImageView gets the blurred bitmap as its content; any other view gets it as its
        // background.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(overlay);
        } else {
            view.setBackground(new BitmapDrawable(getResources(), overlay));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 204 triggers a reload, and the result code is not checked, so the header is
        // fetched again even when the opened screen was cancelled; any exception from starting the
        // request is caught and printed.
        if (requestCode == 204) {
            try {
                loadHonors();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}

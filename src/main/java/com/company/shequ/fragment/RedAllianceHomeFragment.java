/*
 * Loads banners of type 6 for the id passed in the fragment arguments and shows them in an
 * auto-advancing image slider. initView finds the slider and loadData fetches the banner list.
 * Each banner in the response becomes one center-cropped slide with its name as caption.
 */
package com.company.shequ.fragment;

import android.view.View;

import com.company.shequ.R;
import com.company.shequ.base.BaseHttpFragment;
import com.company.shequ.callback.JsonResponseCallback;
import com.company.shequ.global.ResponseListJson;
import com.company.shequ.model.BannerBean;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lzy.okgo.OkGo;

/**
 * 描述：红心联盟
 */

public class RedAllianceHomeFragment extends BaseHttpFragment {

    private SliderLayout sliderLayout;

    @Override
    public Object lazyLoad() {
        return R.layout.redalliance_home_layout;
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initView(View v) {
        sliderLayout = v.findViewById(R.id.imageView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Requires an "id" string in the fragment arguments; getArguments() must be non-null when
        // loadData runs.
        OkGo.<ResponseListJson<BannerBean>>get("https://api.neighborhood.example/newapi/api/common/banner/list")
                .params("id", getArguments().getString("id"))
                .params("bannerType", "6")
                .execute(new JsonResponseCallback<ResponseListJson<BannerBean>>(true, this) {
                    @Override
                    public void handleSuccess(ResponseListJson<BannerBean> bean) {
                        for (BannerBean base : bean.getList()) {
                            DefaultSliderView textSliderView = new DefaultSliderView(getHostActivity());
                            textSliderView
                                    .description(base.getName())
                                    .image(base.getFileUrl())
                                    .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.CenterCrop);
                            // Slides are appended to any already in the slider; nothing is removed
                            // before adding.
                            sliderLayout.addSlider(textSliderView);
                        }
                        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
                        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                        // Slides change every 4000 ms, once the transformer, the bottom-centered
                        // indicator and the caption animation have been set.
                        sliderLayout.setDuration(4000);
                    }
                });
    }

    /**
     * Empty override, so setLoading calls reaching this fragment have no effect here.
     */
    @Override
    public void setLoading(boolean loading) {

    }
}

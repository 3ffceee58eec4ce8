/*
 * Supplies one banner slide to the slider library: each getView call inflates a fresh item layout
 * and passes its image view to the base class to bind events and show the image.
 */
package com.company.shequ.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.company.shequ.R;

/**
 * 贴图slider实现
 */
public class BannerSlideView extends com.daimajia.slider.library.SliderTypes.BaseSliderView
{

	public BannerSlideView(Context context)
	{
		super(context);
	}

	@Override
	public View getView()
	{
		View v= LayoutInflater.from(getContext()).inflate(R.layout.item_banner_layout,null);
		ImageView target = (ImageView)v.findViewById(R.id.daimajia_slider_image);

		bindEventAndShow(v, target);
		return v;
	}

}

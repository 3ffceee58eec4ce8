/*
 * Adapter for a grid of picture URLs. The caller may pass a layout, or the iamge_nine_layout
 * default is used. How an image loads depends on the view found under R.id.imageView: a
 * QMUIRadiusImageView goes through displayImageScaled, and any other ImageView goes through
 * displayImage2.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class ImageNineAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageNineAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    public ImageNineAdapter(@Nullable List<String> data) {
        super(R.layout.iamge_nine_layout, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageView);
        if (imageView instanceof QMUIRadiusImageView) {
            ImageLoaderUtil.displayImageScaled(mContext, false, item, imageView);
        } else {
            ImageLoaderUtil.displayImage2(mContext, item, imageView);
        }
    }

}

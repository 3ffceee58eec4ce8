/*
 * Shows a list of image URLs, loading each string into the image view of its row through the app's
 * image loader.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class BaseActivityImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BaseActivityImageAdapter(@Nullable List<String> data) {
        super(R.layout.item_baseactivity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // The item string is handed straight to the loader as the image source, with no empty or
        // null check at this point.
        ImageLoaderUtil.displayImage2(mContext, item, imageView);
    }
}

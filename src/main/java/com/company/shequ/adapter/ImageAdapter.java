/*
 * Adapter for the horizontal honor strip: each URL is loaded into its item's ImageView through the
 * shared ImageLoader singleton, not through ImageLoaderUtil.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(@Nullable List<String> data) {
        super(R.layout.wangshy_item_image, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.item_image);
        ImageLoader.getInstance().displayImage(item, imageView);
    }
}

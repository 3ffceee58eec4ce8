/*
 * Cell adapter for one post's picture URLs. Each cell's container is forced to a square one third
 * of the given width, and the picture at that URL is loaded into it. HomeDataAdapter passes its
 * screen-based imageWidth, so three cells fill one row of its three-column grid.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class HomeImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int imageWidth = 0;

    public HomeImageAdapter(int imageWidth, @Nullable List<String> data) {
        super(R.layout.item_image_layout1, data);
        this.imageWidth = imageWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        final LinearLayout imageLayout = helper.getView(R.id.imageLayout);
        ViewGroup.LayoutParams layoutParams = imageLayout.getLayoutParams();
        // Integer division drops any remainder, so 973 gives 324 px cells, the same as 972.
        layoutParams.width = imageWidth / 3;
        layoutParams.height = imageWidth / 3;
        imageLayout.setLayoutParams(layoutParams);
        final ImageView imageView = helper.getView(R.id.imageView);
        ImageLoaderUtil.displayImage2(mContext, item, imageView);
    }
}

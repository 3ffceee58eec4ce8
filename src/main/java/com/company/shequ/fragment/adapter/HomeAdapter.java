/*
 * Binds one home grid cell per HomeBean. The name is always set. The icon is loaded from its URL
 * through ImageLoaderUtil, except for the more entry, which uses a bundled mipmap.
 */
package com.company.shequ.fragment.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.HomeBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * Home page function grid: icon and name per module; the appended "更多" entry (id -1) gets the
 * more icon.
 */
public class HomeAdapter extends BaseQuickAdapter<HomeBean, BaseViewHolder> {

    public HomeAdapter(@Nullable List<HomeBean> data) {
        super(R.layout.item_home_function, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        helper.setText(R.id.nameView, item.getName());
        // -1 marks the more entry, which has no remote icon, so the bundled image is set and no
        // load is started.
        if (item.getId() == -1L) {
            helper.setImageResource(R.id.iconView, R.mipmap.icon_more);
        } else {
            ImageLoaderUtil.displayImage2(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iconView));
        }
    }
}

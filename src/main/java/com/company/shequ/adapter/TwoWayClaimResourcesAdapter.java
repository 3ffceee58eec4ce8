/*
 * Binds two-way claim entries into the event-row layout. The need name, formatted create time and
 * company name are set as text, the need image and logo are loaded as pictures, and the comment
 * and layot sections are hidden.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.TwoWayClaimBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class TwoWayClaimResourcesAdapter extends BaseQuickAdapter<TwoWayClaimBean, BaseViewHolder> {

    public TwoWayClaimResourcesAdapter(@Nullable List<TwoWayClaimBean> data) {
        super(R.layout.item_launch_event_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TwoWayClaimBean item) {

        // In this adapter library, setGone with false sets the view to GONE, so every row hides
        // ll_comment and layot.
        helper.setText(R.id.bodyBextView, item.getNeedName())
                .setText(R.id.createTime, DateUtils.convertDateFormat(item.getCreateTime(), ""))
                .setText(R.id.titleView, item.getCompanyName())
                .setGone(R.id.ll_comment,false)
                .setGone(R.id.layot,false);
        // The need image goes into logoImageView and the logo URL into imageView. Both are loaded
        // on every bind, so recycled rows get their own images.
        ImageLoaderUtil.displayImage2(mContext, item.getNeedImg(), (ImageView) helper.getView(R.id.logoImageView));
        ImageLoaderUtil.displayImage2(mContext, item.getLogoUrl(), (ImageView) helper.getView(R.id.imageView));
    }
}

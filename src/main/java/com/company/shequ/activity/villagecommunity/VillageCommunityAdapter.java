/*
 * Binds each circle to a row with a title, content text and an image loaded from its showImg
 * address; both the main circle list and the per-category list use it.
 */
package com.company.shequ.activity.villagecommunity;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.VillageCommunityBean;

import java.util.List;

public class VillageCommunityAdapter extends BaseQuickAdapter<VillageCommunityBean, BaseViewHolder> {


    public VillageCommunityAdapter(@Nullable List<VillageCommunityBean> data) {
        super(R.layout.item_villagecommunity_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final VillageCommunityBean item) {
        bindItem(helper, item);
    }

    /**
     * convert only delegates here, so a subclass that overrides bindItem changes how every row is
     * filled.
     */
    protected void bindItem(BaseViewHolder helper, final VillageCommunityBean item) {
        helper.setText(R.id.titleView, item.getTitle())
                .setText(R.id.contentView, item.getContent());

        ImageLoaderUtil.displayImage2(mContext, item.getShowImg(), (ImageView) helper.getView(R.id.showImgView));
    }
}

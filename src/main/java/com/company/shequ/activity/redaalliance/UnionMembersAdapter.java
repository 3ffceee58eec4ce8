/*
 * Binds each UnionMembersBean into an item_redalliance_layout row: company name and remark as
 * text, plus a show image and a logo loaded into two image views. convert only delegates to
 * bindItem, which is protected, so a subclass can replace the binding while convert stays
 * unchanged.
 */
package com.company.shequ.activity.redaalliance;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.UnionMembersBean;
import com.company.shequ.util.ImageLoaderUtil;

import io.rong.imageloader.core.ImageLoader;

import java.util.List;

public class UnionMembersAdapter extends BaseQuickAdapter<UnionMembersBean, BaseViewHolder> {
    
    public UnionMembersAdapter(@Nullable List<UnionMembersBean> data) {
        super(R.layout.item_redalliance_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UnionMembersBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, UnionMembersBean item) {
        //把数据绑定到View上
        baseViewHolder.setText(R.id.textView, item.getCompanyName()).setText(R.id.introduction, item.getRemark());
        // The show image goes through ImageLoaderUtil with the adapter context, while the logo
        // below uses the ImageLoader singleton directly.
        ImageLoaderUtil.displayImage(mContext, item.getShowImg(), (ImageView) baseViewHolder.getView(R.id.imageView2));
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), (ImageView) baseViewHolder.getView(R.id.circleImageView));
    }
}

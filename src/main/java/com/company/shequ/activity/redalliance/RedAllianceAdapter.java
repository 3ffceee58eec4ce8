/*
 * Renders RedAllianceBean rows in three view types. The constructor registers layouts for types 2,
 * 3 and 4, and BaseMultiItemQuickAdapter picks each row's type from the item itself, as
 * RedAllianceBean is a MultiItemEntity. bindItem then fills the registered layout according to the
 * holder's view type. Types 2 and 3 share one layout but differ in what they show; type 4 uses the
 * volunteer layout.
 */
package com.company.shequ.activity.redalliance;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.RedAllianceBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class RedAllianceAdapter extends BaseMultiItemQuickAdapter<RedAllianceBean, BaseViewHolder> {


    public RedAllianceAdapter(@Nullable List<RedAllianceBean> data) {
        super(data);
        // Types 2 and 3 use the same layout but stay distinct view types, so recycled holders are
        // never passed between them.
        addItemType(2, R.layout.item_launch_event_layout);
        addItemType(3, R.layout.item_launch_event_layout);
        addItemType(4, R.layout.item_volunteer);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedAllianceBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder baseViewHolder, RedAllianceBean item) {
        //把数据绑定到View上
        switch (baseViewHolder.getItemViewType()) {
            case 2:
                // The counts are turned into strings with "" + because BaseViewHolder's setText
                // with an int argument treats it as a string resource id.
                baseViewHolder.setText(R.id.bodyBextView, item.getTitle())
                        .setText(R.id.createTime, DateUtils.convertDateFormat(item.getCreateTime(), ""))
                        .setText(R.id.titleView, item.getCompanyName())
                        .setText(R.id.tv_comment_num, "" + item.getCommentNumber())
                        .setText(R.id.tv_scan_num, "" + item.getPageViews());
                ImageLoaderUtil.displayImage(mContext, item.getShowImg(), (ImageView) baseViewHolder.getView(R.id.logoImageView));
                ImageLoaderUtil.displayImage(mContext, item.getLogoUrl(), (ImageView)baseViewHolder.getView(R.id.imageView));
                break;
            case 3:
                baseViewHolder.setText(R.id.bodyBextView, item.getTitle())
                        .setText(R.id.createTime, DateUtils.convertDateFormat(item.getCreateTime(), ""))
                        .setText(R.id.titleView, item.getCompanyName())
                        .setGone(R.id.ll_comment, false).setGone(R.id.layot, false);
                ImageLoaderUtil.displayImage(mContext, item.getShowImg(), (ImageView) baseViewHolder.getView(R.id.logoImageView));
                ImageLoaderUtil.displayImage(mContext, item.getLogoUrl(), (ImageView)baseViewHolder.getView(R.id.imageView));
                break;
            case 4:
                baseViewHolder.setText(R.id.tv_title, item.getTitle())
                        .setText(R.id.tv_scan_num, item.getSacnCount())
                        .setText(R.id.tv_join_sign_num, item.getAttendNum() + "" + item.getSacnCount());
                // File images use the scaled loader with a false flag, while the user portrait
                // below uses the plain loader.
                ImageLoaderUtil.displayImageScaled(mContext, false, item.getFileUrls(), (ImageView) baseViewHolder.getView(R.id.img_url));
                ImageLoaderUtil.displayImage(mContext, item.getPhotoUrl(), (ImageView) baseViewHolder.getView(R.id.c_img_user_portrait));
                break;
        }
    }

}

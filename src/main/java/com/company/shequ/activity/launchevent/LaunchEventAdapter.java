/*
 * Binds each LaunchEventBean row: the event name, the create time reformatted by DateUtils, the
 * company name, and the comment and view counts as text. Two images are loaded through
 * ImageLoaderUtil.
 */
package com.company.shequ.activity.launchevent;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.LaunchEventBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class LaunchEventAdapter extends BaseQuickAdapter<LaunchEventBean, BaseViewHolder> {
    public LaunchEventAdapter(@Nullable List<LaunchEventBean> data) {
        super(R.layout.item_launch_event_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LaunchEventBean item) {
        bindItem(helper, item);
    }

    /**
     * The event's image goes into the view with id logoImageView, and the logo URL into the view
     * with id imageView. Counts are concatenated with "" so setText gets a String rather than an
     * int that would be read as a resource id.
     */
    protected void bindItem(final BaseViewHolder helper, LaunchEventBean item) {
        helper.setText(R.id.bodyBextView, item.getActivityName())
                .setText(R.id.createTime, DateUtils.convertDateFormat(item.getCreateTime(),""))
                .setText(R.id.titleView, item.getCompanyName())
                .setText(R.id.tv_comment_num, item.getCommentNumber() + "")
                .setText(R.id.tv_scan_num, item.getPageViews() + "");
        ImageLoaderUtil.displayImage2(mContext, item.getActivityImg(), (ImageView) helper.getView(R.id.logoImageView));
        ImageLoaderUtil.displayImage2(mContext, item.getLogoUrl(), (ImageView) helper.getView(R.id.imageView));

    }

}

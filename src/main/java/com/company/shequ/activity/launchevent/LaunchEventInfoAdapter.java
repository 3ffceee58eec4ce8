/*
 * Binds each comment row with the commenter's name, the comment text and the comment-time
 * description. The avatar is loaded from its URL through ImageLoaderUtil when one exists, and the
 * bundled default head image is shown otherwise.
 */
package com.company.shequ.activity.launchevent;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.LaunchEventInfoBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class LaunchEventInfoAdapter extends BaseQuickAdapter<LaunchEventInfoBean, BaseViewHolder> {


    public LaunchEventInfoAdapter(@Nullable List<LaunchEventInfoBean> data) {
        super(R.layout.item_comm_list_detail_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LaunchEventInfoBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(final BaseViewHolder helper, LaunchEventInfoBean item) {

        helper.setText(R.id.tv_username, item.getShowUser())
                .setText(R.id.tv_comment, item.getContent())
                .setText(R.id.tv_comment_date, item.getCommentTimeDec());
        // The explicit default matters because rows are recycled, so a row without a URL would
        // otherwise keep a previous commenter's avatar.
        if (!TextUtils.isEmpty(item.getHeadUrl())) {
            ImageLoaderUtil.displayImage2(mContext, item.getHeadUrl(), (ImageView) helper.getView(R.id.c_img_user_portrait));
        } else helper.setImageResource(R.id.c_img_user_portrait, R.mipmap.pic_heads_def);

    }
}

/*
 * Fills each row of the list of users who joined an activity with their short display name and
 * avatar. convert delegates to the protected bindMember so subclasses can reuse it.
 */
package com.company.shequ.activity.activity.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.UserJoinActivity;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class MemberAdapter extends BaseQuickAdapter<UserJoinActivity, BaseViewHolder> {

    public MemberAdapter(@Nullable List<UserJoinActivity> data) {
        super(R.layout.item_activity_member, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserJoinActivity item) {
        bindMember(helper, item);
    }

    protected void bindMember(BaseViewHolder helper, UserJoinActivity member) {
        helper.setText(R.id.tv_username, member.getShowShortUser());
        // A null or empty photo URL falls back to the default head image. Setting it explicitly
        // also replaces any picture left over from a recycled row.
        if (TextUtils.isEmpty(member.getPhotoUrl())) {
            helper.setImageResource(R.id.c_img_user_portrait, R.mipmap.pic_heads_def);
        } else {
            ImageLoaderUtil.displayImageScaled(mContext, false, member.getPhotoUrl(),
                    (ImageView) helper.getView(R.id.c_img_user_portrait));
        }
    }
}

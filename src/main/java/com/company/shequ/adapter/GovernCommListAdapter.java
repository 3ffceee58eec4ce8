/*
 * Binds volunteer sign-up entries to rows with a cover image, the poster's avatar, the title, the
 * nickname and the sign-in and scan counts.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.VolunteerSignUpList;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class GovernCommListAdapter extends BaseQuickAdapter<VolunteerSignUpList, BaseViewHolder> {
    public GovernCommListAdapter(@Nullable List<VolunteerSignUpList> data) {
        super(R.layout.item_volunteer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VolunteerSignUpList item) {
        ImageLoaderUtil.displayImageScaled(mContext, false, item.getFileUrls(), (ImageView) helper.getView(R.id.img_url));
        ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), (ImageView) helper.getView(R.id.c_img_user_portrait));

        // The sign-in field joins the sign-in count and the scan count with a slash, so 4 and 20
        // give "4/20". The scan count alone is appended to "" so setText receives text rather than
        // an int, which it would treat as a resource id.
        helper.setText(R.id.tv_title, item.getPushTitle())
                .setText(R.id.tv_username, item.getNickname())
                .setText(R.id.tv_join_sign_num, item.getSignInNum() + "/" + item.getSacnCount())
                .setText(R.id.tv_scan_num, item.getSacnCount() + "");
    }
}

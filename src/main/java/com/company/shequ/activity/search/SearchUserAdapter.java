/*
 * Binds friend records from a search into rows showing the avatar, display name, house address and
 * the friend date passed through AppUtils.formatTimeAgoFromString. convert only delegates to
 * bindFriendItem. The constructor takes a raw List, so element types are not checked when data is
 * passed in.
 */
package com.company.shequ.activity.search;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.MyFriendBean;
import com.company.shequ.util.AppUtils;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class SearchUserAdapter extends BaseQuickAdapter<MyFriendBean, BaseViewHolder> {
    public SearchUserAdapter(@Nullable List data) {
        super(R.layout.item_myfriend_fragment_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFriendBean item) {
        bindFriendItem(helper, item);
    }

    protected void bindFriendItem(BaseViewHolder helper, MyFriendBean item) {
        ImageLoaderUtil.displayImageScaled(mContext, false, item.getPhotoUrl(), (ImageView) helper.getView(R.id.image));
        helper.setText(R.id.newNickname, item.getShowUser())
                .setText(R.id.addressView, item.getHouseAddr())
                .setText(R.id.friendDateView, AppUtils.formatTimeAgoFromString(item.getFriendDate()));
    }
}

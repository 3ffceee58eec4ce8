/*
 * Binds community ranking rows showing the rank number, display name, integral score and avatar.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.CommunityStarBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class CommunityAdapter extends BaseQuickAdapter<CommunityStarBean, BaseViewHolder> {
    public CommunityAdapter(@Nullable List<CommunityStarBean> data) {
        super(R.layout.item_comm_star,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityStarBean item) {
        // The rank shown is the layout position plus 3, so position 0 displays 3. A null integral
        // shows "0" rather than the text "null" that string concatenation would give.
        helper.setText(R.id.tv_sort,""+(helper.getLayoutPosition()+3))
                .setText(R.id.tv_username,item.getShowUser())
                .setText(R.id.tv_integral,item.getIntegral()==null?"0":""+item.getIntegral());

        ImageLoaderUtil.displayImage2(mContext,item.getHeadUrl(),(ImageView) helper.getView(R.id.c_img_user_portrait));
    }
}

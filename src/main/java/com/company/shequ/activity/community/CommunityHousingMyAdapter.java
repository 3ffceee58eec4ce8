/*
 * Binds each CommunityBean to an item_association_my row: name and intro text, an image, and a
 * join button. The join button is visible only while isGroupJoin is false, and its taps reach the
 * adapter's child-click listener.
 */
package com.company.shequ.activity.community;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.CommunityBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class CommunityHousingMyAdapter extends BaseQuickAdapter<CommunityBean, BaseViewHolder> {

    public CommunityHousingMyAdapter(@Nullable List<CommunityBean> data) {
        super(R.layout.item_association_my,data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommunityBean bean) {
        bindGroupItem(baseViewHolder, bean);
    }

    protected void bindGroupItem(BaseViewHolder helper, CommunityBean item) {
        // setGone with false hides tv_group_info in every row; the join button's visibility is
        // recomputed on each bind.
        helper.setText(R.id.tv_group_name, item.getName())
                .setText(R.id.tv_group_intro, item.getGroupIntro())
                .setGone(R.id.tv_group_info, false)
                .setGone(R.id.btn_join, !item.isGroupJoin())
                .addOnClickListener(R.id.btn_join);

        // An empty or null URL uses the bundled logo; setting it explicitly also replaces any
        // image left in a recycled row.
        if (TextUtils.isEmpty(item.getImgUrl())) {
            helper.setImageResource(R.id.img_group, R.mipmap.icon_logo_hui);
        } else {
            ImageLoaderUtil.displayImage2(mContext,item.getImgUrl(),(ImageView) helper.getView(R.id.img_group));
        }
    }

}

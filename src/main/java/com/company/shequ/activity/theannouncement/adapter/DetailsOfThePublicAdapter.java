/*
 * Binds each staff entry to a list row and picks, by user type, which label and which text block
 * to show, then fills in name, post, phone, photo and a consult button. One time-window check in
 * the constructor decides, for the life of the adapter, whether the consult button is styled
 * active and is clickable. Clicks on phone, card and consult go through the base adapter's
 * child-click listener.
 */
package com.company.shequ.activity.theannouncement.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.DetailsOfThePublicBean;
import com.company.shequ.widget.ExpandableTextView;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class DetailsOfThePublicAdapter extends BaseQuickAdapter<DetailsOfThePublicBean, BaseViewHolder> {

    /**
     * Holds the expanded or collapsed state for each layout position, so the expandable text keeps
     * its state when rows are recycled.
     */
    private SparseBooleanArray expandStateCache = new SparseBooleanArray();
    private boolean canDate;

    public DetailsOfThePublicAdapter(@Nullable List<DetailsOfThePublicBean> data, Context context) {
        super(R.layout.item_of_the_public_layout1, data);
        // If the time check throws, canDate stays false, so the consult button gets the gray
        // background and no click listener.
        try {
            canDate = DateUtils.isBetween7And18();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailsOfThePublicBean item) {

        // Type 6 shows the work address and hides the expandable text. Type 7 and every other type
        // hide the address and put the description, with a trailing newline, into the expandable
        // text.
        if (item.getUserType() == 6) {
            helper.setText(R.id.fengong, "办公地址");
            helper.setText(R.id.workAddressView, item.getWorkAddress())
                    .setGone(R.id.workAddressView, true)
                    .setGone(R.id.bodyBextView, false);
        } else if (item.getUserType() == 7) {
            helper.setText(R.id.fengong, "医生擅长");
            ExpandableTextView bodyBextView = helper.getView(R.id.bodyBextView);
            helper.setGone(R.id.workAddressView, false);
            bodyBextView.setText(item.getWorkdec() + "\n", expandStateCache, helper.getLayoutPosition());
        } else {
            helper.setText(R.id.fengong, "条线分工");
            ExpandableTextView bodyBextView = helper.getView(R.id.bodyBextView);
            helper.setGone(R.id.workAddressView, false);
            bodyBextView.setText(item.getWorkdec() + "\n", expandStateCache, helper.getLayoutPosition());
        }

        try {
            helper.setText(R.id.realName, item.getRealName())
                    .setText(R.id.postName, item.getPostName())
                    .setText(R.id.phone, item.getPhone())
                    .setBackgroundRes(R.id.consulting, canDate ? R.drawable.wangshy_drawable_bgred_radius45 : R.drawable.wangshy_drawable_bggray_radius45)
                    .setGone(R.id.consulting, item.isAskFlag())
                    .addOnClickListener(R.id.phone)
                    .addOnClickListener(R.id.cardVeiw);

            if (canDate) {
                helper.addOnClickListener(R.id.consulting);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoaderUtil.displayImageScaled(mContext, false, item.getPhotoUrl(), (ImageView) helper.getView(R.id.headPortraitView));
    }
}

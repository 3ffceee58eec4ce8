/*
 * Shows an expandable contact list with two kinds of row. Type 0 rows are MenuBean groups showing
 * a name, a picture, a member count and an expand marker. Type 1 rows are DetailsOfThePublicBean
 * people showing a photo, a name and a labelled work description. Tapping a group row asks the
 * base adapter to expand or collapse it, which inserts or removes its sub-items beneath it.
 */
package com.company.shequ.activity.contact.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.company.shequ.R;
import com.company.shequ.model.DetailsOfThePublicBean;
import com.company.shequ.model.MenuBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * 快速通道的适配器
 * */
public class QuickLinksAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Each entity's item type picks the layout: 0 for group rows, 1 for person rows. convert casts
     * by the same numbers, so an entity reporting the wrong type would fail with a
     * ClassCastException.
     */
    public QuickLinksAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_quick_links);
        addItemType(1, R.layout.item_quicklinks_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        if (holder.getItemViewType() == 0) {
            final MenuBean menu = (MenuBean) item;

            // A null or empty sub-item list counts as zero; for example, three sub-items show "3
            // 人".
            int count = 0;
            if(menu.getSubItems() != null && menu.getSubItems().size() > 0){
                count = menu.getSubItems().size();
            }
            // The marker icon is picked from the group's expanded state at bind time.
            holder.setText(R.id.nameView, menu.getMenuName())
                    .setImageResource(R.id.iconView, menu.isExpanded() ? R.drawable.ic_more : R.drawable.ic_icon1)
                    .setText(R.id.theNumberOf, count + " 人");
            //加载图片
            ImageLoaderUtil.displayImageScaled(mContext, false, menu.getIcon(), (ImageView) holder.getView(R.id.imageView));
            // A new listener is set on every bind, so a recycled holder never keeps the previous
            // row's menu.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than at bind time, because
                    // expanding a group above this row shifts every later position.
                    int pos = holder.getAdapterPosition();
                    if (menu.isExpanded()) {
                        QuickLinksAdapter.this.collapse(pos, false);
                    } else {
                        QuickLinksAdapter.this.expand(pos, false);
                    }
                }
            });
        }else if(holder.getItemViewType() == 1){
            DetailsOfThePublicBean detailsOfThePublicBean = (DetailsOfThePublicBean) item;
            String title;
            // userType 6 labels the description as an office address, 7 as a doctor's specialty,
            // and any other value as line duties. A null or empty description leaves just the
            // label.
            if (detailsOfThePublicBean.getUserType() == 6) {
                title = "办公地址: ";
            } else if (detailsOfThePublicBean.getUserType() == 7) {
                title = "医生擅长: ";
            } else {
                title = "条线分工: ";
            }
            holder.setText(R.id.lineNameView, title + (TextUtils.isEmpty(detailsOfThePublicBean.getWorkdec()) ? "" : detailsOfThePublicBean.getWorkdec()));
            holder.setText(R.id.nameView, detailsOfThePublicBean.getRealName());
            //加载图片
            ImageLoaderUtil.displayImageScaled(mContext, false, detailsOfThePublicBean.getPhotoUrl(), (ImageView) holder.getView(R.id.imageView));
        }
    }
}

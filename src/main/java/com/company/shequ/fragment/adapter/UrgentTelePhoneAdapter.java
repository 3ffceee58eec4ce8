/*
 * Binds one hotline row per MenuBean in the shared quick-link layout: the name, the phone number
 * as text, a fixed drawable on iconView and the remote icon on imageView.
 */
package com.company.shequ.fragment.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.MenuBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * Hotline rows in the quick-link row layout: icon, name and the number to call.
 */
public class UrgentTelePhoneAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public UrgentTelePhoneAdapter(@Nullable List<MenuBean> data) {
        super(R.layout.item_quick_links, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        helper.setText(R.id.nameView, item.getMenuName())
                .setText(R.id.theNumberOf, item.getLinePhone() + "")
                .setImageResource(R.id.iconView, R.drawable.ic_icon1);
        ImageLoaderUtil.displayImageScaled(mContext, false, item.getIcon(), (ImageView) helper.getView(R.id.imageView));
    }
}

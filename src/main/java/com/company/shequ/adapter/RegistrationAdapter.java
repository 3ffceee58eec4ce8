/*
 * Shows registration entries as a multi-type list in which every type uses the same single-image
 * row, and only the picture changes with the type.
 */
package com.company.shequ.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.RegistrationBean;

import java.util.List;

public class RegistrationAdapter extends BaseMultiItemQuickAdapter<RegistrationBean, BaseViewHolder> {
    public RegistrationAdapter(List<RegistrationBean> data) {
        super(data);
        // Three type keys map to one layout. The key each item reports decides only which picture
        // convert puts into item_image.
        addItemType(1, R.layout.wangshy_item_image);
        addItemType(2, R.layout.wangshy_item_image);
        addItemType(3, R.layout.wangshy_item_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, RegistrationBean item) {
        // Any type other than 1, 2 or 3 matches no case, so item_image keeps whatever the layout
        // or an earlier bind left in it.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setImageResource(R.id.item_image, R.mipmap.registration_one);
                break;
            case 2:
                helper.setImageResource(R.id.item_image, R.mipmap.registration_four);
                break;
            case 3:
                helper.setImageResource(R.id.item_image, R.mipmap.registration_sixteen);
                break;
        }
    }
}

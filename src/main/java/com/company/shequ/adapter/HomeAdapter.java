/*
 * Multi-type list adapter for InformationPublishForApi items: the constructor ties item type 99 to
 * the item_home_active layout, and convert matches that type but binds nothing into the row.
 */
package com.company.shequ.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.InformationPublishForApi;

import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<InformationPublishForApi, BaseViewHolder> {


    public HomeAdapter(List<InformationPublishForApi> data) {
        super(data);
        addItemType(99, R.layout.item_home_active);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationPublishForApi item) {
        switch (item.getItemType()) {
            case 99:
                break;
        }
    }

}

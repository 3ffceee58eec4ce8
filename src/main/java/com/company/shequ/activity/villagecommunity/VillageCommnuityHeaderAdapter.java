/*
 * Adapter for the header grid of circle categories; it binds each item's image resource and name
 * into a tile.
 */
package com.company.shequ.activity.villagecommunity;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.NewCircleBean;

import java.util.List;

public class VillageCommnuityHeaderAdapter extends BaseQuickAdapter<NewCircleBean, BaseViewHolder> {


    VillageCommnuityHeaderAdapter(@Nullable List<NewCircleBean> data) {
        super(R.layout.item_tab1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewCircleBean item) {
        // getImg is passed to setImageResource, so it must be a drawable resource id, not a URL.
        helper.setImageResource(R.id.tab_iv, item.getImg())
                .setText(R.id.tab_tv, item.getName());
    }
}

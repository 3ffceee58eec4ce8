/*
 * Binds each GuideToBean to one row of the wangshy_item_guide layout, filling its title, preview
 * text and date views; BaseQuickAdapter handles view creation and recycling.
 */
package com.company.shequ.activity.guide;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.GuideToBean;

import java.util.List;

public class GuideToAdapter extends BaseQuickAdapter<GuideToBean, BaseViewHolder> {
    public GuideToAdapter(@Nullable List<GuideToBean> data) {
        super(R.layout.wangshy_item_guide, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuideToBean item) {
        bindItem(helper, item);
    }

    /**
     * Writes the short pushContent, not the full commentCount, into the body view. This keeps rows
     * compact, and the full text only appears on the detail screen.
     */
    protected void bindItem(BaseViewHolder helper, GuideToBean item) {
        helper
                .setText(R.id.title, item.getPushTitle())
                .setText(R.id.body, item.getPushContent())
                .setText(R.id.dataTime, item.getPushDate())
        ;

    }


}

/*
 * Binds each bulletin item's push title and push content into the two text views of a list row for
 * the guideline list.
 */
package com.company.shequ.activity.work;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.BulletinBean;

import java.util.List;

public class HandlingGuidelineAdapter extends BaseQuickAdapter<BulletinBean, BaseViewHolder> {

    public HandlingGuidelineAdapter(@Nullable List data) {
        super(R.layout.item_comm_list_know1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BulletinBean item) {
        // Binding is delegated to the protected bindItem, so a subclass can change what a row
        // shows by overriding that method alone.
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, BulletinBean item) {
        helper.setText(R.id.tv_know_title, item.getPushTitle())
                .setText(R.id.tv_know_content, item.getPushContent());
    }
}

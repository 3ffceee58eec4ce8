/*
 * Declares a list adapter over plain strings; its constructor passes layout resource 0 to
 * BaseQuickAdapter, and its convert step leaves each row as inflated.
 */
package com.company.shequ.activity.contact.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 快速通道的适配器
 * */
public class QuickLinksListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    protected QuickLinksListAdapter() {
        super(0);

    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

    }
}

/*
 * Multi-type list adapter created with no initial data. convert casts each item to
 * AssemblyhallBean and passes it to convertBean, which does nothing here and is protected, so a
 * subclass can override it.
 */
package com.company.shequ.activity.participate;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.model.AssemblyhallBean;

public class ReleaseFragmentAdapter extends BaseMultiItemQuickAdapter {

    protected ReleaseFragmentAdapter() {
        super(null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertBean(baseViewHolder, (AssemblyhallBean) o);
    }

    protected void convertBean(BaseViewHolder holder, AssemblyhallBean item) {
    }
}

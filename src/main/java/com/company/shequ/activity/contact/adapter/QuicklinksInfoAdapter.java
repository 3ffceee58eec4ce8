/*
 * Binds each QuickLinksInfoBean to one row of item_quicklinks_info_layout, showing the prefixed
 * consultation text, the user name, the comment type, the tags and a reformatted creation time.
 */
package com.company.shequ.activity.contact.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.QuickLinksInfoBean;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class QuicklinksInfoAdapter extends BaseQuickAdapter<QuickLinksInfoBean, BaseViewHolder> {

    public QuicklinksInfoAdapter(@Nullable List<QuickLinksInfoBean> data) {
        super(R.layout.item_quicklinks_info_layout, data);
    }


    @Override
    protected void convert(BaseViewHolder holder, QuickLinksInfoBean bean) {
        // The creation time goes through DateUtils.convertDateFormat with the two patterns shown.
        // String concatenation turns a null content into the text "null" after the prefix.
        holder.setText(R.id.content, "咨询描述：" + bean.getContent())
                .setText(R.id.nameView, bean.getUserName())
                .setText(R.id.typeView, bean.getCommentType())
                .setText(R.id.commentsView, bean.getTargs())
                .setText(R.id.timeView, DateUtils.convertDateFormat(bean.getCreateTime(), "yyyy年MM月dd日 HH时mm分", "yyyy-MM-dd HH:mm"));
    }
}

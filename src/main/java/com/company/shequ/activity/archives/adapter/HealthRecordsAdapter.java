/*
 * Shows each HealthRecordsBean as one row of R.layout.activity_health_records, with its name, an
 * age line and a selection icon. Taps on the right area and on the whole layout are registered as
 * child clicks, so whoever hosts the list handles them.
 */
package com.company.shequ.activity.archives.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.HealthRecordsBean;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class HealthRecordsAdapter extends BaseQuickAdapter<HealthRecordsBean,BaseViewHolder> {
    public HealthRecordsAdapter(@Nullable List<HealthRecordsBean> data) {
        super(R.layout.activity_health_records, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, HealthRecordsBean item) {
        bindHealthRecord(holder,item);
    }
    /**
     * Protected, so a subclass can replace the binding while convert keeps calling it. The age is
     * worked out from the birth date by DateUtils.getAge each time the row binds. The icon
     * switches between two drawables depending on isCheck.
     */
    protected void bindHealthRecord(BaseViewHolder holder, HealthRecordsBean item) {
        holder.setText(R.id.oneselfView, item.getTname())
                .setText(R.id.ageView,""+(item.getSex()==1?"":"")+ DateUtils.getAge(item.getBrithDate())+""+item.getName()+"")
                .setImageResource(R.id.imageView1, item.isCheck()?R.drawable.ic_xuanze:R.drawable.ic_xuanze1)
                .addOnClickListener(R.id.right)
                .addOnClickListener(R.id.constraninLayout);
    }
}

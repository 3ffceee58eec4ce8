/*
 * Shows each NewCircleBean as a name chip whose look follows isCheck: a red fill with light text
 * when checked, an outlined background with black text otherwise. Binding only reads isCheck, so a
 * change appears only after the row is rebound.
 */
package com.company.shequ.activity.circle.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.NewCircleBean;

import java.util.List;

public class NewCircleAdapter extends BaseQuickAdapter<NewCircleBean, BaseViewHolder>
{
    public NewCircleAdapter(@Nullable List<NewCircleBean> data) {
        super(R.layout.item_new_crcle_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewCircleBean item) {
        bindItem( helper, item );
    }
    protected void bindItem( BaseViewHolder helper, NewCircleBean item){
        helper.setText( R.id.textView, item.getName() ).
                setBackgroundRes( R.id.textView, item.isCheck() ? R.drawable.wangshy_drawable_bgred_radius4 : R.drawable.wangshy_drawable_radius4_stroke1_bg ).
                setTextColor( R.id.textView, Color.parseColor( item.isCheck() ? "#fffafafa" : "#FF000000" ) );
    }
}

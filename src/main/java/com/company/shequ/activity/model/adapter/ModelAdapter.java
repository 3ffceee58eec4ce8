/*
 * Binds HomeBean modules to the grid item layout, showing each module's name and icon plus a
 * delete or check badge. The editable flag shows that badge and greys the background. The isMine
 * flag decides whether the badge is always selected while editing or follows each item's check
 * flag.
 */
package com.company.shequ.activity.model.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.model.HomeBean;

import java.util.List;

public class ModelAdapter extends BaseQuickAdapter<HomeBean, BaseViewHolder> {

    /**
     * setEditable only stores the flag, so callers must refresh the list for bound rows to change.
     */
    private boolean editable; //可编辑  是否显示删除

    private boolean isMine; //是否为我的模块列表

    public ModelAdapter(@Nullable List<HomeBean> data, boolean isMine) {
        super(R.layout.item_model_menu, data);
        this.isMine = isMine;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, HomeBean item) {
        helper.setText(R.id.nameView, item.getName())
                //是否显示for删除
                .setGone(R.id.deleteView, !item.isMoveFlag() && editable)
                //编辑时显示不同背景色
                .setBackgroundColor(R.id.constraninLayout, Color.parseColor(editable ? "#f4f4f4" : "#FFFFFF"))
                .addOnClickListener(R.id.deleteView).addOnClickListener(R.id.constraninLayout)
                .addOnClickListener(R.id.deleteLayout);
        ImageLoaderUtil.displayImage2(mContext, item.getIcon(), ((ImageView) helper.getView(R.id.iconView)));

        TextView textView = (TextView) helper.getView(R.id.deleteView);
        // In the personal grid every badge is selected while editing; otherwise the badge's
        // selected state mirrors the item's check flag.
        if (isMine && editable) {
            textView.setSelected(true);
        } else {
            if (item.isCheck()) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }

    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}

/*
 * Turns each Menu into a text label for a TagFlowLayout that shows the menu name. Labels are
 * inflated against the flow layout passed to the constructor.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.Menu;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Tag Flow Layout Adapter
 */
public class TagCustomAdapter extends TagAdapter<Menu> {
    private Context mContext;
    private TagFlowLayout mFlowLayout;

    public TagCustomAdapter(List<Menu> data, final Context context, TagFlowLayout flowLayout) {
        super(data);
        mContext = context;
        mFlowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Menu s) {
        // Inflated with mFlowLayout as parent but not attached, so the label gets layout params
        // that fit the flow layout while the flow layout itself adds the view. The parent argument
        // is not used.
        TextView mTitle = (TextView) LayoutInflater.from(mContext).inflate(R.layout.label_normal_text, mFlowLayout,
                false);
        mTitle.setText(s.getName());
        return mTitle;
    }
}

/*
 * Supplies a list of LWeekDay items to an AdapterView and marks the selected day by background
 * colour, white from resources for the selected row and light grey for all others. setData stores
 * the list and, when it is non-empty, selects the first row, so each fresh list starts with its
 * first day highlighted. changeState moves the highlight and redraws. getSelectedItem needs
 * setData to have supplied a non-null list first.
 */
package com.company.shequ.adapter.time;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.LWeekDay;

import java.util.List;

public class WeekAdapter extends BaseAdapter {    //当前周
    private LayoutInflater inflater;
    private List<LWeekDay> mDatas;
    /**
     * Stays -1, meaning nothing is highlighted, until setData receives a non-empty list.
     */
    private int selectorPosition = -1;
    int color;
    int selectedColor;

    public WeekAdapter(Context context){
        inflater = LayoutInflater.from(context);
        color=Color.parseColor("#F2F2F2");
        selectedColor=context.getResources().getColor(R.color.white);

    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public LWeekDay getItem(int position) {
        return mDatas != null&&mDatas.size()>position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        if(convertView==null){
            convertView= inflater.inflate(R.layout.item_week,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_week=(TextView)convertView.findViewById(R.id.tv_week);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Both colours are set explicitly because a recycled row may carry the highlight of a
        // different position.
        if(selectorPosition==position){
            viewHolder.tv_week.setBackgroundColor(selectedColor);
        }else {
            viewHolder.tv_week.setBackgroundColor(color);
        }
        LWeekDay weekDay = getItem(position);
        viewHolder.tv_week.setText(weekDay.getWeekDay());

        return convertView;
    }

    public void setData(List<LWeekDay> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
        // A null or empty list keeps the old index, so a stale index of 2 with an empty list makes
        // getSelectedItem return null.
        if (mDatas!=null&&mDatas.size()>0)
            changeState(0);
    }

    public  void changeState(int selectPosition) {
        this.selectorPosition = selectPosition;
        notifyDataSetChanged();
    }

    public LWeekDay getSelectedItem() {
        // Indices outside 0 to size-1, including the initial -1, return null.
        if (selectorPosition >= 0 && selectorPosition < mDatas.size()) {
            return getItem(selectorPosition);
        } else
            return null;
    }

    class ViewHolder {
        public TextView tv_week;
    }


}

/*
 * Supplies a list of LTimeQuantum items to an AdapterView, showing each item's display text in a
 * recycled row and a check image only on the row whose position equals the selected index. Callers
 * hand over the list with setData and mark a row with changeState, and both calls redraw the list.
 * Unlike WeekAdapter, a new list does not reset the selection. getSelectedItem reads the list's
 * size directly, so setData must have supplied a non-null list before it is called.
 */
package com.company.shequ.adapter.time;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.LTimeQuantum;

import java.util.List;

public class TimeAdapter extends BaseAdapter {    //当前时隙
    private LayoutInflater inflater;
    private List<LTimeQuantum> mDatas;
    /**
     * -1 means no row is selected; any index outside the list also leaves every check image
     * hidden.
     */
    private int selectorPosition = -1;
    int color;
    int selectedColor;

    public TimeAdapter(Context context){
        inflater = LayoutInflater.from(context);
        color=Color.parseColor("#F2F2F2");
        selectedColor=context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public LTimeQuantum getItem(int position) {
        // A position at or beyond the list size yields null instead of throwing; negative
        // positions are not guarded here.
        return mDatas != null&&mDatas.size()>position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder=null;
        // The holder is stored in the view's tag, so a recycled row skips inflation and the
        // findViewById lookups.
        if(convertView==null){
            convertView= inflater.inflate(R.layout.item_time,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
            viewHolder.img_choose=(ImageView)convertView.findViewById(R.id.img_choose);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // Both branches set visibility because a recycled row may still show the check from
        // another position; INVISIBLE keeps the image's space, so text does not shift when the
        // selection moves.
        if(selectorPosition==position){
            viewHolder.img_choose.setVisibility(View.VISIBLE);
        }else {
            viewHolder.img_choose.setVisibility(View.INVISIBLE);
        }
        LTimeQuantum timeQuantum = getItem(position);
        viewHolder.tv_time.setText(timeQuantum.getTimeShow());

        return convertView;
    }

    public void setData(List<LTimeQuantum> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    /**
     * The index is not range-checked; an out-of-range value just leaves no row checked.
     */
    public  void changeState(int selectPosition) {
        this.selectorPosition = selectPosition;
        notifyDataSetChanged();
    }

    public LTimeQuantum getSelectedItem() {
        // With three items, index 3 fails the upper bound and returns null, as does the initial
        // -1.
        if (selectorPosition >= 0 && selectorPosition < mDatas.size()) {
            return getItem(selectorPosition);
        } else
            return null;
    }

    class ViewHolder {
        public TextView tv_time;
        public ImageView img_choose;
    }

}

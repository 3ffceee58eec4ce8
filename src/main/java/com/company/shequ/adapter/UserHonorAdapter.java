/*
 * Feeds an adapter-view widget with honour entries, each shown as a name and an image. The list is
 * empty until setData supplies data, and rows reuse their child views through a holder stored in
 * the view's tag.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.Honor;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

public class UserHonorAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Honor> mDatas;
    private Context mContext;
    public UserHonorAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext=context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the widget can be attached before setData is called.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Honor getItem(int position) {
        // Positions past the end return null instead of throwing.
        return mDatas != null && mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when the widget has none to recycle. The holder caches both
        // child lookups in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_personal_home_honor, parent, false);
            holder = new ViewHolder();
            holder.img_honor = (ImageView) convertView.findViewById(R.id.img_honor);
            holder.tv_honor_name = (TextView) convertView.findViewById(R.id.tv_honor_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Honor honor = getItem(position);
        holder.tv_honor_name.setText(honor.getName());
        // An empty image URL shows a plain colour, so a recycled row never keeps the previous
        // honour's image.
        if(TextUtils.isEmpty(honor.getImgUrl())){
            holder.img_honor.setImageResource(R.color.no_img_default);
        }else {
            ImageLoaderUtil.displayImage2(mContext, honor.getImgUrl(), holder.img_honor);
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView img_honor;
        public TextView tv_honor_name;
    }

    /**
     * Keeps the caller's list itself rather than a copy and tells the widget to redraw. Later
     * changes to that list show after the next notify.
     */
    public void setData(List<Honor> data) {
        mDatas = data;
        notifyDataSetChanged();
    }
}

/*
 * Serves one page of an emoji grid out of a shared emoji list, so several grids can each show a
 * slice of up to 32 items. curIndex picks the page, and the count, item lookup and ids all offset
 * positions by curIndex * pageSize. getView reuses rows through a ViewHolder kept in the view's
 * tag and sets each emoji's image.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.company.shequ.R;

import io.rong.imkit.model.Emoji;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    class ViewHolder
    {
        public LinearLayout item_layout;
        public ImageView iv;
    }
    /**
     * Number of emojis on one page, used for both the page size and the offset.
     */
    private int pageSize = 32;
    private int curIndex;
    private LayoutInflater inflater;
    private List<Emoji> mDatas;
    private Context mContext;
    public GridViewAdapter(Context context, List<Emoji> datas,int curIndex) {
        inflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.curIndex = curIndex;

        this.mContext = context;
    }
    @Override
    public int getCount() {
        // Full pages hold 32 emojis and the last page holds the remainder. For example, with 70
        // emojis pages 0 and 1 give 32, and page 2 gives 70 - 64 = 6.
        return (mDatas.size() > (curIndex + 1) * pageSize) ? pageSize : (mDatas.size() - curIndex * pageSize);
    }
    @Override
    public Emoji getItem(int i) {
        // Maps a position on this page to the shared list. For example, position 5 on page 2 reads
        // index 5 + 64 = 69.
        return mDatas.get(i + curIndex * pageSize);
    }
    @Override
    public long getItemId(int position) {
        // Ids are indexes into the whole list, so they stay unique across pages.
        return position + curIndex * pageSize;
    }
    @Override
    public View getView(int i, View view, ViewGroup group) {
        ViewHolder viewHolder=null;
        if(view == null){
            viewHolder = new ViewHolder();
            view = (View) inflater.inflate(R.layout.item_gift, group, false);
            viewHolder.iv = (ImageView) view.findViewById(R.id.item_img);
            viewHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        Emoji bean = getItem(i);
        viewHolder.iv.setImageResource(bean.getRes());
        return view;
    }

    public List<Emoji> getmDatas() {
        return mDatas;
    }
}

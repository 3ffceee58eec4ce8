/*
 * ListView adapter for members who joined an activity. Each row shows the member's short user name
 * and portrait, and uses the default head picture when the photo URL is empty. Data comes only
 * through setData, which replaces the list and refreshes the view; until then the count is 0. Rows
 * are reused through a ViewHolder kept in each view's tag.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.UserJoinActivity;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;

import java.util.List;

public class JoinActivityMemberAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<UserJoinActivity> mDatas;
    private Context mContext;

    public JoinActivityMemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as empty rather than throwing.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public UserJoinActivity getItem(int i) {
        // Gives null when there is no list or the index is past the end. getView uses the result
        // without a check, so it relies on the ListView asking only for i below getCount.
        return (mDatas != null && mDatas.size() > i) ? mDatas.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. Its two child views are
        // looked up once and cached in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_activity_member, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_username = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.c_img_user_portrait = (CircleImageView) view.findViewById(R.id.c_img_user_portrait);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UserJoinActivity item = getItem(i);
        viewHolder.tv_username.setText(item.getShowShortUser());
        // Every bind sets either the default picture or a loaded one, so a recycled row never
        // keeps a previous member's portrait.
        if (TextUtils.isEmpty(item.getPhotoUrl())) {
            viewHolder.c_img_user_portrait.setImageResource(R.mipmap.pic_heads_def);
        } else {
            ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), viewHolder.c_img_user_portrait);
        }
        return view;
    }

    class ViewHolder {
        public CircleImageView c_img_user_portrait;
        public TextView tv_username;
    }

    public void setData(List<UserJoinActivity> data) {
        // Keeps the caller's list as given. Later changes to that list need another setData or
        // notifyDataSetChanged to appear.
        mDatas = data;
        notifyDataSetChanged();
    }
}

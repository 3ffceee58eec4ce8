/*
 * Lists group members, marks the owner and managers with a badge, and draws an invite entry as an
 * icon with no name. Data arrives through setData, which also refreshes the view, and the adapter
 * is empty until then. getView reuses rows through a ViewHolder stored as the view's tag.
 */
package com.company.shequ.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.shequ.R;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;

import java.util.List;

/**
 * 群成员
 */
public class GroupMemberAdapter extends BaseAdapter {
    class ViewHolder {
        private RelativeLayout rlGroupOwner;
        private TextView tvUsername;
        private CircleImageView cImgUserPortrait;
        private TextView isManageView;
    }

    private List<UserInfoParam> mDatas;
    private LayoutInflater inflater;
    private Context context;

    public GroupMemberAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public UserInfoParam getItem(int i) {
        // Returns null for a position past the end. getView uses the result without a check, so it
        // expects positions inside getCount.
        return mDatas != null && mDatas.size() > i ? mDatas.get(i) : null;
    }

    @Override
    public View getView(final int i, View view, ViewGroup group) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = (View) inflater.inflate(R.layout.item_group_member, group, false);

            viewHolder = new ViewHolder();
            viewHolder.rlGroupOwner = (RelativeLayout) view.findViewById(R.id.rl_group_owner);
            viewHolder.tvUsername = (TextView) view.findViewById(R.id.tv_username);
            viewHolder.cImgUserPortrait = (CircleImageView) view.findViewById(R.id.c_img_user_portrait);
            viewHolder.isManageView = (TextView) view.findViewById(R.id.isManageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final UserInfoParam userInfo = getItem(i);
        // Only position 0 can carry the owner badge, so the owner is expected first in the list.
        // An owner at any other position falls through to the manager check.
        if (i == 0 && userInfo.isGroupOwner()) {
            viewHolder.rlGroupOwner.setVisibility(View.VISIBLE);
            viewHolder.isManageView.setText("群主");
        } else {
            // With a single member no manager badge is shown, so a list of one non-owner always
            // hides the badge. An ifManage value of 1 marks a manager.
            if (getCount() > 1) {
                if (userInfo.getIfManage() == 1) {
                    viewHolder.rlGroupOwner.setVisibility(View.VISIBLE);
                    viewHolder.isManageView.setText("管理员");
                } else {
                    // Hiding the badge in every non-badge branch resets a recycled row that showed
                    // one before.
                    viewHolder.rlGroupOwner.setVisibility(View.GONE);
                }
            } else {
                viewHolder.rlGroupOwner.setVisibility(View.GONE);
            }
        }

        // An invite entry clears the name and shows the fixed icon in place of a portrait.
        if (userInfo.isInvite()) {
            viewHolder.tvUsername.setText("");
            viewHolder.cImgUserPortrait.setImageResource(R.mipmap.icon_more);
        } else {
            viewHolder.tvUsername.setText(userInfo.getCurrentNickname());
            if (TextUtils.isEmpty(userInfo.getPhotoUrl())) {
                // Without a photo URL a default head image is set, so a recycled row does not keep
                // another member's portrait.
                viewHolder.cImgUserPortrait.setImageResource(R.mipmap.pic_heads_def);
            } else {
                ImageLoaderUtil.displayImage2(context, userInfo.getPhotoUrl(), viewHolder.cImgUserPortrait);
            }
        }

        return view;
    }

    /**
     * 设置数据
     */
    public void setData(List<UserInfoParam> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

}

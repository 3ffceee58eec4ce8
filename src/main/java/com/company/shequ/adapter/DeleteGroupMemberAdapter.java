/*
 * Shows group members with a checkbox for choosing who to remove, and keeps each member's checked
 * flag in the member object itself. The group owner's checkbox is hidden. getSelectedData then
 * collects the checked members from a given list.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.UserInfoParam;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除群成员
 */
public class DeleteGroupMemberAdapter extends BaseQuickAdapter<UserInfoParam, BaseViewHolder> {
    private int pageType;

    public DeleteGroupMemberAdapter(@Nullable List data, int pageType) {
        super(R.layout.item_select_friend, data);
        this.pageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoParam item) {
        try {
            CheckBox cb_association = helper.getView(R.id.cb_association);
            CircleImageView cImgUrl = helper.getView(R.id.c_img_user_portrait);
            TextView tvName = helper.getView(R.id.tv_name);
            if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), cImgUrl);
            } else {
                cImgUrl.setImageResource(R.color.no_img_default);
            }
            tvName.setText(item.getShowUser());
            // The owner's box is made INVISIBLE so the row keeps its layout but the owner cannot
            // be ticked.
            if (item.isGroupOwner()) {
                cb_association.setVisibility(View.INVISIBLE);
            } else {
                cb_association.setVisibility(View.VISIBLE);
            }
            // The listener is replaced before setChecked is called. On a recycled row the old
            // listener still points at the previous member, so calling setChecked first would
            // write this row's state into that member. With this order, the callback only stores
            // the same value back into item.
            cb_association.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setChecked(isChecked);
                }
            });
            cb_association.setChecked(item.isChecked());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已选数据
     */
    public List<UserInfoParam> getSelectedData(List data) {
        List<UserInfoParam> newData = new ArrayList<>();
        try {
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof UserInfoParam) {
                        UserInfoParam commSort = (UserInfoParam) data.get(i);
                        if (commSort.isChecked()) {
                            newData.add(commSort);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newData;
    }
}

/*
 * Shows friends with a portrait, a name and a checkbox whose state is kept on each FriendExtend,
 * so the selection survives row recycling. getSelectedData later scans a list for the items whose
 * flag is set.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.FriendExtend;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectedFriendAdapter extends BaseQuickAdapter<FriendExtend, BaseViewHolder> {
    private int pageType;

    public SelectedFriendAdapter(@Nullable List data, int pageType) {
        super(R.layout.item_select_friend, data);
        this.pageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final FriendExtend item) {
        try {
            CheckBox check = (CheckBox) helper.getView(R.id.cb_association);
            CircleImageView circleImageView = (CircleImageView) helper.getView(R.id.c_img_user_portrait);
            TextView title = (TextView) helper.getView(R.id.tv_name);
            // An empty photo URL shows a plain colour instead, so a recycled row never keeps the
            // previous friend's portrait.
            if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), circleImageView);
            } else {
                circleImageView.setImageResource(R.color.no_img_default);
            }
            title.setText(item.getShowUser());
            // The listener is replaced before setChecked runs because setChecked fires whatever
            // listener is attached. If the old one were still in place, a recycled row would write
            // this item's state into the friend it showed before. Here the callback just writes
            // the item's own value back.
            check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    item.setChecked(b);
                }
            });
            check.setChecked(item.isChecked());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取选中的好友
     */
    public List<FriendExtend> getSelectedData(List data) {
        // Walks data in order, skips entries that are not FriendExtend and returns the checked
        // ones. Null or empty input gives an empty list, and an exception part-way returns what
        // was gathered so far.
        List<FriendExtend> list = new ArrayList<>();
        try {
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (!(data.get(i) instanceof FriendExtend)) continue;
                    FriendExtend friend = (FriendExtend) data.get(i);
                    if (friend.isChecked()) {
                        list.add(friend);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}

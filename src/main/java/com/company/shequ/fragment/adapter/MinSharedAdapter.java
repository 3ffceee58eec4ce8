/*
 * Binds one post row per MyJoinInfo: nickname, text, view and comment counts, an optional picture
 * and an optional voice clip. dataType is given once for the whole list, so every row has the same
 * delete-button state. Delete taps reach the host through the adapter's child-click listener.
 */
package com.company.shequ.fragment.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.MyJoinInfo;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * Rows of the user's published or joined posts. dataType 0 (published by the user) rows carry the
 * delete button.
 */
public class MinSharedAdapter extends BaseQuickAdapter<MyJoinInfo, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime: 0 shows the delete button and any other value removes it.
     */
    private int dataType;

    public MinSharedAdapter(@Nullable List<MyJoinInfo> data, int dataType) {
        super(R.layout.item_min_shared, data);
        this.dataType = dataType;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyJoinInfo item) {
        // Null counts show as "0"; any other count is turned into its text form.
        helper.setText(R.id.tv_user_info, item.getNewNickname())
                .setText(R.id.tv_type_title, item.getPushContent())
                .setText(R.id.tv_scan_num, item.getSacnCount() == null ? "0" : item.getSacnCount() + "")
                .setText(R.id.tv_comment_num, item.getCommentCount() == null ? "0" : item.getCommentCount() + "")
                .setGone(R.id.deleteView, dataType == 0)
                .setGone(R.id.img_url, !TextUtils.isEmpty(item.getImgUrl()))
                .setGone(R.id.pp_sound_item_view, !TextUtils.isEmpty(item.getAudioUrl()))
                .addOnClickListener(R.id.deleteView);
        ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), (ImageView) helper.getView(R.id.c_img_user_portrait));
        // The picture and sound views are filled only when their URLs exist; when absent, those
        // views were removed from the layout above.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            ImageLoaderUtil.displayImage2(mContext, item.getImgUrl(), (ImageView) helper.getView(R.id.img_url));
        }
        if (!TextUtils.isEmpty(item.getAudioUrl())) {
            // Only the URL is set, so the duration stays 0 and the bubble shows no length.
            AudioEntity audio = new AudioEntity();
            audio.setUrl(item.getAudioUrl());
            ((CommonSoundItemView) helper.getView(R.id.pp_sound_item_view)).setSoundData(audio);
        }
    }
}

/*
 * Binds one circle post per list row. convert fills the text views, picks the praise icon, shows
 * or hides the optional parts and registers child clicks, which the host receives through the
 * adapter's item-child-click listener. Pictures load through ImageLoaderUtil. A post with a voice
 * URL gets an AudioEntity on its sound bubble, so the bubble can play it when tapped.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.NeighborhoodCircleBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * Circle posts: author, title, text, first picture, voice, praise / comment / chat buttons and,
 * when showCircle is set, the circle the post belongs to.
 */
public class NeighborhoodCircleAdapter extends BaseQuickAdapter<NeighborhoodCircleBean, BaseViewHolder> {

    /**
     * When true, the circle-name block is visible; when false, it is removed from the layout. The
     * one-argument constructor passes true.
     */
    private boolean showCircle;

    public NeighborhoodCircleAdapter(@Nullable List<NeighborhoodCircleBean> data) {
        this(data, true);
    }

    public NeighborhoodCircleAdapter(@Nullable List<NeighborhoodCircleBean> data, boolean showCircle) {
        super(R.layout.item_neighborhood_circle, data);
        this.showCircle = showCircle;
    }

    @Override
    protected void convert(BaseViewHolder helper, NeighborhoodCircleBean item) {
        // fileUrls is a comma-separated list and only its first entry is shown: "a.jpg,b.jpg"
        // gives "a.jpg". A null or empty value gives null, which hides the picture view below.
        String firstImage = TextUtils.isEmpty(item.getFileUrls()) ? null : item.getFileUrls().split(",")[0];
        // setGone(id, flag) shows the view when flag is true and removes it from the layout
        // otherwise. A null praise count shows as 0. Click ids are added on every bind because row
        // views are reused.
        helper.setText(R.id.tv_user_info, item.getShowUser())
                .setText(R.id.tv_show_title, item.getPushTitle())
                .setGone(R.id.tv_show_title, !TextUtils.isEmpty(item.getPushTitle()))
                .setText(R.id.tv_type_title, item.getPushContent())
                .setText(R.id.tv_praise_num, "" + (item.getPraiseCount() == null ? 0 : item.getPraiseCount()))
                .setImageResource(R.id.gif_praise, item.isHavePraise() ? R.mipmap.pic_like_praise : R.mipmap.pic_like_normal)
                .setText(R.id.circleNameView, item.getCircleName())
                .setGone(R.id.constraninLayout, showCircle)
                .setGone(R.id.img_url, firstImage != null)
                .setGone(R.id.pp_sound_item_view, !TextUtils.isEmpty(item.getAudioUrl()))
                .addOnClickListener(R.id.c_img_user_portrait)
                .addOnClickListener(R.id.pp_sound_item_view)
                .addOnClickListener(R.id.ll_praise)
                .addOnClickListener(R.id.ll_comment)
                .addOnClickListener(R.id.ll_chat)
                .addOnClickListener(R.id.constraninLayout);
        ImageLoaderUtil.displayImage2(mContext, item.getPhotoUrl(), (ImageView) helper.getView(R.id.c_img_user_portrait));
        // The picture is only requested when one exists, so a hidden view never gets a load.
        if (firstImage != null) {
            ImageLoaderUtil.displayImage2(mContext, firstImage, (ImageView) helper.getView(R.id.img_url));
        }
        // The entity carries only the URL, so its duration stays 0 and the bubble shows no length
        // text.
        if (!TextUtils.isEmpty(item.getAudioUrl())) {
            AudioEntity audio = new AudioEntity();
            audio.setUrl(item.getAudioUrl());
            ((CommonSoundItemView) helper.getView(R.id.pp_sound_item_view)).setSoundData(audio);
        }
    }
}

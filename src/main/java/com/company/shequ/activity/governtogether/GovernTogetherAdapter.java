/*
 * Binds community feed entries of type AssemblyhallBean into a mixed RecyclerView list whose four
 * view types are assembly posts, knowledge items, notices and reports. The constructor maps each
 * numeric type to a layout, and the library asks each item for its type to choose one. convert
 * then hands every bound row to bindItem, which fills that layout. For report rows, addImages
 * builds a grid of images on the fly and setImageClick makes each one open a full-screen viewer at
 * its own position.
 */
package com.company.shequ.activity.governtogether;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.adapter.ImageAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.util.ScreenUtils2;
import com.company.shequ.model.AssemblyhallBean;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.wangshy.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Multi-type adapter: the layout of each row follows the item's view type, so data items must
 * report one of the four types registered below.
 */
public class GovernTogetherAdapter extends BaseMultiItemQuickAdapter {

    /**
     * The library calls this for each visible row; every item is cast to AssemblyhallBean, so the
     * list must hold only that type.
     */
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        AssemblyhallBean bean = (AssemblyhallBean) item;
        bindItem(helper, bean);
    }

    /**
     * Registers the four view types; an item whose type is not listed here has no layout to
     * inflate.
     */
    public GovernTogetherAdapter(List data) {
        super(data);

        addItemType(12, R.layout.wangshy_item_assembly_hall);
        addItemType(6, R.layout.item_comm_list_know1);
        addItemType(9, R.layout.item_affiche);//公告
        addItemType(7, R.layout.wangshy_item_report);

    }

    /**
     * Fills the row according to its view type; each branch resets every view it uses, because
     * recycled rows keep the state of the item shown before.
     */
    protected void bindItem(BaseViewHolder helper, AssemblyhallBean bean) {
        switch (helper.getItemViewType()) {
            case 12:
                // Builds "type | title" so the type label and separator can be styled apart; for
                // type "AB" and title "Meeting", the text is "AB | Meeting".
                SpannableString sp = new SpannableString(bean.getAssemblyTypeDec() + " | " + bean.getPushTitle());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(""));
                // Characters 0 to 2 cover a two-character type label, "AB" in the example, which
                // gets its own colour and bold weight.
                sp.setSpan(foregroundColorSpan, 0,
                        2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0,
                        2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor(""));
                // Index 3 is the "|" in the example, so only the separator gets the second colour.
                sp.setSpan(foregroundColorSpan2, 3,
                        4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The styled text is used only when a type label exists; otherwise the plain title
                // is shown. setGone shows a view when its flag is true, so the top badge appears
                // only when isTop equals 1, and the pass date only when it is non-empty.
                helper.setText(R.id.title, bean.getUsername())
                        .setText(R.id.body, TextUtils.isEmpty(bean.getAssemblyTypeDec()) ? bean.getPushTitle() : sp)
                        .setText(R.id.pushDate, DateUtils.convertDateFormat(bean.getPushDate(), ""))
                        .setGone(R.id.top, bean.getIsTop() == 1)
                        .setText(R.id.praiseCount, "" + bean.getPraiseCount())
                        .setText(R.id.commentCount, TextUtils.isEmpty(bean.getCommentCount()) ? "0" : bean.getCommentCount())
                        .setText(R.id.passDate, "" + DateUtils.convertDateFormat(bean.getPassDate(), ""))
                        .setGone(R.id.passDate, !TextUtils.isEmpty(bean.getPassDate()))
                        .addOnClickListener(R.id.praise)
                        .addOnClickListener(R.id.ll_comment);

                // Exam state 0 shows the audit badge on an orange background, state 1 hides it,
                // and null or any other value shows it on the other background.
                if (bean.getExamState() != null && bean.getExamState() == 0) {
                    helper.setText(R.id.auditView, "")
                            .setBackgroundRes(R.id.auditView, R.drawable.wangshy_bg_location_orange)
                            .setGone(R.id.auditView, true);
                } else if (bean.getExamState() != null && bean.getExamState() == 1) {
                    helper.setGone(R.id.auditView, false);
                } else {
                    helper.setText(R.id.auditView, "")
                            .setBackgroundRes(R.id.auditView, R.drawable.wangshy_drawable_radius2_bg)
                            .setGone(R.id.auditView, true);
                }


                // A missing photo URL falls back to the default avatar, so a recycled row never
                // keeps the previous user's picture.
                CircleImageView imageView = (CircleImageView) helper.getView(R.id.imageView);
                if (!TextUtils.isEmpty(bean.getPhotoUrl())) {
                    ImageLoaderUtil.displayImage2(mContext, bean.getPhotoUrl(), imageView);
                } else {
                    imageView.setImageResource(R.mipmap.pic_heads_def);
                }

                GifImageView gifImageView = (GifImageView) helper.getView(R.id.gif_praise);

                // isCheck is a one-shot flag: the bounce plays once after a praise tap, and the
                // flag is cleared so that scrolling the row back into view does not replay it.
                if (bean.isCheck()) {
                    gifImageView.setImageResource(bean.getPraise() == 0 ? R.mipmap.pic_like_normal : R.mipmap.pic_like_praise);
                    // Scales the icon from 1 to 1.5 and back to 1 on both axes together over one
                    // second.
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(gifImageView, "scaleX", 1f, 1.5f, 1f);
                    ObjectAnimator oa2 = ObjectAnimator.ofFloat(gifImageView, "scaleY", 1f, 1.5f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(oa1).with(oa2);
                    animatorSet.setDuration(1000);
                    animatorSet.setInterpolator(new BounceInterpolator());
                    animatorSet.start();
                    bean.setCheck(false);
                }

                // A fresh horizontal ImageAdapter is attached on each bind, so the honor images
                // never carry over from another item.
                RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.recyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                ImageAdapter imageAdapter = new ImageAdapter(null);
                recyclerView.setAdapter(imageAdapter);
                if (bean.getHonorUrl() != null) {
                    // Comma-separated URLs become the image list; a string of commas only, such as
                    // ",,", splits to an empty array and clears the list.
                    String[] pictures = bean.getHonorUrl().split(",");
                    if (pictures.length > 0) {
                        imageAdapter.setNewData(new ArrayList<>(Arrays.asList(pictures)));
                    } else {
                        imageAdapter.setNewData(null);
                    }
                } else {
                    imageAdapter.setNewData(null);
                }
                // Sets the praise icon again whatever the flag was, so the icon always matches the
                // current praise state after the animation branch.
                gifImageView.setImageResource(bean.getPraise() == 0 ? R.mipmap.pic_like_normal : R.mipmap.pic_like_praise);

                break;
            case 6:
                helper.setText(R.id.tv_know_title, bean.getPushTitle())
                        .setText(R.id.tv_know_content, bean.getPushContent());
                break;
            case 9://公告
                // An empty scan or comment count is shown as "0".
                helper.setText(R.id.tv_type_title, bean.getPushTitle())
                        .setText(R.id.tv_scan_num, String.valueOf(!TextUtils.isEmpty(bean.getSacnCount()) ? bean.getSacnCount() : "0"))
                        .setText(R.id.tv_comment_num, String.valueOf(!TextUtils.isEmpty(bean.getCommentCount()) ? bean.getCommentCount() : "0"));
                // Only the first comma-separated URL is shown as the notice image; with no URLs
                // the loader is given null.
                if (bean.getFileUrls() != null) {
                    String[] file = bean.getFileUrls().split(",");
                    if (file.length > 0) {
                        ImageLoaderUtil.displayImage2(mContext, file[0], (ImageView) helper.getView(R.id.img_url));
                    } else {
                        ImageLoaderUtil.displayImage2(mContext, null, (ImageView) helper.getView(R.id.img_url));
                    }

                } else {

                    ImageLoaderUtil.displayImage2(mContext, null, (ImageView) helper.getView(R.id.img_url));
                }
                TextView textdata = helper.getView(R.id.tv_date);
                TextView text = helper.getView(R.id.btn_join);
                TextView tv_jifen = helper.getView(R.id.tv_date_jifen);
                // The date and join button are made visible again here, because an earlier bind
                // may have hidden the button.
                textdata.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                textdata.setText(bean.getPushDate());

                // Joined notices get a gray button and the rest a red one.
                if (bean.isJoinTheActive()) {
                    text.setText("");
                    text.setBackgroundResource(R.drawable.bg_gray_three);
                } else {
                    text.setText("");
                    text.setBackgroundResource(R.drawable.bg_red_three);
                }

                // A non-null, non-zero data type hides the join button but keeps its space
                // (INVISIBLE) and removes the points label. Otherwise the points show only when
                // greater than zero, for example 5 shows as the hint "5".
                if (bean.getDataType() != null && bean.getDataType()!= 0) {
                    text.setVisibility(View.INVISIBLE);
                    tv_jifen.setVisibility(View.GONE);
                } else {
                    if (bean.getRewardPoints() != null && bean.getRewardPoints() > 0) {
                        tv_jifen.setHint("" + bean.getRewardPoints());
                        tv_jifen.setVisibility(View.VISIBLE);
                    } else {
                        tv_jifen.setVisibility(View.GONE);
                    }
                }
                helper.addOnClickListener(R.id.btn_join);
                break;
            case 7:
                // Anonymous reports hide the user name. The second-line view shows the push title
                // but is visible only when a second name exists.
                helper.setText(R.id.title, bean.isAnonymous() ? "" : bean.getUsername())
                        .setText(R.id.pushDate, bean.getPushDate())
                        .setText(R.id.tv_content, bean.getPushContent())
                        .setText(R.id.tv_second, bean.getPushTitle())
                        .setGone(R.id.view, false)
                        .setGone(R.id.tv_second, !TextUtils.isEmpty(bean.getSecondName()));
                // The real avatar is loaded only for non-anonymous reports that have a photo URL;
                // all other cases show the default avatar.
                if (!TextUtils.isEmpty(bean.getPhotoUrl())) {
                    if (!bean.isAnonymous()) {
                        ImageLoaderUtil.displayImage2(mContext, bean.getPhotoUrl(), (ImageView) helper.getView(R.id.imageView));
                    } else {
                        helper.setImageResource(R.id.imageView, R.mipmap.pic_heads_def);
                    }
                } else {
                    helper.setImageResource(R.id.imageView, R.mipmap.pic_heads_def);
                }

                CommonSoundItemView soundItemView = (CommonSoundItemView) helper.getView(R.id.pp_sound_item_view);
                String audioUrl = bean.getAudioUrl();
                // The sound player is shown only when an audio URL exists, and it is given a new
                // AudioEntity that carries just that URL.
                if (!TextUtils.isEmpty(audioUrl)) {
                    soundItemView.setVisibility(View.VISIBLE);
                    AudioEntity audioEntity = new AudioEntity();
                    audioEntity.setUrl(audioUrl);
                    soundItemView.setSoundData(audioEntity);
                } else {
                    soundItemView.setVisibility(View.GONE);
                }

                // The image block is hidden first, then shown only when file URLs exist, so a
                // recycled row never shows the previous report's images.
                LinearLayout imgLayout = (LinearLayout) helper.getView(R.id.ll_img_report);
                if (imgLayout != null) {
                    imgLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.getFileUrls())) {
                        addImages(helper, imgLayout, bean.getFileUrls().split(","));
                        imgLayout.setVisibility(View.VISIBLE);
                    } else {
                        imgLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the image grid from scratch on each call by removing old children first. Null or
     * empty input hides the block.
     */
    private void addImages(BaseViewHolder helper, LinearLayout linearLayout, String[] strings) {
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.VISIBLE);
        if (strings == null || strings.length == 0) {
            linearLayout.setVisibility(View.GONE);
            return;
        }
        // A single image gets a row of its own with one square cell, sized by
        // ScreenUtils2.getItemWidth.
        if (strings.length == 1) {
            LinearLayout layout1 = new LinearLayout(mContext);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils2.getItemWidth(mContext, 0), ScreenUtils2.getItemWidth(mContext, 0)));
            ImageLoaderUtil.displayImage2(mContext, strings[0], imageView);
            imageView.setTag(strings);
            imageView.setId(0);
            helper.addOnClickListener(imageView.getId());
            setImageClick(imageView, strings, 0);
            layout1.addView(imageView);
            linearLayout.addView(layout1);
        } else {
            // three images per row
            int maxCount = (int) Math.ceil((strings.length * 1.0) / 3D);
            for (int i = 0; i < maxCount; i++) {
                LinearLayout layout1 = new LinearLayout(mContext);
                layout1.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams parentLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Every row after the first gets a top margin of dp_10 to space the rows apart.
                if (i != 0) {//不是第一行
                    parentLinearLayoutParams.setMargins(0, (int) mContext.getResources().getDimension(R.dimen.dp_10), 0, 0);

                }
                layout1.setLayoutParams(parentLinearLayoutParams);
                for (int j = 0; j < 3; j++) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils2.getItemWidth(mContext, 0), ScreenUtils2.getItemWidth(mContext, 0));
                    // The first two columns get a right margin; the third sits at the row's end
                    // without one.
                    if (j != 2) {
                        params.setMargins(0, 0, (int) mContext.getResources().getDimension(R.dimen.dp_10), 0);
                    }
                    // Index runs row by row, so row 1, column 0 is image 3. In the 5-image
                    // example, the slot for index 5 is skipped, leaving the last row short.
                    int index = i * 3 + j;
                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (index < strings.length) {
                        // An empty URL inside the list, as in "a,,b", shows the no-image colour
                        // instead of loading.
                        if (!TextUtils.isEmpty(strings[index])) {
                            ImageLoaderUtil.displayImage2(mContext, strings[index], imageView);
                        } else {
                            imageView.setImageResource(R.color.no_img_default);
                        }
                        imageView.setTag(strings);
                        // The view id is set to the image's position in the array, so each cell
                        // has a distinct id.
                        imageView.setId(index);
                        helper.addOnClickListener(imageView.getId());
                        setImageClick(imageView, strings, index);
                        layout1.addView(imageView);
                    }
                }
                linearLayout.addView(layout1);
            }
        }
    }

    /**
     * Sets a click listener that opens PictureViewSeeActivity with the whole URL array under
     * "PICTURES" and the tapped position under "INDEX". The viewer can then start at that image
     * and still page through the others.
     */
    private void setImageClick(ImageView imageView, String[] strings, int index) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", strings);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", index);
                mContext.startActivity(intent);
            }
        });
    }

}

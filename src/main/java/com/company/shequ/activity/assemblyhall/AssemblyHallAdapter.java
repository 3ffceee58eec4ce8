/*
 * Binds each AssemblyhallBean to a post row. The row shows a styled title prefix, praise and
 * comment counts, either a pass date or a push date, an audit badge, an avatar, a one-time praise
 * bounce animation and a horizontal strip of honor images. The item's isCheck flag works as a
 * one-shot trigger: this adapter plays the animation and then clears the flag. Clicks on praise,
 * the comment area and the whole item are registered as child clicks for the host to handle.
 */
package com.company.shequ.activity.assemblyhall;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.animation.BounceInterpolator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.adapter.ImageAdapter;
import com.company.shequ.model.AssemblyhallBean;
import com.company.shequ.view.CircleImageView;
import com.company.shequ.wangshy.DateUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class AssemblyHallAdapter extends BaseQuickAdapter<AssemblyhallBean, BaseViewHolder> {
    public AssemblyHallAdapter(@Nullable List<AssemblyhallBean> data) {
        super(R.layout.wangshy_item_assembly_hall, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AssemblyhallBean item) {
        bindAssemblyHall(holder, item);
    }

    protected void bindAssemblyHall(BaseViewHolder holder, AssemblyhallBean item) {

        // The spans assume a two-character type description. For "AB | Hello", indices 0 to 2
        // cover "AB" and index 3 covers "|". A description of any other length puts the styling on
        // the wrong characters.
        SpannableString spannableString = new SpannableString(item.getAssemblyTypeDec() + " | " + item.getPushTitle());
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("")), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // pushDate is filled from the house address. passDate shows only when it is non-empty, and
        // pushDateStr shows only when passDate is empty, so exactly one of the two date views is
        // visible. An empty comment count is shown as "0".
        holder.setText(R.id.title, item.getUsername())
                .setText(R.id.body, TextUtils.isEmpty(item.getAssemblyTypeDec()) ? item.getPushTitle() : spannableString)
                .setText(R.id.pushDate, item.getHouseAddr())
                .setGone(R.id.top, item.getIsTop() == 1)
                .setText(R.id.praiseCount, item.getPraiseCount() + "")
                .setText(R.id.commentCount, TextUtils.isEmpty(item.getCommentCount()) ? "0" : item.getCommentCount())
                .setText(R.id.passDate, "" + DateUtils.convertDateFormat(item.getPassDate(), ""))
                .setGone(R.id.passDate, !TextUtils.isEmpty(item.getPassDate()))
                .setText(R.id.pushDateStr, item.getPushDateStr())
                .setGone(R.id.pushDateStr, TextUtils.isEmpty(item.getPassDate()))
                .addOnClickListener(R.id.praise)
                .addOnClickListener(R.id.ll_comment)
                .addOnClickListener(R.id.item_layout);
        // examState is a boxed Integer, so each test checks for null before comparing; unboxing
        // null would throw NullPointerException. A value of 0 shows the badge on the orange
        // background. A value of 1 hides it. Null or any other value shows it on the second
        // background.
        if (item.getExamState() != null && item.getExamState() == 0) {
            holder.setText(R.id.auditView, "")
                    .setBackgroundRes(R.id.auditView, R.drawable.wangshy_bg_location_orange)
                    .setGone(R.id.auditView, true);
        } else if (item.getExamState() != null && item.getExamState() == 1) {
            holder.setGone(R.id.auditView, false);
        } else {
            holder.setText(R.id.auditView, "")
                    .setBackgroundRes(R.id.auditView, R.drawable.wangshy_drawable_radius2_bg)
                    .setGone(R.id.auditView, true);
        }
        ImageLoader.getInstance().displayImage(item.getPhotoUrl(), (CircleImageView) holder.getView(R.id.imageView));
        GifImageView gif_praise = (GifImageView) holder.getView(R.id.gif_praise);
        // isCheck is set somewhere else and acts only as a trigger here. It sets the praise icon
        // and plays a scale bounce, 1 to 1.5 and back to 1, over 1000 ms.
        if (item.isCheck()) {   //点赞 动画
            gif_praise.setImageResource(item.getPraise() == 0 ? R.mipmap.pic_like_normal : R.mipmap.pic_like_praise);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(gif_praise, "scaleX", 1f, 1.5f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(gif_praise, "scaleY", 1f, 1.5f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.play(scaleX).with(scaleY);
            set.setDuration(1000);
            set.setInterpolator(new BounceInterpolator()); //回弹效果
            set.start();
            // The flag is cleared once the animation starts, so a later rebind or scroll does not
            // play it again.
            item.setCheck(false);
        }
        // Every bind installs a new layout manager and a new ImageAdapter. The nested list in a
        // recycled row therefore starts empty instead of keeping the previous item's images.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        ImageAdapter imageAdapter = new ImageAdapter(null);
        recyclerView.setAdapter(imageAdapter);
        if (item.getHonorUrl() != null) {
            // The URLs are comma-separated: "a.jpg,b.jpg" gives two images. split drops trailing
            // empty entries, so "," gives zero elements and takes the else branch.
            String fileUrls[] = item.getHonorUrl().split(",");
            if (fileUrls.length > 0) {
                List<String> fileUrlList = new ArrayList<>(Arrays.asList(fileUrls));
                imageAdapter.setNewData(fileUrlList);
            } else {
                imageAdapter.setNewData(null);
            }
        } else {
            imageAdapter.setNewData(null);
        }
        // The praise icon is set again on every bind, not only when the animation ran. This way a
        // recycled row always shows the current praise state.
        gif_praise.setImageResource(item.getPraise() == 0 ? R.mipmap.pic_like_normal : R.mipmap.pic_like_praise);
    }

}

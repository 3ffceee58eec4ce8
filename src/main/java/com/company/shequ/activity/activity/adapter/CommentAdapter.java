/*
 * Binds discussion replies into list rows: the comment text, the author's name and avatar, and a
 * three-column grid of attached images. convert delegates to the protected bindComment so
 * subclasses can reuse the binding. The comment text is always built as HTML and rendered through
 * Html.fromHtml. Tapping a thumbnail opens PictureViewSeeActivity with the full image URL array
 * and the tapped position.
 */
package com.company.shequ.activity.activity.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.adapter.ImageNineAdapter;
import com.company.shequ.model.CommentExtend;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动讨论 回复列表
 */
public class CommentAdapter extends BaseQuickAdapter<CommentExtend, BaseViewHolder> {

    public CommentAdapter(@Nullable List<CommentExtend> data) {
        // Every view id looked up in bindComment must exist in this row layout.
        super(R.layout.item_comm_list_detail_comment1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentExtend item) {
        bindComment(helper, item);
    }

    protected void bindComment(BaseViewHolder helper, CommentExtend comment) {
        TextView tvCommentContent = helper.getView(R.id.tv_comment);
        final String showuser = comment.getShowUser();
        final String showreplyuser = comment.getShowReplyUser();
        final String commetgntent = comment.getCommentContent();
        String CommetgntentStr = "";
        // With no reply target, only the content is shown, and null content becomes an empty
        // string. The content still passes through Html.fromHtml, so any tags inside it are
        // interpreted.
        if (TextUtils.isEmpty(showreplyuser)) {
            CommetgntentStr = TextUtils.isEmpty(commetgntent) ? "" : commetgntent;
        } else {
            // For example, showuser "A", showreplyuser "B" and content "hi" render as A in orange,
            // 回复 in dark grey, B in orange, then ":hi" in dark grey. An empty author name or a
            // null content becomes an empty string.
            CommetgntentStr = "<font color='#FF603F'>"
                    + (TextUtils.isEmpty(showuser) ? "" : showuser)
                    + "</font>"
                    + "<font  color='#333333'>"
                    + "回复"
                    + "</font>"
                    + "<font  color='#FF603F'>"
                    + (TextUtils.isEmpty(showreplyuser) ? "" : showreplyuser)
                    + "</font>"
                    + "<font  color='#333333'>"
                    + ":" + (commetgntent == null ? "" : commetgntent.toString()) + "</font>";
        }
        // fromHtml turns the font tags into colour spans for the TextView.
        CharSequence commetgntent1 = Html.fromHtml(CommetgntentStr);
        tvCommentContent.setText(commetgntent1);

        helper.setText(R.id.tv_username, comment.getShowUser());
        ImageLoaderUtil.displayImage2(mContext, comment.getPhotoUrl(), (ImageView) helper.getView(R.id.c_img_user_portrait));

        final RecyclerView rlImg = helper.getView(R.id.ll_img);
        // A fresh three-column grid manager is set on every bind because rows are recycled between
        // comments.
        GridLayoutManager imgManager = new GridLayoutManager(mContext, 3);
        rlImg.setLayoutManager(imgManager);
        try {
            if (!TextUtils.isEmpty(comment.getFileUrls())) {
                // URLs are comma-separated, so "a.jpg,b.jpg" gives two cells. A value of just ","
                // splits to an empty array, and then imgData stays an empty list.
                final String[] imageUrls = comment.getFileUrls().split(",");
                List<String> imgData = new ArrayList<>();
                if (imageUrls.length > 0) {
                    imgData = new ArrayList<>(Arrays.asList(imageUrls));
                }
                final ImageNineAdapter imgAdapter = new ImageNineAdapter(R.layout.item_image_layout, imgData);
                imgAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent gotoActivity = new Intent(mContext, PictureViewSeeActivity.class);
                        Bundle bundle = new Bundle();
                        // Sends the original array. Its indexes match the grid positions because
                        // the list was built from it in the same order.
                        bundle.putSerializable("PICTURES", imageUrls);
                        gotoActivity.putExtras(bundle);
                        gotoActivity.putExtra("INDEX", position);
                        mContext.startActivity(gotoActivity);
                    }
                });
                rlImg.setAdapter(imgAdapter);
                rlImg.setVisibility(View.VISIBLE);
            } else {
                // Visibility is reset in both branches so a recycled row never keeps a previous
                // comment's images on screen.
                rlImg.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

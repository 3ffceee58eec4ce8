/*
 * Binds one-click report rows. Each row shows the reporter (or an anonymous label with a default
 * avatar), the type, content and report time, an optional audio player, a three-column image grid
 * built from a comma-separated URL string, and a four-step timeline filled from the report's
 * disposal records. convert delegates to bindReportItem, which ends by calling
 * bindDisposeTimeline. The four id lists built in the constructor are indexed in parallel by step,
 * so index i names the dot, label and time view of the same step. Taps on the card and the grid go
 * to the adapter's child-click listener, while tapping one image opens a full-screen viewer.
 */
package com.company.shequ.activity.report.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.adapter.ImageNineAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.OneClickReportBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OneClickReportAdapter extends BaseQuickAdapter<OneClickReportBean, BaseViewHolder> {
    /**
     * Ids of the three connector views between the four timeline steps; connector k is shown only
     * when at least k+2 disposal records exist.
     */
    private List<Integer> lineIds = new ArrayList<>();
    /**
     * Dot, label and time view ids for timeline steps 0 to 3. bindDisposeTimeline reads indexes 0
     * to 3 of each list, so each list must keep four ids in the same step order.
     */
    private List<Integer> imageIds;
    private List<Integer> textIds;
    private List<Integer> timeIds;

    public OneClickReportAdapter(@Nullable List<OneClickReportBean> data) {
        super(R.layout.item_one_click_report_layout, data);
        lineIds.add(R.id.viewLin1);
        lineIds.add(R.id.viewLin2);
        lineIds.add(R.id.viewLin3);

        imageIds = new ArrayList<>();
        imageIds.add(R.id.image);
        imageIds.add(R.id.image2);
        imageIds.add(R.id.image3);
        imageIds.add(R.id.image4);

        textIds = new ArrayList<>();
        textIds.add(R.id.textView);
        textIds.add(R.id.textView1);
        textIds.add(R.id.textView2);
        textIds.add(R.id.textView3);

        timeIds = new ArrayList<>();
        timeIds.add(R.id.time);
        timeIds.add(R.id.time1);
        timeIds.add(R.id.time2);
        timeIds.add(R.id.time3);

    }

    @Override
    protected void convert(BaseViewHolder helper, OneClickReportBean item) {
        bindReportItem(helper, item);
    }

    protected void bindReportItem(BaseViewHolder helper, OneClickReportBean item) {
        // Anonymous reports show a fixed label instead of the user name. cardView and imageView
        // are registered as child-click targets, so their taps reach the adapter's item-child
        // click listener rather than the item click listener.
        helper.setText(R.id.nameView, item.isAnonymous() ? "匿名用户" : item.getUserName())
                .setText(R.id.typeNameView, item.getTypeName())
                .setText(R.id.contentView, item.getContent())
                .setText(R.id.reportTimeView, item.getReportTime())
                .addOnClickListener(R.id.cardView)
                .addOnClickListener(R.id.imageView)
        ;
        CommonSoundItemView mCommonSoundItemView = helper.getView(R.id.pp_sound_item_view);
        String audioUrl = item.getAudioUrl();
        // Visibility is set in both branches because row views are recycled; without the else
        // branch, a row with no audio would keep the player shown for an earlier item.
        if (!TextUtils.isEmpty(audioUrl)) {
            mCommonSoundItemView.setVisibility(View.VISIBLE);
            AudioEntity mAudio = new AudioEntity();
            mAudio.setUrl(audioUrl);
            mCommonSoundItemView.setSoundData(mAudio);
        } else {
            mCommonSoundItemView.setVisibility(View.GONE);
        }


        // Anonymous reports use the bundled default avatar instead of loading the head URL, which
        // keeps the reporter's picture hidden as well as the name.
        if (item.isAnonymous()) {
            helper.setImageResource(R.id.logoView, R.mipmap.pic_heads_def);
        } else {
            ImageLoaderUtil.displayImageScaled(mContext, false, item.getHeadUrl(), (ImageView) helper.getView(R.id.logoView));
        }

        RecyclerView mRecyclerView = helper.getView(R.id.imageView);
        // A new three-column layout manager and a new image adapter are attached on every bind,
        // replacing whatever the recycled grid held before.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));

        String[] pictures = null;
        List<String> srcList = null;

        String pics = item.getFileUrls();
        ImageNineAdapter mImageAdapter = null;
        // Splitting a non-null string returns at least one element (even "" yields [""]), so
        // srcList is non-null whenever pics is. For example, "a.jpg,b.jpg" gives a two-image list.
        // A null field leaves both pictures and srcList null.
        if (pics != null) {
            pictures = item.getFileUrls().split(",");
            if (pictures.length > 0) {
                srcList = new ArrayList<>(Arrays.asList(pictures));
            }

        }
        mImageAdapter = new ImageNineAdapter(R.layout.item_image_layout, srcList);
        // The anonymous listener needs an effectively final copy. The viewer receives the whole
        // URL array under PICTURES and the tapped position under INDEX, so it can open at the
        // tapped image.
        final String[] pictureArray = pictures;
        mImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", pictureArray);
                intent.putExtras(bundle);
                intent.putExtra("INDEX", position);
                mContext.startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mImageAdapter);
        bindDisposeTimeline(item.getReportDisposeDTOList().size(), item.getReportDisposeDTOList(), helper);
    }

    /**
     * Marks the first size steps as done (filled dot, black label, formatted disposal time) and
     * the rest of the four steps as pending (grey dot and label, blank time). Records beyond the
     * fourth are not drawn.
     */
    private void bindDisposeTimeline(int size, List<OneClickReportBean.ReportDisposeDTOListBean> reportDisposeDTOList, BaseViewHolder baseViewHolder) {

        for (int i = 0; i < 4; i++) {
            if (i < size) {
                baseViewHolder.setBackgroundRes(imageIds.get(i), R.drawable.ic_yuandian)
                        .setTextColor(textIds.get(i), Color.parseColor("#FF000000"))
                        .setText(timeIds.get(i), DateUtils.formatMonthDayTime(reportDisposeDTOList.get(i).getDisPoseTime()));
            } else {
                baseViewHolder.setBackgroundRes(imageIds.get(i), R.drawable.ic_yuandian1)
                        .setTextColor(textIds.get(i), Color.parseColor("#FFDBDFE2"))
                        .setText(timeIds.get(i), "");
            }
        }

        // After the decrement, size counts the gaps between done steps, and setGone(id, true)
        // shows a connector. One record shows no connector, two show the first, three show the
        // first two, and four or more show all three.
        size = size - 1;

        if (size == 0) {
            baseViewHolder.setGone(lineIds.get(0), false);
            baseViewHolder.setGone(lineIds.get(1), false);
            baseViewHolder.setGone(lineIds.get(2), false);

        } else if (size == 1) {
            baseViewHolder.setGone(lineIds.get(0), true);
            baseViewHolder.setGone(lineIds.get(1), false);
            baseViewHolder.setGone(lineIds.get(2), false);

        } else if (size == 2) {
            baseViewHolder.setGone(lineIds.get(0), true);
            baseViewHolder.setGone(lineIds.get(1), true);
            baseViewHolder.setGone(lineIds.get(2), false);

        } else if (size == 3) {
            baseViewHolder.setGone(lineIds.get(0), true);
            baseViewHolder.setGone(lineIds.get(1), true);
            baseViewHolder.setGone(lineIds.get(2), true);
        } else {
            baseViewHolder.setGone(lineIds.get(0), true);
            baseViewHolder.setGone(lineIds.get(1), true);
            baseViewHolder.setGone(lineIds.get(2), true);
        }

    }
}

/*
 * Binds each OneClickReportBean to a row with its content, an optional audio player, an image grid
 * and a four-stage progress timeline. The constructor builds ordered lists of view ids: four dots,
 * four labels, four times and three connecting lines. bindDisposeSteps then walks these lists by
 * stage index. The number of entries in the report's dispose list decides how many stages are
 * drawn as reached.
 */
package com.company.shequ.activity.min.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.activity.PictureViewSeeActivity;
import com.company.shequ.adapter.ImageNineAdapter;
import com.company.shequ.audio.AudioEntity;
import com.company.shequ.audio.CommonSoundItemView;
import com.company.shequ.model.OneClickReportBean;
import com.company.shequ.wangshy.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的上报
 */
public class MinReportListAdapter extends BaseQuickAdapter<OneClickReportBean, BaseViewHolder> {
    /**
     * In imageIds, textIds and timeIds, index i is stage i, and each list must hold four ids for
     * the loop in bindDisposeSteps.
     */
    private List<Integer> imageIds;
    private List<Integer> textIds;
    private List<Integer> timeIds;
    /**
     * Three lines join four dots; line j sits between stage j and stage j+1.
     */
    private List<Integer> lineViewIds = new ArrayList<>();

    @Override
    protected void convert(BaseViewHolder helper, OneClickReportBean item) {
        bindReportItem(helper, item);
    }

    public MinReportListAdapter(@Nullable List data) {
        super(R.layout.item_min_one_click_report_layout, data);
        // The order of these ids sets which line is shown first as stages are reached.
        lineViewIds.add(R.id.viewLin1);
        lineViewIds.add(R.id.viewLin2);
        lineViewIds.add(R.id.viewLin3);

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


    protected void bindReportItem(BaseViewHolder helper, OneClickReportBean item) {
        // Only the image grid is registered as a child click for this row.
        helper.setText(R.id.contentView,item.getContent())
                .addOnClickListener(R.id.imageView);
        CommonSoundItemView soundItemview = helper.getView(R.id.pp_sound_item_view);

        String audio = item.getAudioUrl();
        // Both branches set visibility because the row may be recycled from one with audio.
        if (!TextUtils.isEmpty(audio)) {
            soundItemview.setVisibility(View.VISIBLE);

            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setUrl(audio);
            soundItemview.setSoundData(audioEntity);

        } else {
            soundItemview.setVisibility(View.GONE);
        }

        RecyclerView imageView = helper.getView(R.id.imageView);
        imageView.setLayoutManager(new GridLayoutManager(mContext, 3));
        String[] pictures = null;
        List<String> imgs = null;
        // A null fileUrls leaves the grid without data; otherwise each comma-separated URL becomes
        // one image.
        if (item.getFileUrls() != null) {
            pictures = item.getFileUrls().split(",");
            if (pictures.length > 0) {
                imgs = new ArrayList<>(Arrays.asList(pictures));
            }
        }
        ImageNineAdapter imageAdapter = new ImageNineAdapter(R.layout.item_image_layout,imgs);

        // An effectively final copy so the click listener can pass every picture to the viewer.
        String[] finalPictures = pictures;
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext,PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PICTURES", finalPictures);
                intent.putExtras(bundle);
                intent.putExtra("INDEX",position);
                mContext.startActivity(intent);
            }
        });
        imageView.setAdapter(imageAdapter);

        //具体的步骤
        bindDisposeSteps(item.getReportDisposeDTOList().size(),item.getReportDisposeDTOList(),helper);
    }

    /**
     * Every one of the four stages is reset on each bind so no recycled row keeps old state. A
     * reached stage (i < count) gets the filled dot, a black label and its formatted dispose time
     * from lis.get(i). Later stages get the hollow dot, a grey label and an empty time. A count
     * above four draws only the first four stages.
     */
    private void bindDisposeSteps(int count,List<OneClickReportBean.ReportDisposeDTOListBean> lis ,BaseViewHolder helper){
        for(int i=0;i<4;i++){
            if(i<count) {
                helper.setBackgroundRes(imageIds.get(i), R.drawable.ic_yuandian)
                        .setTextColor(textIds.get(i),Color.parseColor("#FF000000"))
                        .setText(timeIds.get(i),DateUtils.formatMonthDayTime(lis.get(i).getDisPoseTime()));
            }else {
                helper.setBackgroundRes(imageIds.get(i), R.drawable.ic_yuandian1)
                        .setTextColor(textIds.get(i),Color.parseColor("#FFDBDFE2"))
                        .setText(timeIds.get(i),"");
            }
        }
        // 隐藏线条
        int length=count-1;
        // One line fewer than the reached stages is shown. For example, count 3 gives length 2, so
        // the first two lines are visible and the third is gone. The setGone flag means visible.
        if(length == 0){
            helper.setGone(lineViewIds.get(0), false);
            helper.setGone(lineViewIds.get(1), false);
            helper.setGone(lineViewIds.get(2), false);
        }else if(length == 1){
            helper.setGone(lineViewIds.get(0), true);
            helper.setGone(lineViewIds.get(1), false);
            helper.setGone(lineViewIds.get(2), false);
        }else if(length == 2){
            helper.setGone(lineViewIds.get(0), true);
            helper.setGone(lineViewIds.get(1), true);
            helper.setGone(lineViewIds.get(2), false);
        }else if(length == 3){
            helper.setGone(lineViewIds.get(0), true);
            helper.setGone(lineViewIds.get(1), true);
            helper.setGone(lineViewIds.get(2), true);
        }else {
            // Counts above four reach this branch as well and show all three lines.
            helper.setGone(lineViewIds.get(0), true);
            helper.setGone(lineViewIds.get(1), true);
            helper.setGone(lineViewIds.get(2), true);
        }
    }
}

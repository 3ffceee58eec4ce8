/*
 * Binds each AssemblyhallBean to a row showing its title, an optional audio player, a three-column
 * grid of images, and a delete button. The card, the image grid and the delete button are
 * registered as child clicks, so the owning screen handles those taps. Tapping an image opens the
 * picture viewer with every picture and the tapped index. The delete button shows only when the
 * exam state is 0.
 */
package com.company.shequ.activity.min.adapter;

import android.content.Intent;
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
import com.company.shequ.model.AssemblyhallBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的议事厅
 */
public class MinChamberAdapter extends BaseQuickAdapter<AssemblyhallBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, AssemblyhallBean item) {
        // Each row bind goes through bindChamberItem.
        bindChamberItem(helper, item);
    }

    /**
     * The data may be null; the list can be filled later.
     */
    public MinChamberAdapter(@Nullable List data) {
           super(R.layout.item_min_layout, data);
    }

    /**
     * 我的议事厅
     */
    protected void bindChamberItem(BaseViewHolder helper, AssemblyhallBean item) {
        // The registered child-click ids are forwarded to whatever child click listener the host
        // sets on this adapter.
        helper.setText(R.id.contentView,item.getPushTitle())
                .addOnClickListener(R.id.cardView)
                .addOnClickListener(R.id.imageView);
        CommonSoundItemView soundItemview = helper.getView(R.id.pp_sound_item_view);

        String audio = item.getAudioUrl();
        // Rows are recycled, so both branches set visibility. An empty or null URL uses GONE, so
        // the player takes no space.
        if (!TextUtils.isEmpty(audio)) {
            soundItemview.setVisibility(View.VISIBLE);

            AudioEntity audioEntity = new AudioEntity();
            audioEntity.setUrl(audio);
            soundItemview.setSoundData(audioEntity);

        } else {
            soundItemview.setVisibility(View.GONE);
        }

        RecyclerView imageView = helper.getView(R.id.imageView);
        // A new layout manager and image adapter are built on every bind, so no grid state carries
        // over between recycled rows.
        imageView.setLayoutManager(new GridLayoutManager(mContext, 3));
        String[] pictures = null;
        List<String> imgs = null;
        // A null fileUrls leaves imgs null. "a.jpg,b.jpg" splits into two entries. An empty string
        // splits into one empty entry, because String.split returns the whole input when there is
        // no delimiter.
        if (item.getFileUrls() != null) {
            pictures = item.getFileUrls().split(",");
            if (pictures.length > 0) {
                imgs = new ArrayList<>(Arrays.asList(pictures));
            }
        }
        ImageNineAdapter imageAdapter = new ImageNineAdapter(R.layout.item_image_layout,imgs);

        // Captured by the anonymous listener, so it needs this effectively final copy.
        String[] finalPictures = pictures;
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext,PictureViewSeeActivity.class);
                Bundle bundle = new Bundle();
                // The whole array is sent, and the tapped position indexes the same order because
                // imgs was built from it.
                bundle.putSerializable("PICTURES", finalPictures);
                intent.putExtras(bundle);
                intent.putExtra("INDEX",position);
                mContext.startActivity(intent);
            }
        });
        imageView.setAdapter(imageAdapter);



        helper.addOnClickListener(R.id.deleteView);
        // The BaseViewHolder setGone flag means visible, so the delete button shows for exam state
        // 0 and hides for null or any other value.
        if(item.getExamState()!=null&&item.getExamState()==0){
            helper.setGone(R.id.deleteView,true);
        }else {
            helper.setGone(R.id.deleteView,false);
        }

    }
}

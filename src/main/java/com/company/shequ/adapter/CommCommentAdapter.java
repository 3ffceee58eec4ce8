/*
 * Shows the picked media thumbnails for a comment, followed by a camera tile for adding more and,
 * when voice is on, a voice tile. getItemCount adds the extra tiles, getItemViewType decides from
 * the position which kind each row is, and convert draws the tile or loads the picture. index is
 * the picture limit: once the data size equals it, the camera tile is left out. Clicks on the
 * image and the delete button are registered as child clicks through the adapter.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class CommCommentAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {
    /**
     * Type codes returned by getItemViewType and checked in convert to pick how a row is drawn.
     */
    public final static int TYPE_CAMERA = 1;
    public final static int TYPE_PICTURE = 2;
    public final static int TYPE_VOICE = 3;

    /**
     * MAX 选择最大图片数
     */
    private int index;

    public CommCommentAdapter(@Nullable List<LocalMedia> data, int index) {
        super(R.layout.item_comm_comment, data);

        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia item) {

        // The camera and voice tiles have no entry of their own in the data list, so the kind of
        // row is worked out from its position rather than from item.
        if (getItemViewType(helper.getLayoutPosition()) == TYPE_CAMERA) {
            ImageView imageView = helper.getView(R.id.img_view);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.icon_picture);
            // Extra tiles hide the delete button. Only picture rows, in the final branch, show it.
            helper.setGone(R.id.img_delete, false);
        } else if (getItemViewType(helper.getLayoutPosition()) == TYPE_VOICE) {
            ImageView imageView = helper.getView(R.id.img_view);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.mipmap.ic_voice);
            helper.setGone(R.id.img_delete, false);
        } else {
            ImageView imageView = helper.getView(R.id.img_view);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            helper.setGone(R.id.img_delete, true);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.line_bg_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Loads the compressed file when compression was done, and the original path
            // otherwise.
            Glide.with(mContext).load(item.isCompressed() ? item.getCompressPath() : item.getPath()).apply(options).into(imageView);
        }
        helper.addOnClickListener(R.id.img_delete).addOnClickListener(R.id.img_view);
    }

    /**
     * 是否需要语音
     */
    private boolean isVoice = true;

    @Override
    public int getItemCount() {
        // Worked counts with voice on and index 9: 3 pictures give 5 rows (3 + camera + voice),
        // and 9 pictures give 10 rows (no camera). With voice off, the same cases give 4 and 9
        // rows.
        if (index == getData().size()) {
            if (isVoice) {
                return getData().size() + 1;
            } else {
                return getData().size();
            }
        } else {
            if (isVoice) {
                return getData().size() + 2;
            } else {
                return getData().size() + 1;
            }
        }
    }

    /**
     * 获取条目类型
     */
    @Override
    public int getItemViewType(int position) {
        // With no pictures, position 0 is the camera tile. Position 1 is the voice tile when voice
        // is on.
        if (getData().size() == 0) {
            if (position == 0) {
                return TYPE_CAMERA;
            } else {
                if (isVoice()) {
                    return TYPE_VOICE;
                } else {
                    return TYPE_CAMERA;
                }
            }
        }else if (getData().size() == index) {
            if (isVoice() && position == getItemCount() - 1) {
                return TYPE_VOICE;
            }
        } else {
            // Below the limit the last row is voice and the row before it is camera. For example,
            // 3 pictures with voice give 5 rows: 4 is voice, 3 is camera, and 0 to 2 are pictures.
            if (isVoice()) {
                if (position == getItemCount() - 1) {
                    return TYPE_VOICE;
                } else if (position == getItemCount() - 2) {
                    return TYPE_CAMERA;
                }
            } else {
                if (position == getItemCount() - 1) {
                    return TYPE_CAMERA;
                }
            }
        }
        return TYPE_PICTURE;
    }

    public boolean isVoice() {
        return isVoice;
    }

    /**
     * Only the flag is stored here. The adapter does not redraw itself, so the row count and types
     * change on the list's next refresh.
     */
    public void setVoice(boolean voice) {
        isVoice = voice;
    }
}

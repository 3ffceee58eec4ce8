/*
 * Binds each BulletinBean to an item_affiche row: title, scan and comment counts, a cover image,
 * the push date, the state of the join button and a reward-points hint. dataType decides the row
 * type. Null or 0 makes it a joinable row that may show points. Any other value hides the join
 * button and the points.
 */
package com.company.shequ.activity.bulletin;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.BulletinBean;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class BulletinAdapter extends BaseQuickAdapter<BulletinBean, BaseViewHolder> {

    public BulletinAdapter(@Nullable List<BulletinBean> data) {
        super(R.layout.item_affiche, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BulletinBean item) {
        bindBulletin(holder, item);
    }

    protected void bindBulletin(BaseViewHolder holder, BulletinBean item) {
        holder.setText(R.id.tv_type_title, item.getPushTitle())
                .setText(R.id.tv_scan_num, String.valueOf(item.getSacnCount()))
                .setText(R.id.tv_comment_num, String.valueOf(item.getCommentCount()));
        // Only the first of the comma-separated URLs becomes the cover, so "a.jpg,b.jpg" shows
        // a.jpg. When the field is null, or splits to nothing as "," does, displayImage2 still
        // gets called for this view, with null.
        if(item.getFileUrls()!=null){
            String fileUrls[] = item.getFileUrls().split(",");
            if(fileUrls.length>0){
                ImageLoaderUtil.displayImage2(mContext, fileUrls[0], (ImageView) holder.getView(R.id.img_url));
            }else{
                ImageLoaderUtil.displayImage2(mContext, null, (ImageView) holder.getView(R.id.img_url));
            }
        }else{
            ImageLoaderUtil.displayImage2(mContext, null, (ImageView) holder.getView(R.id.img_url));
        }

        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView btn_join = (TextView) holder.getView(R.id.btn_join);
        TextView tv_date_jifen = (TextView) holder.getView(R.id.tv_date_jifen);
        // Both views are reset to VISIBLE on every bind. A recycled view may still be INVISIBLE
        // from the other dataType branch.
        tv_date.setVisibility(View.VISIBLE);
        btn_join.setVisibility(View.VISIBLE);
        tv_date.setText(DateUtils.formatChineseDateTime(item.getPushDate()));
        // A bulletin the user has already joined gets the gray background; one not yet joined gets
        // the red one.
        if (item.isJoinTheActive()) {
            btn_join.setText("");
            btn_join.setBackgroundResource(R.drawable.bg_gray_three);
        } else {
            btn_join.setText("");
            btn_join.setBackgroundResource(R.drawable.bg_red_three);
        }
        // A null dataType is handled like 0. The points appear as a hint only when they are above
        // zero: 5 shows "5", while null or 0 hides the view.
        if (item.getDataType() == null || item.getDataType() == 0) {
            if (item.getRewardPoints() != null && item.getRewardPoints() > 0) {
                tv_date_jifen.setHint(item.getRewardPoints() + "");
                tv_date_jifen.setVisibility(View.VISIBLE);
            } else {
                tv_date_jifen.setVisibility(View.GONE);
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the row layout does not
            // shift for this type.
            btn_join.setVisibility(View.INVISIBLE);
            tv_date_jifen.setVisibility(View.GONE);
        }
        // The id spelled itme_layout is the whole-row target, registered next to the join button
        // as a child click.
        holder.addOnClickListener(R.id.btn_join)
                .addOnClickListener(R.id.itme_layout);
    }

}

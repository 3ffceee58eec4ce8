/*
 * Binds each Item to a list row: name, sponsor, quantity with unit, pickup place and pickup time.
 * The item's taken flag switches the status label and the button's text and background. Rows not
 * yet taken are checked against a pickup deadline, and the result sets the visibility of an extra
 * view. Clicks on four child views are passed to whatever child-click listener the owning fragment
 * sets.
 */
package com.company.shequ.activity.history;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.Item;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.wangshy.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryToReceiveAdapter extends BaseQuickAdapter<Item, BaseViewHolder> {
   /**
    * Set once, when the adapter is built, so every deadline check compares against that moment
    * rather than the time the row is bound.
    */
   private Date now;

    public HistoryToReceiveAdapter(@Nullable List<Item> data, int type) {
        super(R.layout.item_can_receive_layout, data);
        now = new Date();
    }

    @Override
    protected void convert(BaseViewHolder holder, Item item) {
        // Taken rows show the take time as stored; other rows show start and end cut from
        // yyyy-MM-dd to MM-dd and joined by a hyphen.
        holder
                .setText(R.id.nameTextView,item.getName())
                .setText(R.id.sponsorshipView,"赞助单位："+item.getShopName())
                .setText(R.id.numberTextView,item.getGetNum()+item.getUnit())
                .setText(R.id.addressTextView,"领取地点："+item.getGetAddr())
                .setText(R.id.timeTextView,"领取时间："+(item.isTakeFlag() ? item.getTakeTime() : DateUtils.convertDateFormat(item.getStartTime(),"MM-dd","yyyy-MM-dd")+"-"+DateUtils.convertDateFormat(item.getEndTime(),"MM-dd","yyyy-MM-dd")))
                .setText(R.id.numberView,item.isTakeFlag() ? "已领取":"可领取")
                .setText(R.id.toReceiveTextView, item.isTakeFlag() ? "已领取": "扫码领取")
                .setBackgroundRes(R.id.toReceiveTextView, item.isTakeFlag() ? R.drawable.wangshy_drawable_bggray_radius45_dadada :R.drawable.wangshy_drawable_bgred_radius45)
                .addOnClickListener(R.id.toReceiveTextView)
                .addOnClickListener(R.id.constraninLayout)
                .addOnClickListener(R.id.addImageView)
                .addOnClickListener(R.id.textView1);
        // textView1 gets true only for an untaken row whose deadline has passed; taken rows and
        // rows still in period get false.
        if (item.isTakeFlag()) {
            holder.setGone(R.id.textView1,false);
        }else {
            // A malformed start or end date throws here and falls into the catch, which gives the
            // same result as a row still within its period.
            try {
                if (!isWithinReceivePeriod(item.getStartTime(),item.getEndTime())) {
                    holder.setGone(R.id.textView1,true);
                }else {
                    holder.setGone(R.id.textView1,false);
                }
            }catch (Exception e) {
                e.printStackTrace();
                holder.setGone(R.id.textView1,false);
            }

        }
        ImageLoaderUtil.displayImageScaled(mContext,false,item.getPicUrl(), (ImageView) holder.getView(R.id.logoImageView));
    }

    /**是否未过领取截止时间<br/>
     * 截止时间为结束日期当天18:00，开始日期只做格式校验<br/>
     * @param startTime 开始日期，String，格式为：yyyy-MM-dd
     * @param endTime 结束日期，String，格式为：yyyy-MM-dd
     * @return 当前时间不晚于截止时间时为true
     */
    private boolean isWithinReceivePeriod(String startTime,String endTime) throws Exception {
        // Parsing uses the device's default time zone, and the comparison is inclusive, so exactly
        // 18:00:00 on the end date still counts as within the period.
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.parse(startTime+" 07:00:00");
        Date nowEnd= df.parse(endTime+" 18:00:00");
        return now.getTime() <= nowEnd.getTime();
    }
}

/*
 * Binds a vertical list of disposal records for one report. Each row shows a status label, remark
 * text, an optional time, a dot and a connector view leading to the next row. A row's look depends
 * on its position in getData() as well as on its own record. The last row hides its connector, and
 * every other row colors its connector by whether the next record has a disposal time.
 */
package com.company.shequ.activity.report.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.OneClickReportInfoBean;
import com.company.shequ.wangshy.DateUtils;

import java.util.List;

public class OneClickReportInfoAdapter extends BaseQuickAdapter<OneClickReportInfoBean.ReportDisposeDTOListBean, BaseViewHolder> {


    public OneClickReportInfoAdapter(@Nullable List<OneClickReportInfoBean.ReportDisposeDTOListBean> data) {
        super(R.layout.itemlayout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OneClickReportInfoBean.ReportDisposeDTOListBean item) {
        bindDisposeItem(helper, item);
    }

    protected void bindDisposeItem(BaseViewHolder helper, OneClickReportInfoBean.ReportDisposeDTOListBean item) {
        // The last row has no following record, so its connector is hidden; every other row shows
        // it.
        if (helper.getLayoutPosition() == getData().size() -1) {
            helper.setGone(R.id.view, false);
        } else {
            helper.setGone(R.id.view, true);
        }

        // Status codes map to fixed labels, and code 6 appends the satisfaction value. Codes with
        // no case, such as 5, leave the label as it was.
        switch (item.getDisPoseStatus()) {
            case 0:
                helper.setText(R.id.text, "已上报");
                break;
            case 1:
                helper.setText(R.id.text, "已完成");
                break;
            case 2:
                helper.setText(R.id.text, "已受理");
                break;
            case 3:
                helper.setText(R.id.text, "处理中");
                break;
            case 4:
                helper.setText(R.id.text, "待评价");
                break;
            case 6:
                helper.setText(R.id.text, "已评价（ " + item.getSatisfaction() + " )");
                break;

            default:
                break;
        }
        // Tags, when present, come before the remark, separated by a space. A record without a
        // disposal time gets the pending dot and a hidden time view; the placeholder string is
        // formatted in its place but never shown.
        helper.setText(R.id.content,TextUtils.isEmpty(item.getTargs())? item.getDisposeRemark():( item.getTargs() + " " + item.getDisposeRemark()))
                .setVisible(R.id.time, !TextUtils.isEmpty(item.getDisPoseTime()))
                .setBackgroundRes(R.id.image, TextUtils.isEmpty(item.getDisPoseTime())?R.drawable.ic_yuandian1:R.drawable.ic_yuandian)
                .setText(R.id.time, DateUtils.formatMonthDayTime(TextUtils.isEmpty(item.getDisPoseTime())?"11-11 00:00":item.getDisPoseTime()));

        // The connector color follows the next record: #FFED4039 once that record has a disposal
        // time, grey #FFDBDFE2 while it is still pending.
        if(helper.getLayoutPosition()<getData().size() -1 ){

            helper.setBackgroundColor(R.id.view, Color.parseColor(
                    TextUtils.isEmpty(getData().get(helper.getLayoutPosition()+1).getDisPoseTime())?
                            "#FFDBDFE2":"#FFED4039"));
        }else{
            helper.setBackgroundColor(R.id.view, Color.parseColor("#FFDBDFE2"));
        }


    }
}

/*
 * Binds one activity row per MinActivityBean: title and place as given, the time span built from
 * start and end, and the picture loaded from imgUrl through ImageLoaderUtil.
 */
package com.company.shequ.fragment.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.MinActivityBean;
import com.company.shequ.util.ImageLoaderUtil;

import java.util.List;

/**
 * The user's activities: picture, title, time span and place.
 */
public class MinActivityAdapter extends BaseQuickAdapter<MinActivityBean, BaseViewHolder> {

    public MinActivityAdapter(@Nullable List<MinActivityBean> data) {
        super(R.layout.item_min_activity, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MinActivityBean item) {
        // Start and end are joined with a dash exactly as received, so a null end shows as text,
        // for example "9:00-null".
        helper.setText(R.id.tv_title_active, item.getActivityTitle())
                .setText(R.id.tv_activity_time, item.getActivityStartTime() + "-" + item.getActivityEndTime())
                .setText(R.id.addressTextView, item.getAddress());
        ImageLoaderUtil.displayImage2(mContext, item.getImgUrl(), (ImageView) helper.getView(R.id.img));
    }
}

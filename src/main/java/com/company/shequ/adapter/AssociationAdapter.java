/*
 * Renders association entries that may be CommSort objects or any other object, and draws the
 * other objects as a fixed "more" entry. Each CommSort shows its image, or a default colour when
 * the URL is empty, along with its name and a selection mark that follows its checked flag.
 * getSelectedData walks a given list and returns the checked CommSort entries in their original
 * order.
 */
package com.company.shequ.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.company.shequ.R;
import com.company.shequ.model.CommSort;
import com.company.shequ.util.ImageLoaderUtil;
import com.company.shequ.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AssociationAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    private int pageType;

    public AssociationAdapter(@Nullable List data, int pageType) {
        super(R.layout.item_association, data);

        this.pageType = pageType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        try {
            View viewFirstShow = helper.getView(R.id.view_first_show);
            if (viewFirstShow != null) {
                // The first three positions (0, 1 and 2) show view_first_show and all later
                // positions hide it. Both branches are needed because rows are recycled: without
                // the else, a reused row would keep the visibility set for its earlier position.
                if (helper.getLayoutPosition() < 3) {
                    viewFirstShow.setVisibility(View.VISIBLE);
                } else {
                    viewFirstShow.setVisibility(View.GONE);
                }
            }

            RelativeLayout rlChoose = helper.getView(R.id.rl_choose);
            CircleImageView cImgUrl = helper.getView(R.id.c_img_url);
            TextView tvName = helper.getView(R.id.tv_name);
            if (item instanceof CommSort) {
                CommSort bean = (CommSort) item;
                if (!TextUtils.isEmpty(bean.getImgUrl())) {
                    ImageLoaderUtil.displayImage2(mContext, bean.getImgUrl(), cImgUrl);
                }else {
                    cImgUrl.setImageResource(R.color.no_img_default);
                }
                tvName.setText(bean.getName());
                if(bean.isChecked()) {
                    rlChoose.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the space of the selection mark, so the row
                    // does not change size when the flag toggles.
                    rlChoose.setVisibility(View.INVISIBLE);
                }
            }else {
                // Any item that is not a CommSort is drawn as the fixed 更多 entry, with its own
                // icon and text.
                cImgUrl.setImageResource(R.mipmap.icon_more_circle);
                tvName.setText("更多");
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the list passed in rather than the adapter's own data. Null or empty input gives an
     * empty list, and entries that are not CommSort, such as the more entry, are skipped. An
     * exception is swallowed, and whatever was collected up to that point is returned.
     */
    public List<CommSort> getSelectedData(List data) {
        List<CommSort> newData = new ArrayList<>();
        try {
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) instanceof CommSort) {
                        CommSort commSort = (CommSort) data.get(i);
                        if (commSort.isChecked()) {
                            newData.add(commSort);
                        }
                    }
                }
            }
        }catch (Exception e) {
        }
        return newData;
    }
}
